/*
 * Builds and fills a job card dialog for one or more jobs, or for a profile selection per model,
 * from the records a JobCardModel looks up. The three constructors differ in how they get job
 * paths, the process node and the per-model maps. Each then calls initDeviceFromData, which copies
 * that state into the JobCardGUI. The first two constructors first check the job with isLastJob.
 * They show an information dialog and stop before filling the card if that check fails. The
 * isLastJob overloads set vpmJob_ and newJob_, so they must run before initDeviceFromData, which
 * picks its display branch from those fields.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.foundation.controller.Connection;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.component.production.view.ProductionViewView;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.vpmdata.VPMJob;
import com.rentatix.geodesk.vpmdata.VPMJobDep;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

@SuppressWarnings("nls")
public class JobCardComponent extends GUIComponent implements
        JobInformationHandler {
    private static final Logger LOGGER = Logger.getLogger(JobCardComponent.class);
    /**
     * Passed as the signal name when connectSelectionChange registers a listener on the
     * controller.
     */
    private static final String CHANGE_SELECTION_SIGNAL = null;
    private static final String PROCESS_G2 = "g2";
    private static final String PROCESS_NAV = "nav";
    private static final String PROCESS_TANGO = "tango";
    private List<Job> jobs_;
    /**
     * Record found by isLastJob. It stays null for a new job, and initDeviceFromData reads it only
     * when newJob_ is false.
     */
    private VPMJob vpmJob_ = null;
    private Job job_ = null;
    private String jobName_ = null;
    /**
     * More than one entry puts the card in multiple-job mode, whatever newJob_ says.
     */
    private List<String> jobPaths_ = null;
    private Node process_ = null;
    /**
     * Starts true. Either isLastJob overload clears it when a record is found, which moves
     * initDeviceFromData from the "New Job" branch to the existing-job branch.
     */
    private boolean newJob_ = true;
    private boolean isModel = false;
    private boolean submitFromPulsar = false;
    private HashMap<String, ArrayList<Profil>> prForModel_ = null;
    /**
     * Keyed by model node name. The production-board constructor fills it with a single entry.
     */
    private HashMap<String, ArrayList<Job>> jobsForModel_ = null;

    public JobCardComponent(String name, String jobPath, GDContext context,
            Container parentGUI) {
        // Wrapping the single path lets it go through the same per-path check and naming as a
        // list; the wrapped list cannot be modified.
        this(name, Collections.singletonList(jobPath), context, parentGUI);
    }

    public JobCardComponent(String name, List<String> jobPaths, GDContext context, Container parentGUI) {
        super(parentGUI, true);
        this.setContext(context);
        this.setParentGUI(parentGUI);
        JobCardModel model = new JobCardModel(context);
        submitFromPulsar = false;
        this.setModel(model);
        jobPaths_ = jobPaths;
        if (jobPaths.size() == 1) {
            jobName_ = model.getJobName(jobPaths.get(0));
        } else {
            jobName_ = "Multiple Jobs";
        }
        // isLastJob(String) returns false only when the lookup throws, and then the card is left
        // unfilled. Each successful lookup that finds a record overwrites vpmJob_, so after the
        // loop it holds the record of the last path that had one.
        for (int index = 0; index < jobPaths.size(); index++) {
            String oneJobName = model.getJobName(jobPaths.get(index));
            boolean isLast = isLastJob(oneJobName);
            if (!isLast) {
                JOptionPane.showMessageDialog(parentGUI,
                        "The job card is accessible only for the last job",
                        "Information", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        this.initDeviceFromData();
    }

    public JobCardComponent(String name, List<Job> jobs, GComponent gparent, Container parentGUI) {
        super(name, gparent, null, null, true);
        try {
            // Any failure in this body is logged and reported in an error dialog, with the card
            // left unfilled. That covers a non-GDContext context, an empty list, a parent that is
            // not a production view, or a missing model node.
            GDContext context = (GDContext) gparent.getContext();
            this.setContext(context);
            this.setParentGUI(parentGUI);
            submitFromPulsar = true;
            JobCardModel model = new JobCardModel(context);
            this.setModel(model);
            jobs_ = jobs;
            // Only the first job drives the path, the name and the last-version check, even though
            // jobs_ keeps the whole list.
            Job gdkJob = jobs.get(0);
            jobsForModel_ = new HashMap<String, ArrayList<Job>>();
            ProductionViewView viewParent = (ProductionViewView) this.getParent();
            ProcessManager prMgr = viewParent.getProcessMgr();
            Node modelNode = prMgr.getModelNode(gdkJob.getModele_name());
            ArrayList<Job> jobFMod = new ArrayList<Job>();
            jobFMod.add(gdkJob);
            jobsForModel_.put(modelNode.getName(), jobFMod);
            process_ = prMgr.getProcessNode();
            // The single job path is derived from the model node and the job through the context's
            // path manager.
            jobPaths_ = Collections.singletonList(context.getPathManager().getJobPath(modelNode, gdkJob));
            jobName_ = model.getJobName(jobPaths_.get(0));
            boolean isLast = this.isLastJob(gdkJob);
            if (!isLast) {
                JOptionPane.showMessageDialog(parentGUI,
                        "The Job Card is accessible only for the last job",
                        "Information", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            this.initDeviceFromData();
        } catch (Exception ex) {
            LOGGER.error("Init job Card from Production Board: ", ex);
            JOptionPane.showMessageDialog(parentGUI,
                    "Cannot create Job Card frame", "ERROR",
                    JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Profile-selection mode runs no last-version check. jobPaths_ stays null and newJob_ stays
     * true, so initDeviceFromData shows the single-job "New Job" layout.
     */
    public JobCardComponent(String name, Node process, HashMap<String, ArrayList<Profil>> prForModel, GComponent gparent,
	    Container parentGUI) {
        super(name, gparent, null, null, true);
        GDContext context = (GDContext) gparent.getContext();
        this.setContext(context);
        this.setParentGUI(parentGUI);
        submitFromPulsar = true;
        // Profils for Model
        isModel = true;
        process_ = process;
        jobName_ = "Profil Selection";
        prForModel_ = prForModel;
        JobCardModel model = new JobCardModel(context);
        this.setModel(model);
        this.initDeviceFromData();
    }

    public boolean isNewJob() {
	    return newJob_;
    }

    public void setNewJob(boolean newJob) {
    	newJob_ = newJob;
    }

    public Connection connectSelectionChange(SignalListener listener) {
    	// The cast holds because createDefaultController always supplies a JobCardCtrl.
    	return ((JobCardCtrl) this.getController()).addConnection(listener,
    		"signalPerformed", CHANGE_SELECTION_SIGNAL, SignalEvent.class);
    }

    @Override
    protected ControllerI createDefaultController() {
	    return new JobCardCtrl();
    }

    @Override
    protected void createSubComponent() {
    }

    @Override
    protected Component createSource(Object parent) {
    	// The dialog is owned by the nearest enclosing container. Anything that is not a Dialog is
    	// cast to Frame.
    	Container p = GUIComponent.getParentContainer((Component) parent);
    	JobCardGUI gui;
    	if (p instanceof Dialog) {
    	    gui = new JobCardGUI((Dialog) p);
    	} else {
    	    gui = new JobCardGUI((Frame) p);
    	}
    	return gui;
    }

    @Override
    protected ModelI createModel() {
	    // No model is created here; the constructors install a JobCardModel through setModel
	    // instead.
	    return null;
    }

    /**
     * Stores the job and looks at the first VPM record only. The job counts as last when that
     * record's latest_version is exactly "T", so "F" or null gives false. With no records the job
     * is new and counts as last. An exception is logged and gives false.
     */
    boolean isLastJob(Job job) {
        try {
            job_ = job;
            List<VPMJob> vpmJobs = ((JobCardModel)this.getModel()).getVPMJob(job_);
            boolean isLast = false;
            if (vpmJobs != null && vpmJobs.size() > 0) {
                newJob_ = false;
                vpmJob_ = vpmJobs.get(0);
                String isLastV = vpmJob_.getLatest_version();
                if ("T".equals(isLastV)) {
                    isLast = true;
                }
            } else {
                isLast = true;
            }
            return isLast;
        } catch (Exception ex) {
            LOGGER.error("isLastJob, Job:"+job.getJob_name(),ex);
            return false;
        }
    }

    /**
     * Clears job_ and returns true whenever the lookup does not throw, whether or not a record
     * exists. A record that is found marks the job as not new.
     */
    boolean isLastJob(String jobName)
    {
        try {
            job_ = null;
            VPMJob vpmJob = ((JobCardModel)this.getModel()).getLatestVPMJobFromJobName(jobName);
            if (vpmJob != null) {
                newJob_ = false;
                vpmJob_ = vpmJob;
            }
            return true;
        } catch (Exception ex) {
            LOGGER.error("isLastJob, Job:" + jobName, ex);
            return false;
        }
    }

    public void initDeviceFromData() {
        JobCardModel model = (JobCardModel)this.getModel();
        // Without a model nothing is filled, which leaves the GUI as created.
        if (model == null) {
            return;
        }
        List<VPMJobDep> vpmDependency = null;
        // Dependencies are only fetched for an existing job, since vpmJob_ is null otherwise.
        if (!newJob_) {
            vpmDependency = model.getVpmjobaData().getChildrenForParentJob(
                    vpmJob_.getJob());
        }
        JobCardGUI gui = (JobCardGUI) this.getGUI();


        //Queues and Datahost
        GDContext gdContext = (GDContext) this.getContext();
        VPMQueuesProvider vpmQueuesProvider = new VPMQueuesProvider(gdContext);
        // The datahost provider gets the same new/existing state, so it can prefer the record's
        // datahost over preferences.
        PreferencesAndVPMDatahostProvider datahostProvider = new PreferencesAndVPMDatahostProvider(newJob_, vpmJob_, gdContext);
        gui.updateQueuesAndDatahosts(vpmQueuesProvider, datahostProvider);

        JLabel jobNameL = gui.getJobNameValL();
        jobNameL.setText(jobName_);
        JLabel jobNumberL = gui.getJobNumberValL();
        Color col = Color.BLACK;
        JLabel statusState = gui.getStateStatusL();
        JLabel statusLabel = gui.getStatusLabel();
        statusLabel.setText("Status ");
        JLabel jobNumberLabel = gui.getJobNumberLabel();
        jobNumberLabel.setText("Number");
        // The multiple-path case takes precedence: number fields are blanked and mono is selected,
        // and no record fields are shown even if vpmJob_ was set.
        if (jobPaths_ != null && jobPaths_.size() > 1) {
            jobNumberLabel.setText("");
            jobNumberL.setText("");
            gui.getRbJobMono().setSelected(true);
        } else if (!newJob_) {
            jobNumberL.setText(vpmJob_.getJob() + "");
            gui.setTitle(gui.getTitle() + " "  + vpmJob_.getJobName() + ":" + vpmJob_.getJob());
            gui.getPriorityT().setText(vpmJob_.getPriority() + "");

            String process = vpmJob_.getProcess();
            JRadioButton g2RBButton = gui.getG2Rb();
            JRadioButton t3RBButton = gui.getRbTango();
            JRadioButton navRBButton = gui.getNavRB();
            // Only the button that matches the record's process stays visible and selected. An
            // unrecognised process leaves all three visible and none selected by this code.
            if (PROCESS_TANGO.equals(process)) {
                g2RBButton.setVisible(false);
                navRBButton.setVisible(false);
                t3RBButton.setSelected(true);
            } else if (PROCESS_G2.equals(process)) {
                t3RBButton.setVisible(false);
                navRBButton.setVisible(false);
                g2RBButton.setSelected(true);
            } else if (PROCESS_NAV.equals(process)) {
                t3RBButton.setVisible(false);
                g2RBButton.setVisible(false);
                navRBButton.setSelected(true);
            }

            statusState.setText(vpmJob_.getStatus());
            statusState.setVisible(true);

            //Couleur text = etat du job
            if ("running".equals(vpmJob_.getStatus().toLowerCase())) {
                col = Color.orange;
            } else if ("error".equals(vpmJob_.getStatus().toLowerCase())
                    || "failed".equals(vpmJob_.getStatus().toLowerCase())) {
                col = Color.red;
            } else if ("success".equals(vpmJob_.getStatus().toLowerCase())) {
                col = Color.blue;
            }
            statusState.setForeground(col);

            JLabel dateT = gui.getDateStatusL();
            dateT.setText(vpmJob_.getStatus_achieved().toString());
            dateT.setVisible(true);


            selectQueue(vpmJob_.getQueue());

            int nodes = vpmJob_.getNodes();

            // A node count of 0 means a mono job. Any other count shows the node panel with min
            // and max, and selects parallel.
            if (nodes == 0) {
                JRadioButton rbMono = gui.getRbJobMono();
                rbMono.setSelected(true);
            } else {
                gui.getPanelNodes().setVisible(true);
                gui.getMinNodesT().setText(vpmJob_.getMinnodes() + "");
                gui.getMaxNodesT().setText(vpmJob_.getMaxnodes() + "");
                gui.getRbJobParallel().setSelected(true);
            }

            // Only the presence of child dependencies is shown, not how many there are.
            if (vpmDependency != null && vpmDependency.size() > 0) {
                gui.getDependencyL().setText("Has dependency");
            } else {
                gui.getDependencyL().setText("No dependency found");
            }
        } else {
            jobNumberL.setText("New Job");
            gui.setTitle(gui.getTitle() + " : New Job");
            statusState.setText("Not Run");
            statusState.setForeground(Color.BLUE);
            statusState.setVisible(true);
            JRadioButton rbMono = gui.getRbJobMono();
            rbMono.setSelected(true);
        }

        // Runs after the fields are set, so the multiple-job layout is applied on top of them.
        if (jobPaths_ != null && jobPaths_.size() > 1) {
            gui.switchToMultipleJobs();
        }
        // Packs first so that preferred size reflects the filled content, then fixes it and
        // centres the dialog on the parent.
        gui.pack();
        gui.setPreferredSize(gui.getPreferredSize());
        gui.setLocationRelativeTo(this.getParentGUI());
    }

    public List<Job> getJobs() {
        return jobs_;
    }

    public void setJobs(List<Job> jobs) {
        this.jobs_ = jobs;
    }

    public String getJobName() {
        return jobName_;
    }

    public void setJobName(String jobName) {
        this.jobName_ = jobName;
    }

    public List<String> getJobPaths() {
        return jobPaths_;
    }

    public void setJobPaths(List<String> jobPaths) {
        this.jobPaths_ = jobPaths;
    }

    /**
     * Returns -1 when no record was found, as for a new job or profile selection.
     */
    public int getVPMNumber() {
        if (vpmJob_ != null) {
            return vpmJob_.getJob();
        }
        return -1;
    }

    public boolean isModel() {
        return isModel;
    }

    /**
     * Only sets the isModel flag. The constructors' setModel calls pass a JobCardModel, so they
     * reach a different overload.
     */
    public void setModel(boolean isModel) {
        this.isModel = isModel;
    }

    public HashMap<String, ArrayList<Profil>> getPrForModel() {
        return prForModel_;
    }

    public void setPrForModel(HashMap<String, ArrayList<Profil>> prForModel) {
        this.prForModel_ = prForModel;
    }

    public Node getProcess() {
        return process_;
    }

    public void setProcess(Node process) {
        this.process_ = process;
    }

    public boolean isSubmitFromPulsar() {
        return submitFromPulsar;
    }

    public void setSubmitFromPulsar(boolean submitFromPulsar) {
        this.submitFromPulsar = submitFromPulsar;
    }

    public HashMap<String, ArrayList<Job>> getJobsForModel() {
        return jobsForModel_;
    }

    public void setJobsForModel(HashMap<String, ArrayList<Job>> jobsForModel) {
        this.jobsForModel_ = jobsForModel;
    }

    public void selectQueue(String queueName)
    {
        // Delegates to the GUI. initDeviceFromData calls it with the record's queue name.
        JobCardGUI gui = (JobCardGUI) this.getGUI();
        gui.selectQueue(queueName);
    }
}
