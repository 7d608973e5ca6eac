/*
 * Turns the current DataDescription selection into job control definitions, and can refuse the
 * whole selection when any job sits in a stopped queue. hasSelection reuses getJobSelection for
 * that queue check, so both read the same context input and the same queue cache. Queues are
 * indexed by name once per call. Each selected description is then mapped to a job number, name,
 * URI and project.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.geodesk.component.queues.QueuesCache;
import com.rentatix.geodesk.generic.JobDetailI;
import com.rentatix.geodesk.infra.gen.GdkFileDataDescription;
import com.rentatix.geodesk.infra.gen.JobDataDescription;
import com.rentatix.geodesk.services.InfraJobServiceI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A standard implementation of the JobControlSelectionHandler interface. It uses
 * the queues cache to check the queue state and reads the jobs from the selection.
 * 
 */
public class DataDescriptionJobControlSelectionHandler implements JobControlSelectionHandler {
	@Override
	public boolean hasSelection(ContextI context, boolean forbidForStoppedQueues, InfraJobServiceI.InfraJobServiceID operation) {
		DataDescription[] selection = context.getInput(DataDescription[].class);
		// Null and empty arrays both count as no selection.
		boolean hasSelection = selection != null && selection.length > 0;
		if (!hasSelection)
			return false;
		if (forbidForStoppedQueues)
			return getJobSelection(context, true) != null;
		else
			return true;
	}

	@Override
	public List<JobControlDefinition> getJobSelection(ContextI context, boolean forbidForStoppedQueues) {
		DataDescription[] selection = context.getInput(DataDescription[].class);
		// A null selection gives an empty list rather than null, so the null test in hasSelection
		// would let it through.
		if (selection == null)
			return Collections.emptyList();

		List<OneQueue> allQueues = QueuesCache.getAllQueues(context);
		Map<String, OneQueue> queuesByQueueName = new HashMap<String, OneQueue>();
		// A null queue list leaves the map empty, so no job is ever found to be in a stopped
		// queue.
		if (allQueues != null)
			for (OneQueue oneQueue : allQueues)
				queuesByQueueName.put(oneQueue.getName(), oneQueue);

		List<JobControlDefinition> jobControlDefinitions = new ArrayList<JobControlDefinition>();
		for (DataDescription desc : selection) {
			// These defaults stay for a description of neither handled type, which is still added
			// with job number 0, an empty name and project, and no queue.
			int jobNumber = 0;
			String jobName = "";
			String queueName = null;
			String projectName = "";
			if (desc instanceof GdkFileDataDescription) {
				GdkFileDataDescription gDesc = (GdkFileDataDescription) desc;
				JobDetailI job = gDesc.getJob();
				// File descriptions without a job are skipped and add no definition.
				if (job == null)
					continue;
				jobNumber = job.getJobNumber();
				jobName = job.getJobName();
				queueName = (String) gDesc.getProperty("Queue");
				projectName = (String) gDesc.getProperty("Project");
			} else if (desc instanceof JobDataDescription) {
				JobDataDescription gDesc = (JobDataDescription) desc;
				jobNumber = (Integer) gDesc.getProperty("Job#");
				jobName = (String) gDesc.getProperty("Name");
				queueName = (String) gDesc.getProperty("Queue");
				projectName = (String) gDesc.getProperty("Project");
			}
			if (forbidForStoppedQueues) {
				OneQueue oneQueue = queuesByQueueName.get(queueName);
				// A queue name missing from the cache, including a null one, yields no queue and
				// does not block; only a found, non-running queue aborts the whole result with
				// null.
				if (oneQueue != null && !oneQueue.isRunning())
					return null;
			}

			jobControlDefinitions.add(new JobControlDefinition(jobNumber, jobName, desc.getURI(), projectName));
		}
		return jobControlDefinitions;
	}

	@Override
	public void clearSelection() {
		// Nothing to do
	}
}
