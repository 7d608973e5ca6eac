/*
 * Callback receiving the files dropped for a queue, identified by name.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import java.io.File;
import java.util.List;

public interface QueuesDropHandler
{
   void jobFilesDropped(String queueName, final List<File> filesList);
}
