/*
 * Fetches jobs with the given statuses for a list of queues, splitting the queue list into blocks
 * of at most 500 so each job-model query stays bounded, and concatenating the results in block
 * order. A single shared instance serializes all callers through its synchronized method.
 */
package com.rentatix.gaia.application.geodesk3.projectbrowser;

import com.rentatix.geodesk.component.jobs.JobsModel;
import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.geodesk.vpmdata.VPMJob;
import com.rentatix.toolkit.tools.BlockProcessor;

import java.util.ArrayList;
import java.util.List;

class VPMQueueJobsFetcher {

    private static final int VPM_QUERY_BLOCK_SIZE = 500;

    private static VPMQueueJobsFetcher instance = new VPMQueueJobsFetcher();

    static VPMQueueJobsFetcher instance() {
        return instance;
    }

    synchronized List<VPMJob> queryVPMJobs(List<OneQueue> queuesToQuery, final List<String> jobsStatuses,
            boolean onlyLastDay, final JobsModel jobsModel) {
        final List<VPMJob> allVPMJobs = new ArrayList<VPMJob>();
        BlockProcessor.process(queuesToQuery, VPM_QUERY_BLOCK_SIZE, new BlockProcessor.Processor<OneQueue>() {

            @Override
            public boolean process(List<OneQueue> partialQueueList) {
                allVPMJobs.addAll(jobsModel.getJobsForQueuesAndStatuses(partialQueueList, jobsStatuses, onlyLastDay));
                return false;
            }
        });
        return allVPMJobs;
    }
}
