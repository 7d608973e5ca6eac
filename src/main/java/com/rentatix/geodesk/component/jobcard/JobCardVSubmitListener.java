package com.rentatix.geodesk.component.jobcard;

import com.google.common.base.Optional;

/**
 * Callback to be notified when the {@link JobCardVSubmitPanel} change values.
 */
public interface JobCardVSubmitListener {

    /**
     * Notify one of the values.
     *
     * @param dataflow the dataflow
     * @param monoOrParallel whether the job is mono or parallel
     * @param queueName is the name of the destination queue
     * @param datahost is the datahost to use for the destination queue.
     */
    void changed(String dataflow, String monoOrParallel, Optional<String> queueName, String datahost);

    /**
     * No-op listener for callers that must pass a non-null listener but ignore changes. It holds
     * no state, so one shared instance serves all callers.
     */
    JobCardVSubmitListener NULL = new JobCardVSubmitListener() {
        @Override
        public void changed(String dataflow, String monoOrParallel, Optional<String> queueName, String datahost) {
            // do nothing
        }
    };
}
