/*
 * Assembles the queue-monitoring floating panel: a model lists the queues in use, and a
 * MultiQueuePanel is wired with an infos provider that summarizes jobs per queue, a drop handler
 * that opens a job card for files dropped on a queue, and a processor that moves jobs between
 * queues. The provider fetches in-progress jobs from any time plus finished jobs from the last
 * day, then groups them by queue name into one QueueInfos per queue. The drop handler resolves
 * dropped files to canonical paths before opening the job card with the target queue preselected.
 */
package com.rentatix.gaia.application.geodesk3.projectbrowser;

import com.rentatix.gaia.application.geodesk3.queues.MoveToQueueProcessor;
import com.rentatix.gaia.application.geodesk3.queues.MultiQueuePanel;
import com.rentatix.gaia.application.geodesk3.queues.QueueInfos;
import com.rentatix.gaia.application.geodesk3.queues.QueueInfosProvider;
import com.rentatix.gaia.application.geodesk3.queues.QueuesDropHandler;
import com.rentatix.gaia.application.geodesk3.queues.StatusHelper;
import com.rentatix.gaia.foundation.component.floating.FloatingPanel;
import com.rentatix.gaia.foundation.component.floating.FloatingPanelBuilder;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.jobcard.JobCardComponent;
import com.rentatix.geodesk.component.jobs.JobsModel;
import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.geodesk.component.queues.QueuesModel;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

final class QueuePanelCreator {

    private static final Logger LOGGER = Logger.getLogger(QueuePanelCreator.class);

    private QueuePanelCreator() {
    }

    /**
     * Each call builds fresh models and helpers from gdContext; parentContainer goes only to the
     * drop handler, which uses it as the job card's parent.
     */
    static FloatingPanel<MultiQueuePanel> create(GDContext gdContext, Container parentContainer) {
        QueuesModel queuesModel = new QueuesModel(gdContext);
        List<OneQueue> queues = queuesModel.getQueuesInUse();
        QueueInfosProvider queueInfosProvider = new VPMQueueInfosProvider(gdContext);
        QueuesDropHandler vpmQueuesDropHandler = new VPMQueuesDropHandler(gdContext, parentContainer);
        MoveToQueueProcessor moveToQueueProcessor = new MoveToQueueProcessor(gdContext);
        MultiQueuePanel multiQueuePanel = new MultiQueuePanel(queues, queueInfosProvider, vpmQueuesDropHandler,
                moveToQueueProcessor, gdContext);
        return FloatingPanelBuilder.init().withAttachBackButton().build(multiQueuePanel, "Queues monitoring");
    }

    private static class VPMQueueInfosProvider implements QueueInfosProvider {

        /**
         * These two flags are passed as the onlyLastDay argument of the fetcher, naming the time
         * window each of the two queries uses.
         */
        private static final boolean ONLY_LAST_DAY = true;
        private static final boolean ANYTIME = false;

        private final JobsModel jobsModel_;

        VPMQueueInfosProvider(GDContext gdContext) {
            this.jobsModel_ = new JobsModel(gdContext);
        }

        /**
         * Both fetches go through the shared fetcher, whose method is synchronized, so concurrent
         * refreshes query one at a time. The returned map holds only queues with at least one
         * matching job; a queue with no such job gets no entry rather than an empty QueueInfos.
         */
        @Override
        public Map<OneQueue, QueueInfos> getInfosForQueues(List<OneQueue> queuesToQuery, boolean forceRefresh) {
            List<VPMJob> allVPMJobs = new ArrayList<>();
            VPMQueueJobsFetcher jobsFetcher = VPMQueueJobsFetcher.instance();
            allVPMJobs.addAll(jobsFetcher.queryVPMJobs(queuesToQuery, StatusHelper.JOBS_IN_PROGRESS_STATUSES, ANYTIME,
                    jobsModel_));
            allVPMJobs.addAll(jobsFetcher.queryVPMJobs(queuesToQuery, StatusHelper.JOBS_FINISHED_STATUSES,
                    ONLY_LAST_DAY, jobsModel_));

            // Jobs report their queue as a plain name, so queues are indexed by name; if two
            // queues share a name, the later one in the list wins.
            Map<String, OneQueue> queuesByQueueName = new HashMap<>();
            for (OneQueue oneQueue : queuesToQuery) {
                queuesByQueueName.put(oneQueue.getName(), oneQueue);
            }

            Map<OneQueue, QueueInfos> queueInfosByQueueName = new HashMap<>();
            for (VPMJob vpmJob : allVPMJobs) {
                String status = vpmJob.getStatus();
                if (status == null) {
                    continue;
                }
                // Membership is tested on the lowercased status, so a job reported with upper-case
                // letters still matches a list entry written in lower case. Jobs whose status
                // falls in neither list are skipped even though the queries asked for these
                // statuses.
                String lowerCaseStatus = status.toLowerCase();
                if (StatusHelper.JOBS_IN_PROGRESS_STATUSES.contains(lowerCaseStatus)
                        || StatusHelper.JOBS_FINISHED_STATUSES.contains(lowerCaseStatus)) {
                    // Jobs whose queue is not among queuesToQuery get no mapping here and are
                    // dropped.
                    OneQueue oneQueue = queuesByQueueName.get(vpmJob.getQueue());
                    if (oneQueue != null) {
                        QueueInfos queueInfos = getOrCreateQueueInfos(queueInfosByQueueName, oneQueue);
                        queueInfos.updateFromVPMJob(vpmJob);
                    }
                }
            }
            return queueInfosByQueueName;
        }

        /**
         * Creates an empty QueueInfos the first time a queue gets a job, so every later job of
         * that queue accumulates into the same instance.
         */
        private QueueInfos getOrCreateQueueInfos(Map<OneQueue, QueueInfos> queueInfosByQueueName, OneQueue oneQueue) {
            QueueInfos queueInfos = queueInfosByQueueName.get(oneQueue);
            if (queueInfos == null) {
                queueInfos = new QueueInfos();
                queueInfosByQueueName.put(oneQueue, queueInfos);
            }
            return queueInfos;
        }
    }

    private static class VPMQueuesDropHandler implements QueuesDropHandler {

        private GDContext gdContext_;

        private Container parentContainer_;

        VPMQueuesDropHandler(GDContext gdContext, Container parentContainer) {
            gdContext_ = gdContext;
            parentContainer_ = parentContainer;
        }

        /**
         * Files whose canonical path can't be resolved are logged and skipped; if none remain, no
         * job card opens. Otherwise one card receives all remaining paths at once.
         */
        @Override
        public void jobFilesDropped(String queueName, List<File> jobFiles) {
            List<String> jobCanonicalPaths = new ArrayList<String>();
            for (File jobFile : jobFiles) {
                String jobCanonicalPath = null;
                try {
                    jobCanonicalPath = jobFile.getCanonicalPath();
                } catch (IOException e) {
                    LOGGER.warn(e.getMessage(), e);
                }

                if (jobCanonicalPath == null) {
                    continue;
                }

                jobCanonicalPaths.add(jobCanonicalPath);
            }

            if (jobCanonicalPaths.isEmpty()) {
                return;
            }

            JobCardComponent jobCardComponent = new JobCardComponent("Job Card", jobCanonicalPaths, gdContext_,
                    parentContainer_);
            // Preselects the queue the files were dropped on.
            jobCardComponent.selectQueue(queueName);
            jobCardComponent.setVisible(true);
        }
    }
}
