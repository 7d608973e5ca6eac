/*
 * Moves selected jobs to a named queue after two checks: if the jobs include ones from other
 * projects the move stops, and the user must confirm a dialog listing the jobs. Once confirmed,
 * the move runs as a background task under a progress monitor, calling the infra job service once
 * per job, then marks the progress done and asks the trigger to refresh the queue views.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.foundation.component.swingutil.BackgroundTaskI;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.dependencyeditor.JobControlDefinition;
import com.rentatix.geodesk.component.dependencyeditor.JobControlUtils;
import com.rentatix.geodesk.infra.gen.JobID;
import com.rentatix.geodesk.services.InfraJobService;
import com.rentatix.geodesk.services.ServiceException;

import java.awt.Component;
import java.util.List;

import org.apache.log4j.Logger;

public class MoveToQueueProcessor implements ChangeQueueProcessor {

    private static final Logger LOGGER = Logger.getLogger(MoveToQueueProcessor.class);

    /**
     * Appended only to the monitor title, not to the tracker name, so the monitor opens wider;
     * trimming it changes the window width.
     */
    private static final String SPACES_TO_MAKE_MONITOR_WIDER = "                           ";

    private final GDContext context_;

    public MoveToQueueProcessor(GDContext context) {
        context_ = context;
    }

    /**
     * Returns false without moving when the project check fails or the user declines; true means
     * the background move was started, not that it finished or succeeded.
     */
    @Override
    public boolean moveJobsToNewQueue(List<OneJobInfos> jobsInfos, String newQueueName, Component parent,
            QueueUpdateTrigger queueUpdateTrigger) {
        List<JobControlDefinition> jobs = QueuesUtils.convertToJobControlDefinition(jobsInfos);
        if (JobControlUtils.containsJobsFromOtherProjects(jobs, parent, context_)) {
            return false;
        }

        if (JobControlUtils.userRejectsMessage(jobs, "Move confirmation",
                "Move the following jobs to the queue " + newQueueName + " ?", parent)) {
            return false;
        }
        doMoveJobs(jobsInfos, newQueueName, parent, queueUpdateTrigger);
        return true;
    }

    private void doMoveJobs(List<OneJobInfos> jobsInfos, String newQueueName, Component parent,
            QueueUpdateTrigger queueUpdateTrigger) {
        // The service is looked up by key from the context's ServiceManager on every move.
        InfraJobService infraJobService = (InfraJobService) context_.getInput(ServiceManager.class)
                .get("INFRAJOBSERVICE");
        String name = "Moving jobs to queue " + newQueueName;
        ProgressTracker tracker = new ProgressTracker(name);
        SimpleTaskMonitor stm = new SimpleTaskMonitor(parent, name + SPACES_TO_MAKE_MONITOR_WIDER, tracker);
        stm.startBackgroundTask(new MoveJobsBackgroundTask(name, jobsInfos, newQueueName, tracker, infraJobService,
                queueUpdateTrigger));
    }

    private static class MoveJobsBackgroundTask implements BackgroundTaskI {

        private static final int ONE_HUNDRETH_PERCENT = 100;

        private final String name;
        private final List<OneJobInfos> jobsInfos;
        private final String newQueueName;
        private final ProgressTracker tracker;
        private final InfraJobService infraJobService;
        private final QueueUpdateTrigger queueUpdateTrigger;

        public MoveJobsBackgroundTask(String name, List<OneJobInfos> jobsInfos, String newQueueName,
                ProgressTracker tracker, InfraJobService infraJobService, QueueUpdateTrigger queueUpdateTrigger) {
            this.name = name;
            this.jobsInfos = jobsInfos;
            this.newQueueName = newQueueName;
            this.tracker = tracker;
            this.infraJobService = infraJobService;
            this.queueUpdateTrigger = queueUpdateTrigger;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void doUIWork() {
        }

        @Override
        public void doBackgroundWork() {
            try {
                int counter = 1;
                for (OneJobInfos oneJobInfo : jobsInfos) {
                    String movingJobMessage = "Moving " + oneJobInfo.getJobName() + " to queue " + newQueueName;
                    // Progress is reported before each job is moved, using integer division: with
                    // 3 jobs it shows 33, 66, then 100, so 100 appears while the last job is still
                    // moving.
                    tracker.setProgress(movingJobMessage, ONE_HUNDRETH_PERCENT * counter / jobsInfos.size());
                    // The service identifies a job by its project name and job number.
                    JobID jobID = new JobID(oneJobInfo.getProjectName(), oneJobInfo.getJobNumber());
                    infraJobService.moveJob(jobID, newQueueName);
                    counter++;
                }

                // Done and the refresh happen only if every job moved; a ServiceException on any
                // job stops the loop, leaves earlier jobs already moved, reports the failure and
                // skips the refresh.
                tracker.setDone();
                queueUpdateTrigger.triggerUpdate();
            } catch (ServiceException e) {
                LOGGER.error("Failed to execute " + name, e);
                tracker.setFailure(e.getMessage());
            }
        }
    }
}
