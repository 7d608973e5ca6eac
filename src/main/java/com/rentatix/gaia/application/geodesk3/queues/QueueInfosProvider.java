/*
 * Supplies one QueueInfos per requested queue, returned in a map keyed by that queue.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import com.rentatix.geodesk.component.queues.OneQueue;

import java.util.List;
import java.util.Map;

public interface QueueInfosProvider
{
   Map<OneQueue, QueueInfos> getInfosForQueues(List<OneQueue> queues, boolean keepHistory);
}
