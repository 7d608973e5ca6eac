/*
 * Offers a "Monitor list" command, bound to Ctrl+M, that is available only when a G2 project is
 * open and one to five jobs are selected. When it runs, the command looks up each selected job's
 * VPM job. If any job is not running, has the host "remote", has no execution host, or has no VPM
 * record, it shows an error dialog and starts nothing. Otherwise it starts one thread per job.
 * Each thread builds an X display name from the DISPLAY environment variable and asks the
 * infrastructure job service to monitor that job's list. Failures are shown in a dialog posted to
 * the Swing event thread and are also logged.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.gaia.foundation.project.ProjectUtils;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.project.VPMData;
import com.rentatix.geodesk.infra.gen.JobID;
import com.rentatix.geodesk.services.InfraJobService;
import com.rentatix.geodesk.services.ServiceException;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class MonitorListCommandBuilder
    extends CommandBuilder
{
    /**
     * The log4j logger.
     */
    private static final Logger LOGGER = Logger.getLogger(MonitorListCommandBuilder.class);

    /**
     * Upper bound used by isApplicableTo; the description text set in the constructor repeats this
     * number, so change both together.
     */
    private static final int MAXIMUM_NUMBER_OF_LISTS_TO_MONITOR = 5;

    /**
     * Supplies the job selection twice: once in isApplicableTo and again when the command
     * executes. The command does not keep the list that was seen when applicability was checked.
     */
    private final JobControlSelectionHandler selectionHandler_;

    /**
     * Constructor
     *
     * @param selectionHandler the selection handler in charge of getting selected elements
     */
    public MonitorListCommandBuilder(JobControlSelectionHandler selectionHandler)
    {
        selectionHandler_ = selectionHandler;
        setLabel("Monitor list");
        setDescription("Monitor list file when the job is running (up to 5 lists)");
    }

    /**
     * The local builder checks project input, project type and the size of the job selection.
     * 
     * @see com.rentatix.gaia.foundation.command.CommandBuilder#isApplicableTo(com.rentatix.gaia.foundation.command.ContextI)
     */
    @Override
    public boolean isApplicableTo(ContextI context)
    {
        // A context without a project makes the command unavailable before the selection is ever
        // queried.
        Project project = context.getInput(Project.class);
        if (project == null)
        {
            return false;
        }

        // only for G2 projects
        if (!ProjectUtils.isG2(context))
        {
            return false;
        }

        // The command is offered only for a non-null selection of 1 to
        // MAXIMUM_NUMBER_OF_LISTS_TO_MONITOR jobs; for example 6 selected jobs gives false, and so
        // does an empty list.
        List<JobControlDefinition> jobSelection = selectionHandler_.getJobSelection(context, false);
        return ((jobSelection != null) && (jobSelection.size() > 0)
            && (jobSelection.size() <= MAXIMUM_NUMBER_OF_LISTS_TO_MONITOR));
    }

    /**
     * @see com.rentatix.gaia.foundation.command.CommandBuilder#buildCommand(com.rentatix.gaia.foundation.command.ContextI)
     */
    @Override
    public CommandI buildCommand(ContextI context)
    {
        // Both lookups are resolved when the command is built, not when it runs. A registered
        // object of another type fails the cast here with a ClassCastException.
        final VPMData vpmData =
            (VPMData) context.getInput(DataModelManager.class).getDataModel("VPMDATA");

        final InfraJobService infraJobService =
            (InfraJobService) context.getInput(ServiceManager.class).get("INFRAJOBSERVICE");

        return new MonitorListCommand(context, vpmData, infraJobService);
    }

    /**
     * @see com.rentatix.gaia.foundation.command.CommandBuilder#getKeyStroke()
     */
    @Override
    public KeyStroke getKeyStroke()
    {
        return KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK);
    }

    /**
     * Validates the current selection against the VPM data and, only when every job passes, starts
     * one monitoring thread per job.
     */
    private class MonitorListCommand
        implements CommandI
    {

        /**
         * Kept so that execute can re-read the selection from the same context.
         */
        private final ContextI context;

        private final VPMData vpmData;

        private final InfraJobService infraJobService;

        public MonitorListCommand(ContextI context, VPMData vpmData, InfraJobService infraJobService)
        {
            this.context = context;
            this.vpmData = vpmData;
            this.infraJobService = infraJobService;
        }

        @Override
        public Status execute()
        {
            // Validation happens in two passes. The VPM jobs that were found are checked first for
            // status and host; then the selection is checked for jobs with no VPM record. Each
            // failing pass shows its own dialog and ends the command.
            List<JobControlDefinition> jobSelection = selectionHandler_.getJobSelection(context, false);
            Map<Integer, VPMJob> vpmJobsByJobNumber = getVPMJobsAndCheckIfValid(jobSelection);

            // Success is still returned here, because the problem has already been reported to the
            // user by a dialog rather than through the returned status.
            if (vpmJobsByJobNumber == null)
            {
                // there is error message in respect to VPM job, we now will stop
                return Status.fromSuccess();
            }

            if (!checkForMissingVPMJobs(jobSelection, vpmJobsByJobNumber))
            {
                return Status.fromSuccess();
            }

            for (JobControlDefinition oneJob : jobSelection)
            {
                // Both earlier checks guarantee that vpmJob is non-null and that its execution
                // host is non-empty and not "remote".
                VPMJob vpmJob = vpmJobsByJobNumber.get(oneJob.getJobNumber());
                final JobID job = new JobID(oneJob.getProjectName(), oneJob.getJobNumber());

                // monitor each list in its own thread
                Thread thread = new Thread(new MonitorListRunnable(infraJobService, job, oneJob, vpmJob.getExechost()));
                // Execute returns as soon as every thread is started and does not wait for them;
                // results and errors come back only through each thread's own dialog and log
                // entry.
                thread.start();
            }

            return Status.fromSuccess();
        }

        /**
         * Shows an error when some selected jobs have no VPM job.
         *
         * @param jobSelection the selected jobs
         * @param vpmJobsByJobNumber the VPM jobs by job number
         * @return true if no VPM job is missing
         */
        private boolean checkForMissingVPMJobs(List<JobControlDefinition> jobSelection,
            Map<Integer, VPMJob> vpmJobsByJobNumber)
        {
            // Missing jobs are listed without an extra suffix, because null is passed as the extra
            // text.
            StringBuilder missingVPMJobsBuilder = new StringBuilder();
            for (JobControlDefinition oneJob : jobSelection)
            {
                if (vpmJobsByJobNumber.get(oneJob.getJobNumber()) == null)
                {
                    appendJob(missingVPMJobsBuilder, oneJob.getJobName(), oneJob.getJobNumber(), null);
                }
            }
            String missingVPMJobs = missingVPMJobsBuilder.toString();

            // Empty text means every selected job number was found among the VPM jobs.
            if (!missingVPMJobs.isEmpty())
            {
                JOptionPane.showMessageDialog(null,
                    ComponentBuilder.buildMessageBox("Some jobs are missing from VPM database.", missingVPMJobs),
                    "Monitor list error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }

        /**
         * Fetches the VPM jobs for all selected job numbers in one call and sorts their problems
         * into three reports. It returns the jobs keyed by job number, or null after showing a
         * dialog. One job can land in several reports; a stopped job on "remote" is listed both as
         * non-running and as remote. Jobs with no VPM record are not reported here. If two VPM
         * jobs share a number, the later one in the list wins in the map.
         */
        private Map<Integer, VPMJob> getVPMJobsAndCheckIfValid(List<JobControlDefinition> jobSelection)
        {
            StringBuilder nonRunningJobsBuilder = new StringBuilder();
            StringBuilder remoteJobsBuilder = new StringBuilder();
            StringBuilder missingExecHostsBuilder = new StringBuilder();

            List<Integer> jobNumbers = new ArrayList<Integer>();
            for (JobControlDefinition jobControlDefinition : jobSelection)
            {
                jobNumbers.add(jobControlDefinition.getJobNumber());
            }

            Map<Integer, VPMJob> vpmJobsByJobNumber = new HashMap<Integer, VPMJob>();
            List<VPMJob> vpmJobs = vpmData.getVPMJobsForJobs(jobNumbers);
            for (VPMJob vpmJob : vpmJobs)
            {
                // The status must equal "running" exactly, case included; a null status also
                // counts as non-running and is listed without the " - status" suffix.
                if (!"running".equals(vpmJob.getStatus()))
                {
                    appendJob(nonRunningJobsBuilder, vpmJob, vpmJob.getStatus());
                }

                // Only the literal host "remote" is refused here; any other non-empty host name
                // passes.
                if ("remote".equals(vpmJob.getExechost()))
                {
                    appendJob(remoteJobsBuilder, vpmJob, null);
                }

                if (vpmJob.getExechost() == null || vpmJob.getExechost().isEmpty())
                {
                    appendJob(missingExecHostsBuilder, vpmJob, null);
                }

                vpmJobsByJobNumber.put(vpmJob.getJobNumber(), vpmJob);
            }

            if (checkForErrors(nonRunningJobsBuilder, remoteJobsBuilder, missingExecHostsBuilder))
            {
                return null;
            }

            return vpmJobsByJobNumber;
        }

        /**
         * Returns false with no dialog when all three reports are empty. Otherwise it shows one
         * dialog combining the non-empty reports in fixed order (non-running, remote, no host),
         * each under its heading and followed by a blank line, and returns true.
         */
        private boolean checkForErrors(StringBuilder nonRunningJobsBuilder, StringBuilder remoteJobsBuilder,
            StringBuilder missingExecHostsBuilder)
        {
            String nonRunningJobs = nonRunningJobsBuilder.toString();
            String remoteJobs = remoteJobsBuilder.toString();
            String missingExecHosts = missingExecHostsBuilder.toString();

            if (nonRunningJobs.isEmpty() && remoteJobs.isEmpty() && missingExecHosts.isEmpty())
            {
                return false;
            }

            StringBuilder errorMessage = new StringBuilder();

            if (!nonRunningJobs.isEmpty())
            {
                errorMessage.append("Non running jobs:\n").append(nonRunningJobs).append("\n");
            }

            if (!remoteJobs.isEmpty())
            {
                errorMessage.append("Remote jobs:\n").append(remoteJobs).append("\n");
            }

            if (!missingExecHosts.isEmpty())
            {
                errorMessage.append("Jobs without execution host:\n").append(missingExecHosts).append("\n");
            }

            JOptionPane.showMessageDialog(null,
                ComponentBuilder.buildMessageBox("Jobs must be running and execution host must be local.",
                    errorMessage.toString()), "Monitor list error", JOptionPane.ERROR_MESSAGE);
            return true;
        }

        @Override
        public boolean isUndoable()
        {
            return false;
        }

        /**
         * Not implemented.
         */
        @Override
        public Status undo()
        {
            return null;
        }

        private void appendJob(StringBuilder builder, VPMJob vpmJob, String extra)
        {
            appendJob(builder, vpmJob.getJobName(), vpmJob.getJobNumber(), extra);
        }

        /**
         * Writes one indented line per job; for example name "survey", number 12 and extra
         * "queued" give "   survey (12) - queued" followed by a newline.
         */
        private void appendJob(StringBuilder builder, String jobName, Integer jobNumber, String extra)
        {
            builder.append("   ").append(jobName).append(" (").append(jobNumber).append(")");
            if (extra != null)
            {
                builder.append(" - ").append(extra);
            }
            builder.append("\n");
        }
    }

    /**
     * Runs on its own thread, so anything it shows must be handed to the Swing event thread.
     */
    private static class MonitorListRunnable
        implements Runnable
    {
        /**
         * Fixed dialog size, so long error messages do not stretch the dialog.
         */
        private static final Dimension ERROR_BOX_PREFERRED_SIZE = new Dimension(400, 200);

        private final InfraJobService infraJobService;

        private final JobID job;

        private final JobControlDefinition oneJob;

        private final String execHost_;

        public MonitorListRunnable(InfraJobService infraJobService, JobID job, JobControlDefinition oneJob,
            String execHost)
        {
            super();
            this.infraJobService = infraJobService;
            this.job = job;
            this.oneJob = oneJob;
            execHost_ = execHost;
        }

        @Override
        public void run()
        {
            try
            {
                // The local host name is looked up before DISPLAY is checked, so an
                // UnknownHostException can be reported even when DISPLAY is unset.
                String hostName = InetAddress.getLocalHost().getHostName();
                String display = System.getenv("DISPLAY");
                if (display == null)
                {
                    showAndLogError(new IllegalStateException("The DISPLAY environment variable is not set."));
                    return;
                }
                // prepend the host name if necessary
                if (display.matches("^:\\d+(\\.\\d+)?$"))
                {
                    display = hostName + display;
                }

                // Only ServiceException and UnknownHostException are caught below; any other
                // exception ends this thread without a dialog.
                infraJobService.monitorList(job, display, execHost_, oneJob.getJobName());
            }
            catch (ServiceException e)
            {
                showAndLogError(e);
            }
            catch (UnknownHostException e)
            {
                showAndLogError(e);
            }
        }

        /**
         * The dialog is built inside invokeLater because Swing components must be created and
         * shown on the event dispatch thread. The log entry is written at once on the calling
         * thread.
         */
        private void showAndLogError(Exception e)
        {
            final String details = e.getMessage();
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    JComponent messageBox = ComponentBuilder.buildMessageBox("", details, true, null);
                    messageBox.setPreferredSize(ERROR_BOX_PREFERRED_SIZE);
                    JOptionPane.showMessageDialog(null, messageBox, "Monitor list error", JOptionPane.ERROR_MESSAGE);
                }
            });

            LOGGER.error(e.getMessage(), e);
        }
    }
}
