/*
 * Swing action on the production board that submits the selected job slots to the job service in
 * one of three modes, and the mode also fixes the action's label, icon and tooltip.
 * executeOnSelection may first add a pseudo-slot for the current node, then asks for confirmation
 * on large batches. It then walks the board's nodes: for each node it resolves the submission
 * command and process ID, turns that node's applicable slots into Jobs through getJobToRun, and
 * hands them to processJobs. processJobs submits one batch, records the returned sequence ID on
 * the board and its messaging handler, and logs the service's messages.
 */
package com.rentatix.geodesk.component.prodboard.actions;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.message.ServiceMessage;
import com.rentatix.gaia.foundation.common.SystemPropertiesUtil;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.prodboard.JobException;
import com.rentatix.geodesk.component.prodboard.JobSlot;
import com.rentatix.geodesk.component.prodboard.JobSlotAction;
import com.rentatix.geodesk.component.prodboard.MessagingHandler;
import com.rentatix.geodesk.component.prodboard.ProdBoard;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.services.JobService;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class RunJobsAction extends JobSlotAction
{
    private static final long serialVersionUID = -1211451222195613075L;

    /**
     * Each constant loads its icon through ImageIconService once, when the enum is initialised.
     */
    public static enum Mode
    {
        BUILD("Build", "silk/brick.png", "Build job"),
        RUN("Run", "silk/bullet_go.png", "Run job"),
        BUILD_AND_RUN("Build&Run", "silk/brick_go.png", "Build job, then run it");

        private String niceName;
        private String tooltip;
        private Icon icon;

        Mode(String niceName, String iconName, String tooltip)
        {
            this.niceName = niceName;
            this.icon = ImageIconService.getGaiaIcon(iconName);
            this.tooltip = tooltip;
        }

        public String getNiceName()
        {
            return niceName;
        }

        public Icon getIcon()
        {
            return icon;
        }

        public String getTooltip()
        {
            return tooltip;
        }

    }

    private static final Logger LOG = Logger.getLogger(RunJobsAction.class);
    /**
     * A batch larger than this asks for confirmation. The value comes from the system property
     * pulse.prodboard.runjobs.warn_above and defaults to 15, so with the default 16 slots prompt
     * and 15 do not.
     */
    private static final int WARNING_THRESHOLD = SystemPropertiesUtil.getInt("pulse.prodboard.runjobs.warn_above", 15);

    private final Mode mode;

    public RunJobsAction(ProdBoard prodBoard, Mode mode)
    {
        // The label comes from the mode, so one board can hold a separate action for each mode.
        super(mode.getNiceName(), prodBoard);
        putValue(Action.SMALL_ICON, mode.getIcon());
        putValue(Action.SHORT_DESCRIPTION, mode.getTooltip());
        this.mode = mode;
    }

    @Override
    public void executeOnSelection(List<JobSlot> selection) throws JobException
    {
        ProdBoard pboard = getProdBoard();

        // Pseudo-selection in the case of being on a node and a table is not
        // selected
        if (pboard.isOnSingleNode() && pboard.getCurrentTable() == null && selection.isEmpty())
        {
            String jobName = pboard.getSingleNodeHandler().getCurrentNode().getName();
            // The pseudo-slot has a null table name and job, and a Profil built from 0. It is
            // added to the caller's own list.
            selection.add(new JobSlot(jobName, null, new Profil(0), null));
        }

        if (selection.isEmpty())
        {
            throw new JobException("Please select the profile(s) you wish to " + this.getName());
        }

        int count = selection.size();
        if (count > WARNING_THRESHOLD)
        {
            int reply = JOptionPane.showConfirmDialog(getProdBoard().getGUI(), "You are about to submit " + count
                    + " jobs, please confirm.", "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

            // Only OK_OPTION goes on to submission. Any other reply, including closing the dialog,
            // stops here.
            if (reply != JOptionPane.OK_OPTION)
            {
                LOG.info("User has cancelled");
                return;
            }
        }

        GDContext context = pboard.getContext();
        ProjectData projData = pboard.getProjectModel().getProjectData();

        List<Node> models = pboard.getNodes();

        for (Node model : models)
        {
            String modelName = model.getName();

            String command = null;
            Property cmdProperty = projData.getProperty(model, "command");
            // A command is needed only when the mode is not BUILD and the node has a selected
            // slot. For BUILD it stays null and is passed on as null. A JobException here ends the
            // whole loop, so batches already submitted for earlier nodes stay submitted.
            if (mode != Mode.BUILD && hasSlotForNode(selection, modelName))
            {
                if (cmdProperty == null || cmdProperty.getValue() == null)
                    throw new JobException(String.format(
                            "Oops, job '%s' does not have an associated submission command", modelName));

                // The value is trimmed so that a command made only of whitespace fails the empty
                // check below.
                command = cmdProperty.getValue().trim();

                if (command.isEmpty())
                    throw new JobException("Oops, the submission command associated to your job is empty");
            }

            List<Job> jobsToRun = new ArrayList<Job>();
            // If a node has no process, it is logged and skipped without an exception, and its
            // selected slots are not submitted.
            Optional<Integer> processID = projData.getProcessIdOfFileNode(model);
            if (!processID.isPresent())
            {
                LOG.error("Failed to find process for node " + model.forLog());
                continue;
            }

            int procID = processID.get().intValue();

            for (JobSlot jobSlot : selection)
            {
                if (jobSlot.getModelName().equals(modelName))
                {
                    /*
                     * Applicable profiles are queued; for the others the user
                     * is warned immediately through the production log.
                     */

                    if (jobSlot.isApplicable())
                    {
                        // The flag is true here because this branch runs only for applicable
                        // slots.
                        Job job = getJobToRun(procID, jobSlot, true);
                        jobsToRun.add(job);
                    }
                    else
                    {
                        // A non-applicable slot is reported and the log popup is shown, but the
                        // remaining slots of the node are still processed.
                        pboard.getProdLog().printErrorLine(
                                "Profile " + jobSlot.getTableName() + ":" + jobSlot.getProfileName()
                                        + " is not applicable");
                        pboard.showLogPopup(true);
                    }

                }
            }

            // A node with no applicable selected slot yields no submission, so each node gives at
            // most one submission sequence.
            if (jobsToRun.size() == 0)
                continue;

            processJobs(pboard, jobsToRun, context, command);
        }
    }

    /**
     * Linear scan that is true as soon as any slot's model name equals the node's name.
     */
    private static boolean hasSlotForNode(List<JobSlot> selection, String modelName)
    {
        for (JobSlot slot : selection)
        {
            if (slot.getModelName().equals(modelName))
                return true;
        }
        return false;
    }

    private void processJobs(ProdBoard pboard, List<Job> jobsToRun, GDContext context, String command)
    {
        pboard.getProdLog().printStartOfSequence(jobsToRun, mode.getNiceName());

        JobService jobService = (JobService) context.getInput(ServiceManager.class).get("JOBSERVICE");
        String seqID;
        // RUN calls submitLastJob with true. BUILD and BUILD_AND_RUN both call submitJob, whose
        // flag is true only for BUILD_AND_RUN.
        if (mode == Mode.RUN)
        {
            seqID = jobService.submitLastJob(context.getProject(), jobsToRun, true, command);
        }
        else
        {
            seqID = jobService.submitJob(context.getProject(), jobsToRun, mode == Mode.BUILD_AND_RUN, command);
        }

        pboard.setCurrentSubmissionSequence(seqID);

        MessagingHandler messagingHandler = pboard.getMessagingHandler();
        if (messagingHandler != null)
        {
            // Integer.valueOf parses the sequence ID string, so a non-numeric ID throws
            // NumberFormatException after the board has already stored it.
            messagingHandler.addSequenceID(Integer.valueOf(seqID));
        }

        LOG.debug("Submitted jobs with sequence ID #" + seqID);

        // The messages are only written to the debug log, and a null list is skipped.
        List<ServiceMessage> messages = jobService.getMessages();
        if (messages != null)
        {
            for (ServiceMessage message : messages)
            {
                int type = message.getType();
                String msg = message.getMsg();

                LOG.debug("Message(" + type + "): " + msg);
            }
        }
    }

    /**
     * Returns a {@link Job} ready to be scheduled: a clone of the job held by
     * the {@link JobSlot} if there is one, otherwise a new job built from the
     * slot.
     * 
     * @param processID
     * @param slot
     * @param applicable
     *            whether the profile is applicable; a new job for a
     *            non-applicable profile gets job number -5
     * @return a Job that can be directly used to schedule
     */
    Job getJobToRun(int processID, JobSlot slot, boolean applicable)
    {
        Job job = slot.getJob();
        if (job == null)
        {
            job = new Job();
            job.setIdent_process(processID);
            job.setIdent_profile(slot.getProfileID());
            job.setProfile_name(slot.getProfileName());
            job.setModele_name(slot.getModelName());

            // The job name (model name plus ".js") and ident -1 are set only when the single-node
            // handler's node type is "job"; otherwise they keep the Job defaults.
            if (getProdBoard().getSingleNodeHandler().getTypeNode().equals("job"))
            {
                job.setJob_name(slot.getModelName() + ".js");
                job.setIdent_job(-1);
            }

            // A new job takes its user from the board's context, whereas a cloned job below takes
            // the JVM's user.name property.
            job.setGeodesk_user(getProdBoard().getContext().getUser());

            job.setStatus_aspro("-");
            job.setStatus_maspro("-");
            job.setStatus_post("-");
            job.setStatus_list("-");

            if (!applicable)
            {
                job.setJob_number(Job.NON_APPLICABLE_NUMBER);
            }
        }
        else
        {
            // The ident and user below are set on the result of Job.clone, not directly on the
            // slot's job.
            job = Job.clone(job);
            // current job details
            job.setIdent_job(-1);
            job.setGeodesk_user(System.getProperty("user.name"));

        }

        return job;
    }

}
