/*
 * Controls jobs on an infrastructure, identified by JobID: reading and replacing dependency
 * parents, holding, releasing, cancelling, aborting or deleting, moving between queues,
 * reprioritising, and listing a project's active jobs; every operation reports failure as
 * InfraException.
 */
package com.rentatix.geodesk.infra.gen;

import com.rentatix.geodesk.generic.JobDetailI;

import java.util.List;

public interface JobControlServiceI {

	public List<JobID> getParents(JobID job) throws InfraException;
	public void setParents(JobID job, List<JobID> parents) throws InfraException;

	public void hold(JobID job) throws InfraException;
	public void release(JobID job) throws InfraException;
	public void delete(JobID job) throws InfraException;
	public void cancel(JobID job) throws InfraException;
	public void softAbort(JobID job) throws InfraException;
	public void hardAbort(JobID job) throws InfraException;
	
	public List<? extends JobDetailI> getActiveJobs(String project) throws InfraException;
	
	public void moveJob(JobID job, String queueName) throws InfraException;
	public void setPriorityOnJob(JobID job, Integer priority) throws InfraException;
	public void monitorList(final JobID job, final String project, final String sourcePath, final String destPath) throws InfraException;
	
}
