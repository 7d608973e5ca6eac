/*
 * Sends job-control requests to the infrastructure job service. Each public method names one
 * InfraJobServiceID request and packs the job's project, its number and any extra values as
 * alternating key and value strings for the private sendMessage. That helper logs the request,
 * adds the local user name, sends it through the inherited ClientService call, and turns the first
 * returned error into a ServiceException. Query methods then read their result from the decoder of
 * the same SoapClient.
 */
package com.rentatix.geodesk.services;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.commonservice.session.SessionServiceI;
import com.rentatix.gaia.communication.message.ServiceError;
import com.rentatix.gaia.communication.soap.client.SoapClient;
import com.rentatix.geodesk.generic.JobDetailI;
import com.rentatix.geodesk.infra.gen.JobID;
import com.rentatix.geodesk.services.InfraJobServiceI.InfraJobServiceID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class InfraJobService extends ClientService {
	private static final Logger LOG = Logger.getLogger(InfraJobService.class);

	public InfraJobService(SessionServiceI session) {
		super(session);
	}

	/**
	 * params must alternate key and value. MapUtils.putAll reads {project, P, job, 42} as
	 * project=P and job=42, and then user is added, so a hold request on job 42 of project P sends
	 * three entries.
	 */
	private SoapClient sendMessage(InfraJobServiceID serviceID, Object... params) throws ServiceException
	{
		LOG.info("Sending job control request: " + serviceID.name() + ' ' + StringUtils.join(params, ' '));
		Map<String, Object> map = MapUtils.putAll(new HashMap<String, Object>(), params);

		// The user is the login of the running JVM, taken from the user.name system property, and
		// it overrides any user key passed in params.
		String user = System.getProperty("user.name");
		map.put(InfraJobServiceI.PARAM_USER, user);

		// The enum constant's name is sent as the request name, for example HOLDJOB, so renaming a
		// constant changes what the server receives.
		SoapClient client = sendMessage(serviceID.name(), map, null);
		List<ServiceError> errors = client.getDecoder().getErrors();
		// Only the first error is reported, and its code and message form the exception text as
		// "CODE: message".
		if (!CollectionUtils.isEmpty(errors))
		{
			ServiceError error = errors.get(0);
			throw new ServiceException(error.getCode() + ": " + error.getMessage());
		}

		return client;
	}

	/**
	 * Job numbers travel as decimal strings, so number 42 becomes "42".
	 */
	public void holdJob(JobID job) throws ServiceException
	{
		sendMessage(InfraJobServiceID.HOLDJOB,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()));
	}

	public void releaseJob(JobID job) throws ServiceException
	{
		sendMessage(InfraJobServiceID.RELEASEJOB,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()));
	}

	public void cancelJob(JobID job) throws ServiceException
	{
		sendMessage(InfraJobServiceID.CANCELJOB,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()));
	}

	public void deleteJob(JobID job) throws ServiceException
	{
		sendMessage(InfraJobServiceID.DELETEJOB,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()));
	}

	public void softAbort(JobID job) throws ServiceException
	{
		sendMessage(InfraJobServiceID.SOFT_ABORT,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()));
	}

	public void hardAbort(JobID job) throws ServiceException
	{
		sendMessage(InfraJobServiceID.HARD_ABORT,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()));
	}

	public List<JobID> getJobDependencies(JobID job) throws ServiceException
	{
		SoapClient client = sendMessage(InfraJobServiceID.GETDEPS,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()));

		// The decoded data is cast without checking element types, so a mismatch surfaces only
		// when a caller reads an element.
		return (List<JobID>) client.getDecoder().getData();
	}

	public void setJobDependencies(JobID job, List<JobID> dependencies) throws ServiceException
	{
		// Parents are sent as one comma-separated string of each JobID's string form, so two
		// dependencies give "A,B" with no spaces.
		String parentsSpec = StringUtils.join(dependencies, ",");
		sendMessage(InfraJobServiceID.SETDEPS,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()),
				InfraJobServiceI.PARAM_PARENTS, parentsSpec);
	}

	public List<JobDetailI> getActiveJobs(String project) throws ServiceException
	{
		SoapClient client = sendMessage(InfraJobServiceID.GETACTIVEJOBS,
				InfraJobServiceI.PARAM_PROJECT, project);

		return (List<JobDetailI>) client.getDecoder().getData();
	}

	public void moveJob(JobID job, String newQueueName) throws ServiceException
	{
		sendMessage(InfraJobServiceID.MOVE_JOB,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()),
				InfraJobServiceI.PARAM_QUEUE, newQueueName);
	}

	/**
	 * String.valueOf on an Integer gives its decimal text, so a null priority is sent as the text
	 * "null".
	 */
	public void setPriorityOnJob(JobID job, Integer priority) throws ServiceException
	{
		sendMessage(InfraJobServiceID.SET_PRIORITY_ONJOB,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()),
				InfraJobServiceI.PARAM_PRIORITY, String.valueOf(priority));
	}

	/**
	 * Display, host and job name are sent as given, alongside the project and the job number.
	 */
	public void monitorList(JobID job, String display, String execHost, String jobName) throws ServiceException
	{
		sendMessage(InfraJobServiceID.MONITOR_LIST,
				InfraJobServiceI.PARAM_PROJECT, job.getProject(),
				InfraJobServiceI.PARAM_JOB, String.valueOf(job.getNumber()),
				InfraJobServiceI.PARAM_DISPLAY, display,
				InfraJobServiceI.PARAM_EXECHOST, execHost,
				InfraJobServiceI.PARAM_JOBNAME, jobName);
	}
}
