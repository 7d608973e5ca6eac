/*
 * Contract for moving jobs to another queue, reporting whether the move went ahead.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import java.awt.Component;
import java.util.List;

public interface ChangeQueueProcessor {

    boolean moveJobsToNewQueue(List<OneJobInfos> jobsInfos, String newQueueName, Component parent, QueueUpdateTrigger queueUpdateTrigger);

}
