/*
 * Drives a job-submission window: it checks a process's models and their linked files, builds a
 * list of jobs, hands the list to the job service, then follows the run through messages and lets
 * the user stop, suspend, resume and step through errors. submit() picks one of three paths by the
 * type string given to the constructor. Each path stores the id the service returns in
 * jobSubmitId_, which receive() uses to drop messages of other runs and which the stop, suspend
 * and resume buttons send back. initActions() binds the buttons and subscribes to JOB_MESSAGE for
 * the user and project, and stop() unsubscribes with the same parameters. receive() appends styled
 * text to the info pane, records error positions in errors_, and on an end message either hides
 * the window or prints an error count and sets up previous/next navigation.
 */
package com.rentatix.geodesk.component.jobsubmit;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.controller.GUIController;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.jobgenerator.JobGeneratorCtrl;
import com.rentatix.geodesk.component.production.controller.DefaultOpenCommand;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.services.JobService;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

import org.apache.log4j.Logger;

/**
 * Holds a single run id, so only messages for the latest stored submission reach the window.
 */
public class JobSubmitCtrl extends GUIController implements SubscriberI, Observer {
    private static final Logger LOGGER = Logger.getLogger(JobSubmitCtrl.class);
    /**
     * Dialog texts; the ones containing %s get a model or file name through String.format.
     */
    private static final String MISSING_UNIX_MODEL = "Incomplete sequence: no unix file for model '%s'";
    private static final String MISSING_UNIX_JOB = "Cannot submit this job : No Unix File for this job";
    private static final String MISSING_SUBMISSION_COMMAND = "Incomplete sequence: missing submission command for model '%s'";
    private static final String DEPENDENCY_SEQUENCE_CONTRAINTE = "Cannot submit this job ; dependency link";
    private GDContext context_;
    /**
     * Id returned by the job service from the last submission or preview that called it. It stays
     * null until then, and because equals never matches null, receive() ignores every message
     * before it is set.
     */
    private String jobSubmitId_;
    /**
     * Index into errors_ of the highlighted error. The value -1 is set when an end message reports
     * errors, and it tells previous and next to start from the last or the first entry; before
     * that the field holds 0.
     */
    private int currentErrorIndex_;
    /**
     * Error now highlighted, so the next step can clear its highlight before marking the new one;
     * null until the first step.
     */
    private Error currentError_;
    /**
     * Errors in arrival order, each holding the document offset where its text starts and the
     * length of that text.
     */
    private List<Error> errors_ = new ArrayList<>();
    /**
     * Selects the path in submit(): "thisJob", "Normal" or "Preview".
     */
    private String type_;
    private boolean run_;
    /**
     * Command forwarded to the service. When it is null, the paths check that models carry a
     * non-empty command property; submitJob does this only when run is set.
     */
    private String cmd_;
    private Node process_;
    /**
     * Existing jobs keyed by model name, read only by the thisJob path.
     */
    private HashMap<String, ArrayList<Job>> jobsForModel_;
    /**
     * Profiles keyed by model node id written as a decimal string, read by the Normal and Preview
     * paths. A null profile list gives one profile-less job in submitJob and no job in previewJob.
     */
    private HashMap<String, ArrayList<Profil>> profilsForModel_;

    /**
     * Outcome of the last submit(); stays false when type_ matches none of the three names.
     */
    private boolean submit_ = false;
    /**
     * Set by any ErrorBuild or ErrorJob message; decides whether an end message hides the window
     * or lists the error count.
     */
    private boolean error_ = false;

    /**
     * Only stores its arguments, keeping references to both maps; nothing is sent to the service
     * until submit() is called.
     */
    public JobSubmitCtrl(GDContext ctx,
            Container parent,
            Node process,
            String type,
            boolean run,
            String cmd,
            HashMap<String, ArrayList<Job>> jobsForModel,
            HashMap<String, ArrayList<Profil>> profilsForModel) {
        context_ = ctx;
        type_ = type;
        run_ = run;
        cmd_ = cmd;
        process_ = process;
        jobsForModel_ = jobsForModel;
        profilsForModel_ = profilsForModel;
    }

    /**
     * Dispatches on type_ with equals, so type_ must not be null; an unrecognised value runs no
     * path and leaves submit_ unchanged.
     */
    public void submit() {
        if (type_.equals("thisJob")) {
            submit_ = submitThisJob(process_, jobsForModel_, run_, cmd_);
        } else if (type_.equals("Normal")) {
            submit_ = submitJob(process_, profilsForModel_, run_, cmd_);
        } else if (type_.equals("Preview")) {
            submit_ = previewJob();
        }
    }

    /**
     * The strings name the handler methods below and must keep matching them. The close button is
     * bound twice, to close and to onClose.
     */
    protected void initActions() {
        JobSubmitGUI gui = (JobSubmitGUI) getGUI();
        addTargetAction(this, "stopJobs", gui.getStop());
        addTargetAction(this, "resume", gui.getResume());
        addTargetAction(this, "suspend", gui.getSuspend());
        addTargetAction(this, "close", gui.getClose());
        addTargetAction(this, "previous", gui.getPrevious());
        addTargetAction(this, "next", gui.getNext());
        addTargetAction(this, "onClose", gui.getClose());

        Messaging messaging = Messaging.instance();

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("user", context_.getUser());
        parameters.put("project", context_.getProject());
        // The subscription is filtered by the current user and project; stop() must pass an equal
        // map to undo it.
        messaging.subscribe(this, "JOB_MESSAGE", parameters);
    }

    /**
     * Undoes the subscription made in initActions and always reports true.
     */
    @Override
    public boolean stop() {
        Messaging messaging = Messaging.instance();
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("user", context_.getUser());
        parameters.put("project", context_.getProject());
        messaging.unsubscribe(this, "JOB_MESSAGE", parameters);
        return true;
    }

    /**
     * Steps back through errors_. From -1 it jumps to the last entry; otherwise it decrements and
     * clamps to 0..size-1, disabling previous at the first entry and next at the last. With three
     * errors, presses starting from -1 give 2, 1, 0, and the third press disables previous.
     */
    public void previous(ActionEvent e) {
        JobSubmitGUI gui = (JobSubmitGUI) getGUI();
        final JTextPane info = ((JobSubmitGUI) getView().getSource()).getInfo();

        if (currentErrorIndex_ == -1) {
            currentErrorIndex_ = errors_.size() - 1;
            gui.getPrevious().setEnabled(true);
        } else {
            gui.getPrevious().setEnabled(true);
            gui.getNext().setEnabled(true);

            currentErrorIndex_--;
            if (currentErrorIndex_ <= 0) {
                currentErrorIndex_ = 0;
                gui.getPrevious().setEnabled(false);
            }
            if (currentErrorIndex_ >= errors_.size() - 1) {
                gui.getNext().setEnabled(false);
                currentErrorIndex_ = errors_.size() - 1;
            }
        }

        // currentError_ still points at the entry shown before this step, so its highlight is
        // removed first; on the first step it is null.
        if (currentError_ != null) {
            JobUtils.highlight(currentError_._start, currentError_._end, false, info);
        }

        currentError_ = errors_.get(currentErrorIndex_);
        JobUtils.highlight(currentError_._start, currentError_._end, true, info);
    }

    /**
     * Mirror of previous: from -1 it starts at entry 0, otherwise it increments and clamps. With
     * three errors, presses from -1 give 0, 1, 2, and the last press disables next. With a single
     * error, every later press stays on 0 and disables next.
     */
    public void next(ActionEvent e) {
        JobSubmitGUI gui = (JobSubmitGUI) getGUI();
        JTextPane info = ((JobSubmitGUI) getView().getSource()).getInfo();

        if (currentErrorIndex_ == -1) {
            currentErrorIndex_ = 0;

            gui.getNext().setEnabled(true);
        } else {

            gui.getPrevious().setEnabled(true);
            gui.getNext().setEnabled(true);

            currentErrorIndex_++;
            if (currentErrorIndex_ <= 0) {
                currentErrorIndex_ = 0;
                gui.getPrevious().setEnabled(false);
            }
            if (currentErrorIndex_ >= errors_.size() - 1) {
                gui.getNext().setEnabled(false);
                currentErrorIndex_ = errors_.size() - 1;
            }
        }

        if (currentError_ != null) {
            JobUtils.highlight(currentError_._start, currentError_._end, false, info);
        }

        currentError_ = errors_.get(currentErrorIndex_);
        JobUtils.highlight(currentError_._start, currentError_._end, true, info);
    }

    /**
     * Leaves only close enabled, then asks the job service to stop the run named by jobSubmitId_
     * in the current project.
     */
    public void stopJobs(ActionEvent e) {
        final String projectName = context_.getProject();
        JobSubmitGUI gui = (JobSubmitGUI) getGUI();
        gui.getSuspend().setEnabled(false);
        gui.getStop().setEnabled(false);

        gui.getResume().setEnabled(false);
        gui.getClose().setEnabled(true);
        ((JobSubmitGUI) getView().getSource()).repaint();

        // The service is fetched from the context's ServiceManager under the key JOBSERVICE at
        // each use.
        JobService jobService = (JobService) context_.getInput(ServiceManager.class)
                .get("JOBSERVICE");
        jobService.stop(jobSubmitId_, projectName);

        this.scrollToEnd();
    }

    /**
     * Sets the suspended button state (stop and resume on, suspend and close off) before asking
     * the service to suspend the run. The deffered and continue messages in receive() set the same
     * state.
     */
    public void suspend(ActionEvent e) {
        final String projectName = context_.getProject();
        JobSubmitGUI gui = (JobSubmitGUI) getGUI();

        gui.getSuspend().setEnabled(false);
        gui.getStop().setEnabled(true);
        gui.getResume().setEnabled(true);
        gui.getClose().setEnabled(false);

        ((JobSubmitGUI) getView().getSource()).repaint();
        JobService jobService = (JobService) context_.getInput(ServiceManager.class)
                .get("JOBSERVICE");
        jobService.suspend(jobSubmitId_, projectName);

        this.scrollToEnd();
    }

    /**
     * Re-enables suspend and stop, keeps close off while the run goes on, and asks the service to
     * resume the run.
     */
    public void resume(ActionEvent e) {
        final String projectName = context_.getProject();
        JobSubmitGUI gui = (JobSubmitGUI) getGUI();

        gui.getSuspend().setEnabled(true);
        gui.getStop().setEnabled(true);

        gui.getResume().setEnabled(false);
        gui.getClose().setEnabled(false);

        ((JobSubmitGUI) getView().getSource()).repaint();

        JobService jobService = (JobService) context_.getInput(ServiceManager.class)
                .get("JOBSERVICE");
        jobService.resume(jobSubmitId_, projectName);
        this.scrollToEnd();
    }

    /**
     * Only hides the view; unlike onClose, it leaves the JOB_MESSAGE subscription in place.
     */
    public void close(ActionEvent e) {
        ((GUIComponent) getView()).setVisible(false);
    }

    public void onClose(ActionEvent e) {
        // Acts only for events whose id is WINDOW_CLOSING: it unsubscribes through stop() and
        // hides the GUI. An event with another id, such as a button's ACTION_PERFORMED, does
        // nothing here.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            stop();
            ((GUIComponent) getView()).getGUI().setVisible(false);

        }
    }

    /**
     * Resubmits jobs that already exist, grouped by model name. Every file linked after a model
     * needs a path and a command, each job is checked against the model's dependencies, and the
     * accepted jobs go to submitLastJob in one call. brksession is never reset, so after the first
     * "no job" entry or dependency hit, no later job of any model is added. The "no job" and
     * dependency checks of those later jobs still show their dialogs.
     */
    private boolean submitThisJob(Node processNode,
            HashMap<String, ArrayList<Job>> jobsForModel,
            boolean run,
            String cmd) {
        JobSubmitGUI gui = (JobSubmitGUI) getGUI();

        final String projectName = context_.getProject();
        ProjectData projectData = (ProjectData) context_.getInput(DataModelManager.class)
                .getDataModel("PROJECT");

        boolean brksession = false;

        // Null when the process has no links; the file and dependency checks are then skipped, and
        // the cleared dependency list stays empty.
        List<Link> allLinks = projectData.getLinks(processNode);

        // These lists are created once, outside the model loop, and emptied for each model.
        List<Node> modelSuccessions = new ArrayList<>();

        List<Node> modelsDependency = new ArrayList<>();

        ArrayList<Job> jobList = new ArrayList<>();
        String cmd_orig = cmd;

        Set<String> keys = jobsForModel.keySet();

        List<Node> models = projectData.getFilesInProcess(processNode);

        // Models are visited in HashMap key order, which is unspecified. Each key is matched
        // against the process's files by getName; with no match, elModel stays null and is passed
        // on as null.
        for (String modelName : keys) {
            Node elModel = null;

            for (Node mod : models) {
                String name = mod.getName();

                if (name.equals(modelName)) {
                    elModel = mod;
                    break;
                }
            }

            ArrayList<Job> jobs = jobsForModel.get(modelName);
            modelSuccessions.clear();
            modelsDependency.clear();

            // getAllLinks gets elModel, the process links and both emptied lists, which are read
            // afterwards: successors for the file checks below, dependencies for the per-job
            // checks.
            if (allLinks != null) {
                ((JobSubmitModel) getView().getModel()).getAllLinks(elModel, allLinks, modelSuccessions,
                        modelsDependency);

                for (int j = 0; j < modelSuccessions.size(); j++) {
                    Node node = modelSuccessions.get(j);

                    // Only successor nodes of type file need a path and a command; other node
                    // types pass unchecked.
                    if (node.getType().equals("file")) {

                        String command = projectData.getPropertyValue(node, "command");
                        String path = projectData.getPropertyValue(node, "path");

                        // Either failure ends the whole submission with false, even when jobs of
                        // earlier models were already accepted into jobList.
                        if (path == null || "".equals(path)) {

                            String message = String.format(MISSING_UNIX_MODEL, node.getName());
                            JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);

                            return false;
                        }
                        if (command == null || "".equals(command)) {
                            String message = String.format(MISSING_SUBMISSION_COMMAND, node.getName());
                            JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);

                            return false;
                        }
                    }
                }
            }
            if (jobs != null) {
                for (int j = 0; j < jobs.size(); j++) {
                    Job job = jobs.get(j);
                    String jobName = job.getJob_name();

                    // The literal name "no job" is reported as a job with no Unix file; setting
                    // brksession keeps it out of jobList.
                    if ("no job".equals(jobName)) {
                        JOptionPane.showMessageDialog(null, MISSING_UNIX_JOB, null, JOptionPane.INFORMATION_MESSAGE);
                        brksession = true;
                    }

                    if (modelsDependency.size() != 0) {
                        Iterator<Node> iterDependency = modelsDependency.iterator();
                        while (iterDependency.hasNext()) {
                            Node mDependency = iterDependency.next();

                            // Dependencies whose full path is the empty string are skipped; a null
                            // path is not equal to "" and is still checked.
                            String path = projectData.getFullpath(mDependency);

                            if (!"".equals(path)) {
                                // hasDependency takes a Profil, so one is built holding only the
                                // job's ident_profile.
                                Profil pr = new Profil();
                                pr.setIdent_profile(job.getIdent_profile());

                                boolean hasDependency = ((JobSubmitModel) getView().getModel())
                                        .hasDependency(pr, mDependency);

                                if (hasDependency) {
                                    JOptionPane.showMessageDialog(gui, DEPENDENCY_SEQUENCE_CONTRAINTE, null,
                                            JOptionPane.INFORMATION_MESSAGE);
                                    brksession = true;
                                }
                            }
                        }
                    }

                    if (!brksession) {
                        // When no command is passed in, each model must have a non-empty "command"
                        // property; the job service receives cmd_orig, the caller's command.
                        if (cmd_orig == null) {
                            Property propCmd = projectData.getProperty(elModel, "command");
                            if (propCmd == null) {
                                JOptionPane.showMessageDialog(gui, String.format(MISSING_SUBMISSION_COMMAND, modelName),
                                        "Information", JOptionPane.INFORMATION_MESSAGE);
                                return false;
                            }
                            cmd = propCmd.getValue();

                            if (cmd == null || "".equals(cmd)) {
                                JOptionPane.showMessageDialog(gui, String.format(MISSING_SUBMISSION_COMMAND, modelName),
                                        "Information", JOptionPane.INFORMATION_MESSAGE);
                                return false;
                            }
                        }

                        jobList.add(job);
                    }
                }
            }
        }

        // Reached when every job was left out or jobsForModel is empty; no service call is made.
        if (jobList.isEmpty()) {
            return false;
        }

        JobService jobService = (JobService) context_.getInput(ServiceManager.class)
                .get("JOBSERVICE");

        if (!jobList.isEmpty()) {
            // All accepted jobs for all models go out in one call, together with the caller's
            // command.
            jobSubmitId_ = jobService.submitLastJob(projectName, jobList, run, cmd_orig);
        }

        return true;
    }

    /**
     * Builds new jobs from profiles. Keys of prForModels are model node ids, and each profile
     * becomes one job from JobUtils.createNewJob with the process's id_oracle number, the model
     * and the current user. Any of these shows a dialog and returns false with nothing submitted:
     * a missing model path, a missing command on the model when run is set and cmd is null, a
     * missing path on a file successor, or a missing command on any successor when run is set.
     */
    private boolean submitJob(Node processNode,
            HashMap<String, ArrayList<Profil>> prForModels,
            boolean run,
            String cmd) {
        String projectName = context_.getProject();
        JobSubmitGUI gui = (JobSubmitGUI) getGUI();
        String command = null;
        ProjectData projectData = (ProjectData) context_.getInput(DataModelManager.class)
                .getDataModel("PROJECT");

        List<Link> allLinks = projectData.getLinks(processNode);

        List<Node> modelSuccessions = new ArrayList<>();

        List<Node> modelsDependency = new ArrayList<>();

        // The process's id_oracle must be an integer string. A value parseInt cannot read, such as
        // "12a", returns false with no dialog.
        Property prIdeOracle = projectData.getProperty(processNode, "id_oracle");
        String idOracle = prIdeOracle.getValue();
        int idProcOrac = -1;
        try {
            idProcOrac = Integer.parseInt(idOracle);
        } catch (Exception ex) {
            return false;
        }

        boolean brksession = false;
        ArrayList<Job> jobList = new ArrayList<>();
        String cmd_orig = cmd;
        Set<String> keys = prForModels.keySet();

        for (String key : keys) {

            // Keys are decimal node ids; for example "42" looks up node 42 through getNode.
            int keyInt = Integer.parseInt(key);

            ArrayList<Profil> profiles = prForModels.get(key);

            Node elModel = projectData.getNode(keyInt);

            Property pathMod = projectData.getProperty(elModel, "path");

            if (pathMod == null || "".equals(pathMod.getValue())) {
                String message = String.format(MISSING_UNIX_MODEL, elModel.getName());
                JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            // The model's own command property is checked only when running with no command given.
            if (run && cmd == null) {

                Property propCmd = projectData.getProperty(elModel, "command");
                if (propCmd == null) {
                    JOptionPane.showMessageDialog(gui, String.format(MISSING_SUBMISSION_COMMAND, elModel.getName()),
                            "Information", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }

                command = propCmd.getValue();

                if (command == null || command.equals("")) {
                    JOptionPane.showMessageDialog(gui, String.format(MISSING_SUBMISSION_COMMAND, elModel.getName()),
                            "Information", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }

            // Links are read only when the process has at least one; otherwise the successor and
            // dependency lists keep their contents.
            if (allLinks != null && allLinks.size() > 0) {
                ((JobSubmitModel) getView().getModel()).getAllLinks(elModel, allLinks, modelSuccessions,
                        modelsDependency);
            }

            for (int j = 0; j < modelSuccessions.size(); j++) {
                Node node = modelSuccessions.get(j);

                if (node.getType().equals("file")) {

                    String path = projectData.getPropertyValue(node, "path");

                    if (path == null || "".equals(path)) {
                        String message = String.format(MISSING_UNIX_MODEL, node.getName());
                        JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
                        return false;
                    }
                }
                // A path is required only of file successors, but when run is set every successor,
                // of any type, must have a command.
                if (run) {
                    String commande = projectData.getPropertyValue(node, "command");
                    if (commande == null || "".equals(commande)) {
                        String message = String.format(MISSING_SUBMISSION_COMMAND, node.getName());
                        JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
                        return false;
                    }
                }
            }

            if (profiles != null) {
                for (int j = 0; j < profiles.size(); j++) {
                    Profil profile = profiles.get(j);

                    // Each dependency is checked with the profile itself. The full-path filter
                    // applies only to models without a profile list.
                    if (modelsDependency.size() != 0) {
                        Iterator<Node> iterDependency = modelsDependency.iterator();
                        while (iterDependency.hasNext()) {
                            Node mDependency = iterDependency.next();

                            boolean hasDependency = ((JobSubmitModel) getView().getModel()).hasDependency(profile,
                                    mDependency);
                            if (hasDependency) {
                                JOptionPane.showMessageDialog(gui, DEPENDENCY_SEQUENCE_CONTRAINTE, null,
                                        JOptionPane.INFORMATION_MESSAGE);
                                // As in submitThisJob, brksession is never cleared, so from the
                                // first dependency hit on, no further profile of any model becomes
                                // a job.
                                brksession = true;

                            }
                        }
                    }

                    if (!brksession) {
                        Job job = JobUtils.createNewJob(idProcOrac,
                                profile, elModel,
                                this.context_.getUser());

                        jobList.add(job);
                    }
                }
            } else {
                // With no profile list, dependencies with a non-empty full path are checked with a
                // null profile. A hit skips the model through continue, which also skips the
                // empty-list check below.
                if (modelsDependency.size() != 0) {
                    Iterator<Node> iterDependency = modelsDependency.iterator();
                    while (iterDependency.hasNext()) {
                        Node mDependency = iterDependency.next();

                        String path = projectData.getFullpath(mDependency);

                        if (!path.equals("")) {

                            boolean hasDependency = ((JobSubmitModel) getView().getModel()).hasDependency(null,
                                    mDependency);

                            if (hasDependency) {
                                JOptionPane.showMessageDialog(gui, DEPENDENCY_SEQUENCE_CONTRAINTE, null,
                                        JOptionPane.INFORMATION_MESSAGE);
                                brksession = true;
                            }
                        }
                    }
                }

                if (brksession) {
                    continue;
                }
                // One job with a null profile for a model that has no profile list.
                Job job = JobUtils.createNewJob(idProcOrac, null, elModel, this.context_.getUser());
                jobList.add(job);
            }

            // Checked after each model rather than once at the end. If the first model visited
            // adds no job, for example because its profile list is empty, the method returns false
            // without looking at the others.
            if (jobList.isEmpty()) {
                return false;
            }
        }

        JobService jobService = (JobService) this.context_.getInput(ServiceManager.class)
                .get("JOBSERVICE");

        // One submission, after the loop, holds the jobs of every model; an empty profile map
        // submits nothing.
        if (!jobList.isEmpty()) {
            jobSubmitId_ = jobService.submitJob(projectName, jobList, run, cmd_orig);
        }

        return true;
    }

    /**
     * Builds jobs as submitJob does, but without the command, run, link or dependency checks, and
     * sends them to previewJob on the service; only models with a profile list add jobs. Any
     * exception inside returns false. It returns true even when no job was built, and then no
     * service call is made and jobSubmitId_ keeps its value.
     */
    public boolean previewJob() {
        try {

            String projectName = context_.getProject();
            ProjectData projectData = (ProjectData) context_.getInput(DataModelManager.class)
                    .getDataModel("PROJECT");

            Property prIdeOracle = projectData.getProperty(process_, "id_oracle");
            String idOracle = prIdeOracle.getValue();
            int idProcOrac = -1;
            try {
                idProcOrac = Integer.parseInt(idOracle);
            } catch (Exception ex) {
                return false;
            }

            // Nothing in this method sets brksession, so every profile becomes a job.
            boolean brksession = false;
            ArrayList<Job> jobList = new ArrayList<>();
            Set<String> keys = profilsForModel_.keySet();

            for (String key : keys) {

                int keyInt = Integer.parseInt(key);

                ArrayList<Profil> profiles = profilsForModel_.get(key);

                Node elModel = projectData.getNode(keyInt);

                Property pathMod = projectData.getProperty(elModel, "path");

                if (pathMod == null || "".equals(pathMod.getValue())) {
                    String message = String.format(MISSING_UNIX_MODEL, elModel.getName());
                    JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }

                if (profiles != null) {
                    for (int j = 0; j < profiles.size(); j++) {
                        Profil profile = profiles.get(j);

                        if (!brksession) {

                            Job job = JobUtils.createNewJob(idProcOrac, profile, elModel, this.context_.getUser());
                            jobList.add(job);
                        }
                    }
                }
            }

            JobService jobService = (JobService) this.context_.getInput(ServiceManager.class)
                    .get("JOBSERVICE");

            if (!jobList.isEmpty()) {
                // The returned id replaces jobSubmitId_, so from now on receive() accepts only
                // messages carrying this preview's id.
                jobSubmitId_ = jobService.previewJob(projectName, jobList);
            }

            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * validate() runs first so the layout is current before the pane's height is read. The
     * rectangle then starts at the last pixel row: with a height of 400 it is (0, 399, 1, 400),
     * which brings the bottom of the pane into view.
     */
    private void scrollToEnd() {
        JTextPane info = ((JobSubmitGUI) getView().getSource()).getInfo();
        ((JobSubmitGUI) getView().getSource()).validate();
        double h = info.getSize().getHeight();
        info.scrollRectToVisible(new Rectangle(0, (int) (h - 1), 1, (int) h));
    }

    @Override
    public void receive(Message mes) {
        String jobSubmitIdMess = (String) mes.getParameters().get("jobSequenceId");

        if (!jobSubmitIdMess.equals(jobSubmitId_)) {
            return;
        }

        String type = (String) mes.getParameters().get("type");

        JobSubmitGUI gui = (JobSubmitGUI) getGUI();

        JTextPane info = gui.getInfo();

        Document doc = info.getDocument();

        boolean visible = true;

        try {

            if ("message".equals(type)) {

                SimpleAttributeSet set = JobUtils.initAttributes(11, false, false, Color.BLACK, null);
                doc.insertString(doc.getLength(), mes.getParameters().get("content") + "\n", set);
            } else

            if ("ErrorBuild".equals(type)) {
                String message = (String) mes.getParameters().get("content");
                // The end position's offset is one past the document length, so offset - 1 is
                // where this message is about to be inserted. With 120 characters in the pane and
                // a 30-character message, the Error records 120 and 30.
                int offset = doc.getEndPosition().getOffset();
                errors_.add(new Error(offset - 1, message.length()));

                SimpleAttributeSet set = JobUtils.initAttributes(12, false, true, Color.RED, null);
                doc.insertString(doc.getLength(), message + "\n", set);
                // Errors restore the window to normal size and bring it to the front, so the red
                // text is seen.
                gui.setExtendedState(Frame.NORMAL);
                gui.toFront();
                error_ = true;
            } else if ("deffered".equals(type)) {
                SimpleAttributeSet set = JobUtils.initAttributes(12, true, true, Color.BLUE, null);
                doc.insertString(doc.getLength(), mes.getParameters().get("content") + "\n", set);
                // The user data lists the deferred job, the one opened below.
                List<Job> jobs = (List<Job>) mes.getUserData();
                // Only the first job of the list is opened.
                Job job = jobs.get(0);

                gui.getSuspend().setEnabled(false);
                gui.getStop().setEnabled(true);

                gui.getResume().setEnabled(true);
                gui.getClose().setEnabled(false);
                // Unlike continue, this branch also makes the window visible before opening the
                // job.
                gui.setVisible(true);
                gui.setExtendedState(Frame.NORMAL);
                gui.toFront();

                // Opens the deferred job, beside its model in the folder, with the default open
                // command, while the buttons are left in the suspended state.
                ProjectData projectData = (ProjectData) context_.getInput(DataModelManager.class)
                        .getDataModel("PROJECT");
                // The job path is resolved from the node that getNodeFromName finds for the job's
                // modele_name under process_.
                String jobPath = context_.getPathManager()
                        .getJobPath(projectData.getNodeFromName(process_, job.getModele_name()), job);

                List<String> jobPathList = new ArrayList<>(1);
                jobPathList.add(jobPath);
                DefaultOpenCommand.defaultOpenCommand(context_, jobPathList);
            } else if ("ErrorJob".equals(type)) {
                String message = (String) mes.getParameters().get("content");
                int offset = doc.getEndPosition().getOffset();
                errors_.add(new Error(offset - 1, message.length()));

                SimpleAttributeSet set = JobUtils.initAttributes(12, false, true, Color.RED, null);
                doc.insertString(doc.getLength(), mes.getParameters().get("content") + "\n", set);
                gui.setExtendedState(Frame.NORMAL);
                gui.toFront();
                error_ = true;

            } else if ("continue".equals(type)) {
                // Same suspended button state as deffered, without showing the window or opening
                // anything.
                SimpleAttributeSet set = JobUtils.initAttributes(12, true, true, Color.BLUE, null);

                doc.insertString(doc.getLength(), mes.getParameters().get("content") + "\n", set);

                gui.getSuspend().setEnabled(false);
                gui.getStop().setEnabled(true);

                gui.getResume().setEnabled(true);
                gui.getClose().setEnabled(false);
                gui.setExtendedState(Frame.NORMAL);
                gui.toFront();
            } else if ("end".equals(type)) {

                SimpleAttributeSet set = JobUtils.initAttributes(12, true, true, Color.BLUE, null);

                doc.insertString(doc.getLength(), mes.getParameters().get("content") + "\n", set);

                gui.getSuspend().setEnabled(false);
                gui.getStop().setEnabled(false);
                gui.getResume().setEnabled(false);

                gui.getClose().setEnabled(true);
                gui.getPrevious().setEnabled(true);
                gui.getNext().setEnabled(true);

                // With no errors, the window hides itself after a one-second pause on the thread
                // that called receive(), and visible is cleared so no scroll or repaint follows.
                if (!error_) {
                    Thread.sleep(1000);

                    ((JobSubmitComponent) getView()).setVisible(false);
                    visible = false;

                } else {
                    // With errors, the count is printed and the index reset to -1, so the first
                    // previous press lands on the last error and the first next press on the first
                    // error.
                    set = JobUtils.initAttributes(12, false, true, Color.RED, null);
                    doc.insertString(doc.getLength(), "The job sequence has " + errors_.size() + " error(s)\n", set);

                    currentErrorIndex_ = -1;
                }
            } else if ("endPreview".equals(type)) {
                // Same end handling as end, except that on success the preview text for jobName is
                // handed to the job generator's editor before the window hides.
                SimpleAttributeSet set = JobUtils.initAttributes(12, true, true, Color.BLUE, null);

                doc.insertString(doc.getLength(), mes.getParameters().get("content") + "\n", set);

                gui.getSuspend().setEnabled(false);
                gui.getStop().setEnabled(false);

                gui.getResume().setEnabled(false);
                gui.getClose().setEnabled(true);
                gui.getPrevious().setEnabled(true);
                gui.getNext().setEnabled(true);

                if (!error_) {
                    String jobName = (String) mes.getParameters().get("jobName");
                    String preview = (String) mes.getParameters().get("preview");

                    JobSubmitComponent comp = (JobSubmitComponent) getView();

                    // The generator controller is read from the component's jobGenCtrl_ field.
                    JobGeneratorCtrl ctrl = comp.jobGenCtrl_;

                    ctrl.updateJobEditor(jobName, preview);
                    Thread.sleep(1000);

                    ((JobSubmitComponent) getView()).setVisible(false);
                    visible = false;
                } else {
                    set = JobUtils.initAttributes(12, false, true, Color.RED, null);
                    doc.insertString(doc.getLength(), "The job sequence has " + errors_.size() + " error(s)\n", set);

                    currentErrorIndex_ = -1;
                }

            }
        } catch (Exception e) {
            LOGGER.error("Cannot process the message: " + type, e);
        }

        // Only a window that is still shown is scrolled to its last line and repainted.
        if (visible) {
            this.scrollToEnd();
            gui.repaint();
        }
    }

    /**
     * Location of one error message in the info document. _start is the offset where its text
     * begins, and _end receives the message length rather than an end offset; both are passed to
     * JobUtils.highlight as they are.
     */
    static class Error {
        int _start;
        int _end;

        public Error(int start, int end) {
            _end = end;
            _start = start;
        }
    }

    /**
     * Result of the last submit() path; false if no path ran.
     */
    public boolean isSubmit() {
        return submit_;
    }

    public void setSubmit(boolean submit) {
        submit_ = submit;
    }

    /**
     * True once any error message has arrived; within this class only setError changes it back.
     */
    public boolean isError() {
        return error_;
    }

    public void setError(boolean error) {
        error_ = error;
    }
}
