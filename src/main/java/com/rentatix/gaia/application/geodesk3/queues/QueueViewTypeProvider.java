/*
 * Gives the jobs table model the layout to use on each cell read.
 */
package com.rentatix.gaia.application.geodesk3.queues;

interface QueueViewTypeProvider
{
   QueueViewType getQueueViewType();
}
