/*
 * Feeds job records straight into a QueueInfos, without a server, and checks how it orders its
 * list, which jobs the filter keeps and what it counts.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import static org.junit.Assert.assertEquals;

import com.rentatix.geodesk.vpmdata.VPMJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * What a queue tile counts and lists: the counts are those of the queue whatever the filters; the
 * list keeps the jobs of the statuses, projects and users accepted, jobs in progress first.
 */
public class QueueRulesTest
{
	/**
	 * Sets only the fields the tile reads: number, name, project, creator and status.
	 */
	private static VPMJob job(int number, String name, String project, String user, String status)
	{
		VPMJob j = new VPMJob();
		j.setJob(number);
		j.setName(name);
		j.setProject(project);
		j.setCreated_by(user);
		j.setStatus(status);
		return j;
	}

	private static List<String> names(QueueInfos infos)
	{
		List<String> names = new ArrayList<String>();
		for (OneJobInfos j : infos.getJobsInfos())
			names.add(j.getJobName());
		return names;
	}

	@Test
	public void countsIgnoreTheFiltersWhileTheListFollowsThemJobsInProgressFirst() throws Exception
	{
		QueueInfos infos = new QueueInfos();
		infos.updateFromVPMJob(job(1, "done", "demo", "alice", "success"));
		// Statuses are mixed in case, "Running" and "started", and both are expected to count as
		// running.
		infos.updateFromVPMJob(job(2, "run", "demo", "alice", "Running"));
		infos.updateFromVPMJob(job(3, "start", "demo", "bob", "started"));
		infos.updateFromVPMJob(job(4, "wait", "demo", "alice", "submitted"));
		infos.updateFromVPMJob(job(5, "hold", "demo", "alice", "held"));
		infos.updateFromVPMJob(job(6, "stop", "demo", "alice", "cancelled"));
		infos.updateFromVPMJob(job(7, "lost", "other", "alice", "lost"));
		// The order seen: submitted, then started and running, then held, then finished jobs.
		assertEquals(Arrays.asList("wait", "start", "run", "hold", "done", "lost", "stop"), names(infos));

		QueuesFilter filter = new QueuesFilter();
		filter.addStatusesToBeRejected("held", "success");
		filter.addProjectToShow("demo");
		filter.addUserToShow("alice");
		// Held and success are rejected, and only one project and one user are kept, so job 3
		// (another user) and job 7 (another project) drop out too.
		infos.setFilter(filter);
		assertEquals(Arrays.asList("wait", "run", "stop"), names(infos));
		// running and started, submitted, held, failed (cancelled, lost), success
		assertEquals(Arrays.asList(2, 1, 1, 2, 1), Arrays.asList(infos.getRunning(), infos.getSubmitted(), infos.getHeld(),
				infos.getFailed(), infos.getSuccess()));

		filter.addStatusesToBeAccepted("held");
		filter.showAllUsers();
		// The filter is reset before it is set again, so that the jobs dropped by the first filter
		// come back.
		infos.resetFilter();
		infos.setFilter(filter);
		assertEquals(Arrays.asList("wait", "start", "run", "hold", "stop"), names(infos));
	}
}
