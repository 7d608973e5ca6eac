/*
 * Drives a job-building window for a CSV table. The controller stores the master path and name,
 * the table, the profiles, the submission command and a type flag, and submit then either builds
 * job files or builds them and launches each one through the submission command. Every build path
 * creates a fresh JobBuilderCSV from the context's project, port and host, calls buildBuffer
 * before buildJobFiles, and reads the builder's per-job status map. Progress is appended to the
 * GUI's text pane by updateEditor, styled by message type, while Stop, Suspend and Resume toggle
 * the buttons and set stop_ and suspend_.
 */
package com.rentatix.geodesk.component.jobsubmit;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.application.console.ProcessExec;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.controller.GUIController;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.jobbuilder.JobBuilderCSV;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildStat;
import com.rentatix.geodesk.tablescsv.ProfilCsv;
import com.rentatix.geodesk.tablescsv.TableCsv;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

import org.apache.log4j.Logger;

/**
 * Thhe Controller of Csv table submission and build
 * 
 */
public class CSVJobSubmitCtrl extends GUIController implements SubscriberI, Observer {
    /**
     * logger
     */
    private static final Logger LOGGER = Logger.getLogger(CSVJobSubmitCtrl.class);

    /**
     * Message types accepted by updateEditor; each selects one of the three attribute sets below,
     * and any other string writes nothing.
     */
    private static final String TYPE_MESSAGE_ERROR = "error";

    private static final String TYPE_MESSAGE_BUILSUB = "buildsub";

    private static final String TYPE_MESSAGE_INFO = "info";

    /**
     * Text styles for the pane: setbuildRun for buildsub messages, setError for error messages and
     * setInfo for info messages.
     */
    SimpleAttributeSet setbuildRun = JobUtils.initAttributes(11, false, false, Color.BLACK, null);
    SimpleAttributeSet setError = JobUtils.initAttributes(12, false, true, Color.RED, null);
    SimpleAttributeSet setInfo = JobUtils.initAttributes(11, false, false, Color.BLUE, null);
    /**
     * context
     */
    private GDContext ctx_;
    /**
     * process
     */
    private Node process_;
    /**
     * model name
     */
    private String modelName_;
    /**
     * model path
     */
    private String modelPath_;
    /**
     * type flag
     */
    private String type_;
    /**
     * command to submit job
     */
    private String cmd_;
    /**
     * the Csv table
     */
    private TableCsv tabCsv_;
    /**
     * list of profiles
     */
    private List<ProfilCsv> profilsCsv_;
    /**
     * stop job flag
     */
    private boolean stop_ = false;
    /**
     * suspend flag
     */
    private boolean suspend_ = false;
    /**
     * resume flag
     */
    private boolean resume_ = false;

    /**
     * Only stores its arguments; nothing is built until submit or one of the build methods runs,
     * and the parent container is not kept.
     */
    public CSVJobSubmitCtrl(GDContext ctx, Container parent, Node process, String modelName,
            String modelPath, String type, String cmd, TableCsv tabCsv, List<ProfilCsv> profilsCsv) {
        this.ctx_ = ctx;
        this.process_ = process;
        this.modelName_ = modelName;
        this.modelPath_ = modelPath;
        this.type_ = type;
        this.cmd_ = cmd;
        this.tabCsv_ = tabCsv;
        this.profilsCsv_ = profilsCsv;
    }

    /**
     * Dispatches on type_, which must not be null: BUILD only writes job files, BUILD_RUN also
     * launches them, and any other value, PREVIEW included, does nothing here. stop_ is set
     * afterwards whichever branch ran.
     */
    public void submit() {
        if (type_.equals(CSVJobSubmitComponent.BUILD)) {
            buildJob();
        } else if (type_.equals(CSVJobSubmitComponent.BUILD_RUN)) {
            buildAndRun();
        }

        stop_ = true;
    }

    /**
     * Messages from the subscription are ignored.
     */
    @Override
    public void receive(Message message) {
    }

    /**
     * Each string names a method of this class taking an ActionEvent; the Close button is bound to
     * both close and onClose.
     */
    @Override
    protected void initActions() {
        CSVJobSubmitGUI gui = (CSVJobSubmitGUI) getGUI();
        addTargetAction(this, "stopJobs", gui.getStop());
        addTargetAction(this, "resume", gui.getResume());
        addTargetAction(this, "suspend", gui.getSuspend());
        addTargetAction(this, "close", gui.getClose());
        addTargetAction(this, "onClose", gui.getClose());
    }

    /**
     * when we push on stop
     * 
     * @param e
     */
    public void stopJobs(ActionEvent e) {
        // After Stop only Close stays enabled, so the run cannot be suspended or resumed again
        // from this window.
        CSVJobSubmitGUI gui = (CSVJobSubmitGUI) getGUI();
        gui.getSuspend().setEnabled(false);
        gui.getStop().setEnabled(false);
        gui.getResume().setEnabled(false);
        gui.getClose().setEnabled(true);
        this.stop_ = true;
        ((CSVJobSubmitGUI) getView().getSource()).repaint();
    }

    /**
     * when we push on suspend
     * 
     * @param e
     */
    public void suspend(ActionEvent e) {
        // Suspend enables Stop and Resume and disables Close, so the Close button cannot be used
        // while suspended.
        CSVJobSubmitGUI gui = (CSVJobSubmitGUI) getGUI();
        gui.getSuspend().setEnabled(false);
        gui.getStop().setEnabled(true);
        gui.getResume().setEnabled(true);
        gui.getClose().setEnabled(false);
        this.suspend_ = true;
    }

    /**
     * when we push on resume
     * 
     * @param e
     */
    public void resume(ActionEvent e) {
        // Resume restores the running state, with Suspend and Stop enabled and Resume and Close
        // disabled, and clears the flag set by suspend.
        CSVJobSubmitGUI gui = (CSVJobSubmitGUI) getGUI();
        gui.getSuspend().setEnabled(true);
        gui.getStop().setEnabled(true);
        gui.getResume().setEnabled(false);
        gui.getClose().setEnabled(false);
        ((CSVJobSubmitGUI) getView().getSource()).repaint();
        this.suspend_ = false;
    }

    /**
     * when we push on close
     * 
     * @param e
     */
    public void close(ActionEvent e) {
        ((CSVJobSubmitComponent)getView()).setVisible( false );
    }

    /**
     * Acts only for a window-closing event, calling the inherited stop and hiding the GUI; other
     * events on the Close button are handled by close.
     */
    public void onClose(ActionEvent e) {
        if ( e.getID() == WindowEvent.WINDOW_CLOSING ){
            stop();
            ((GUIComponent)getView()).getGUI().setVisible( false );
        }
    }

    /**
     * build job
     */
    public boolean buildJob() {
        // Writes a header, builds the buffer and the job files, then reports one line per entry in
        // the status map. Returns false when building fails or any exception is thrown, the latter
        // also setting stop_; otherwise it returns true even if some jobs have a status other than
        // ok.
        try {
            boolean build = true;
            String serverHome = "";
            String serverPort = ctx_.getPort();
            String serverHost = ctx_.getHost();
            StringBuffer buildingMessage = new StringBuffer();
            buildingMessage.append("------------Job building------------\n");
            buildingMessage.append("Table: " + tabCsv_.getName() + "\n");
            buildingMessage.append("Master: " + this.modelPath_ + "\n");
            buildingMessage.append("Number of profiles: " + this.profilsCsv_.size() + "\n");
            buildingMessage.append("\n");
            updateEditor(buildingMessage, TYPE_MESSAGE_INFO);

            JobBuilderCSV jobbuildCSV = new JobBuilderCSV(this.ctx_.getProject(), this.modelPath_,
                    this.modelName_, this.tabCsv_, this.profilsCsv_, serverHome, serverPort, serverHost);
            boolean buildBuffer = jobbuildCSV.buildBuffer();

            // No job files are written when the buffer build fails; a job file that fails stops
            // the build too.
            if (!buildBuffer || !jobbuildCSV.buildJobFiles()) {
                buildingMessage.setLength(0);
                buildingMessage.append("Problem to build job \n");
                updateEditor(buildingMessage, TYPE_MESSAGE_ERROR);
                return false;
            }
            Map<String, JobBuildStat> buildStatMap = jobbuildCSV.getBuildStatMap();
            Set<String> keys = buildStatMap.keySet();
            buildingMessage.setLength(0);
            // Each job's line is written on its own, in the buildsub style for status ok and in
            // the error style otherwise; clearing the buffer after each write keeps lines from
            // repeating.
            for (String key : keys) {
                JobBuildStat buildStat = buildStatMap.get(key);
                buildingMessage.append("Job " + key + " is builded with status " + buildStat.getMessage()
                        + "\n");
                if (buildStat.getMessage().equals("ok")) {
                    updateEditor(buildingMessage, TYPE_MESSAGE_BUILSUB);
                } else {
                    updateEditor(buildingMessage, TYPE_MESSAGE_ERROR);
                }
                buildingMessage.setLength(0);
            }
            return build;
        } catch (Exception ex) {
            LOGGER.error("buildJob: ", ex);
            stop_ = true;
            return false;
        }
    }

    /**
     * in this function we preview the content of the jobs
     */
    public Map<String, StringBuffer> previewJob() {
        // Builds only the buffers, not job files, and returns the builder's map of job buffers.
        StringBuffer previewMessage = new StringBuffer();
        previewMessage.append("------------Job Preview------------\n");
        previewMessage.append("Table: " + tabCsv_.getName() + "\n");
        previewMessage.append("Master: " + this.modelPath_ + "\n");
        previewMessage.append("\n");
        updateEditor(previewMessage, TYPE_MESSAGE_INFO);

        try {
            String serverHome = "";
            String serverPort = ctx_.getPort();
            String serverHost = ctx_.getHost();
            JobBuilderCSV jobbuildCSV = new JobBuilderCSV(this.ctx_.getProject(), this.modelPath_,
                    this.modelName_, this.tabCsv_, this.profilsCsv_, serverHome, serverPort, serverHost);
            boolean buildBuffer = jobbuildCSV.buildBuffer();
            // On failure the map holds one entry, keyed by the first value of the first profile,
            // with text no valid; an empty profile or value list makes get(0) throw, which the
            // catch turns into a null result.
            if (!buildBuffer) {
                previewMessage.setLength(0);
                previewMessage.append("Problem to build job \n");
                updateEditor(previewMessage, TYPE_MESSAGE_ERROR);
                Map<String, StringBuffer> mapBuilder = new HashMap<String, StringBuffer>();
                ProfilCsv prCsv = this.profilsCsv_.get(0);
                String name = prCsv.getValues().get(0);
                mapBuilder.put(name, new StringBuffer("no valid"));
                return mapBuilder;
            }
            Map<String, StringBuffer> mapBuilder = jobbuildCSV.getJobBuffersMap();
            return mapBuilder;
        } catch (Exception ex) {
            LOGGER.error("previewJob: ", ex);
            stop_ = true;
            return null;
        }
    }

    /**
     * test if job is built and submit it secondly
     */
    public boolean buildAndRun() {
        // Like buildJob, but first expands cmd_ with CommandSubstitution.substituteCommand and
        // shows it in the header, then launches each job whose status is ok. The expanded command
        // is computed once and reused for every job; only the job path differs.
        try {
            boolean build = true;
            String serverHome = "";
            String serverPort = ctx_.getPort();
            String serverHost = ctx_.getHost();
            StringBuffer buildingMessage = new StringBuffer();
            StringBuffer comm = CommandSubstitution.substituteCommand(this.cmd_, this.ctx_);
            buildingMessage.append("------------Job building------------\n");
            buildingMessage.append("Table: " + tabCsv_.getName() + "\n");
            buildingMessage.append("Master: " + this.modelPath_ + "\n");
            buildingMessage.append("Command of submission: " + comm + "\n");
            buildingMessage.append("Number of profiles: " + this.profilsCsv_.size() + "\n");
            buildingMessage.append("\n");
            updateEditor(buildingMessage, TYPE_MESSAGE_INFO);
            buildingMessage.setLength(0);

            JobBuilderCSV jobbuildCSV = new JobBuilderCSV(this.ctx_.getProject(), this.modelPath_,
                    this.modelName_, this.tabCsv_, this.profilsCsv_, serverHome, serverPort, serverHost);

            // As in buildJob, nothing is launched when the buffer build or a job file fails.
            if (!jobbuildCSV.buildBuffer() || !jobbuildCSV.buildJobFiles()) {
                buildingMessage.append("Problem to build job \n");
                updateEditor(buildingMessage, TYPE_MESSAGE_ERROR);
                return false;
            }
            Map<String, JobBuildStat> buildStatMap = jobbuildCSV.getBuildStatMap();
            Map<String, String> jobPathMap = jobbuildCSV.getJobPathsMap();
            Set<String> keys = buildStatMap.keySet();
            // Jobs with another status are reported in the error style and not launched; a failed
            // launch still writes its block in the buildsub style, only without the success line.
            for (String key : keys) {
                JobBuildStat buildStat = buildStatMap.get(key);
                String jobPath = jobPathMap.get(key);
                buildingMessage.setLength(0);
                buildingMessage.append("Building job " + key + "\n");
                buildingMessage.append("Job " + key + " is builded with status " + buildStat.getMessage()
                        + "\n");

                if (buildStat.getMessage().equals("ok")) {
                    // The job path comes from the builder's path map under the same key as the
                    // status.
                    StringBuffer command = buildSubmissionCommand(comm, jobPath);
                    buildingMessage.append("Job will be launched with command:\n" + command + "\n");
                    if (command == null) {
                        continue;
                    }

                    boolean launch = launchJob(command.toString());
                    if (launch) {
                        buildingMessage.append("Job " + key + " is launched with succes \n");
                        buildingMessage.append("\n");
                    }
                    updateEditor(buildingMessage, TYPE_MESSAGE_BUILSUB);
                } else {
                    updateEditor(buildingMessage, TYPE_MESSAGE_ERROR);
                }
            }

            // true is returned once every entry is handled, whatever the individual launch
            // results.
            return build;
        } catch (Exception ex) {
            // An exception is logged and turns into false; stop_ is left as it was.
            LOGGER.error("buildJob: ", ex);
            return false;
        }
    }

    /*
     * Build the submission command: %f in the command is replaced by the job path, otherwise the job path is
     * appended
     */
    public StringBuffer buildSubmissionCommand(StringBuffer command, String jobPath) {

        // Example: command submit with path /j/a.job gives submit /j/a.job. The check is
        // case-sensitive, so a command holding %F gets the path appended.
        String com1 = command.toString();
        if (com1.contains("%f")) {
            com1 = CommandSubstitution.substitute(com1, "%f", jobPath);
        } else {
            com1 = com1 + " " + jobPath;
        }

        return new StringBuffer(com1);
    }

    /**
     * @param cmd
     */
    private boolean launchJob(String cmd) {
        // Get Process Exec
        ProcessExec processExec = ctx_.getInput(ProcessExec.class);

        // The context's ProcessExec is used when one is registered, otherwise a new one is
        // created.
        if (processExec == null) {
            processExec = new ProcessExec();
        }

        // true only means executeCommand returned without an IOException; other exceptions reach
        // the caller's catch.
        try {
            LOGGER.debug("--Launch Command: " + cmd);
            processExec.executeCommand(cmd);
            return true;
        } catch (IOException ex) {
            LOGGER.error("Problem on submitJobs with command: " + cmd, ex);
            return false;
        }

    }

    /**
     * Buul buffer
     * 
     * @return
     */
    public boolean buildBuffer() {
        // Builds the buffer with a new builder that is then dropped, and returns true whenever no
        // exception is thrown, whatever buildBuffer returns.
        try {
            boolean build = true;
            String serverHome = "";
            String serverPort = ctx_.getPort();
            String serverHost = ctx_.getHost();

            JobBuilderCSV jobbuildCSV = new JobBuilderCSV(this.ctx_.getProject(), this.modelPath_,
                    this.modelName_, this.tabCsv_, this.profilsCsv_, serverHome, serverPort, serverHost);
            jobbuildCSV.buildBuffer();
            return build;
        } catch (Exception ex) {
            LOGGER.error("buildBuffer: ", ex);
            return false;
        }
    }

    /**
     * Scroll to the end of JTextPane
     */
    private void scrollToEnd() {
        // Validating the frame first keeps the pane's height current; the rectangle then starts at
        // the last pixel row, so a height of 400 gives y 399 and height 400.
        JTextPane info = ((CSVJobSubmitGUI) getView().getSource()).getInfo();
        ((CSVJobSubmitGUI) getView().getSource()).validate();
        double h = info.getSize().getHeight();
        info.scrollRectToVisible(new Rectangle(0, (int) (h - 1), 1, (int) h));
    }

    /**
     * we write info and errors with textpane
     * 
     * @param message
     * @param type
     */
    public void updateEditor(StringBuffer message, String type) {
        // Appends at the document's end so earlier output stays. The style follows the type, and
        // an unknown type inserts nothing but still validates and repaints; any exception, such as
        // a bad insert offset or a GUI of another class, is only logged.
        try {

            CSVJobSubmitGUI gui = (CSVJobSubmitGUI) getGUI();
            JTextPane info = gui.getInfo();
            Document doc = info.getDocument();

            if (type.equals(TYPE_MESSAGE_INFO)) {
                doc.insertString(doc.getLength(), message.toString(), setInfo);
            } else if (type.equals(TYPE_MESSAGE_ERROR)) {
                doc.insertString(doc.getLength(), message.toString(), setError);
            } else if (type.equals(TYPE_MESSAGE_BUILSUB)) {
                doc.insertString(doc.getLength(), message.toString(), setbuildRun);
            }

            gui.validate();
            gui.repaint();

        } catch (Exception ex) {
            LOGGER.error("update editor ", ex);
        }
    }
}
