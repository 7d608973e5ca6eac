/*
 * Contract between job-control commands and whatever view supplies the selected jobs. It covers
 * the applicability test, fetching the selection with optional stopped-queue filtering, and
 * clearing the selection after a successful run.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.geodesk.services.InfraJobServiceI;

import java.util.List;

public interface JobControlSelectionHandler
{
   boolean hasSelection(ContextI context, boolean forbidForStopedQueues, InfraJobServiceI.InfraJobServiceID operationID);

   List<JobControlDefinition> getJobSelection(ContextI context,
                                              boolean forbidForStopedQueue);

   void clearSelection();
}
