/*
 * Single-method callback that asks its implementer to run an update.
 */
package com.rentatix.gaia.application.geodesk3.queues;

public interface QueueUpdateTrigger
{
   void triggerUpdate();
}
