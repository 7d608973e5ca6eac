/*
 * Handles job submission and job-sequence control. Each method builds a parameter map keyed by
 * JobServiceI constants, sends it under a request name through the inherited
 * ClientService.sendMessage, and reads any answer from the returned SoapClient's decoder. Submit,
 * build and preview calls also pass the job list as payload and store the returned service
 * messages for the calling thread, which getMessages returns later.
 */
package com.rentatix.geodesk.services;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.commonservice.session.SessionServiceI;
import com.rentatix.gaia.communication.message.ServiceMessage;
import com.rentatix.gaia.communication.soap.client.SoapClient;
import com.rentatix.geodesk.data.Job;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobService extends ClientService implements JobServiceI {

	/*
	 * Service messages returned by the last job request, kept per calling
	 * thread so that they need not be passed to every caller.
	 */
	private ThreadLocal<List<ServiceMessage>> _messages = new ThreadLocal<List<ServiceMessage>>();

	public JobService(SessionServiceI session) {
		super(session);
	}

	/**
	 * Returns the messages of the last submit, build or preview call made on the current thread,
	 * or null if this thread has made none. gdksub and the sequence controls leave it unchanged.
	 */
	public List<ServiceMessage> getMessages() {
		return _messages.get();
	}

	/**
	 * Returns the reply's MESSAGE parameter as text.
	 */
	public String gdksub(String project, String job, String user,
			String command) {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put(JobServiceI.PROJECTNAME, project);
		parameters.put(JobServiceI.JOB, job);
		parameters.put(JobServiceI.USER, user);
		parameters.put(JobServiceI.COMMAND, command);

		SoapClient client = sendMessage(GDKSUB, parameters, null);

		return (String) client.getDecoder().getParameters().get(MESSAGE);
	}

	/**
	 * Stop, suspend and resume send the same two keys and differ only in the request name, and
	 * none of them reads the reply.
	 */
	public void stop(String jobSequenceId, String project) {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put(JobServiceI.PROJECTNAME, project);
		parameters.put(JobServiceI.JOB_SEQUENCE_ID, jobSequenceId);

		sendMessage(STOP_JOB_SEQUENCE, parameters, null);
	}

	public void suspend(String jobSequenceId, String project) {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put(JobServiceI.PROJECTNAME, project);
		parameters.put(JobServiceI.JOB_SEQUENCE_ID, jobSequenceId);

		sendMessage(SUSPEND_JOB_SEQUENCE, parameters, null);
	}

	public void resume(String jobSequenceId, String project) {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put(JobServiceI.PROJECTNAME, project);
		parameters.put(JobServiceI.JOB_SEQUENCE_ID, jobSequenceId);

		sendMessage(RESUME_JOB_SEQUENCE, parameters, null);
	}

	public String submitJob(String projectName, List<Job> jobList, boolean run,
			String cmd) {
		Map<String, Object> param = new HashMap<>();
		param.put(JobServiceI.PROJECTNAME, projectName);
		// Flags travel as the strings "true" or "false" through boolString.
		param.put(JobServiceI.RUN, boolString(run));
		param.put(JobServiceI.COMMAND, cmd);

		// The job list goes as the third argument of the request, not inside the map.
		SoapClient client = sendMessage(JobServiceI.RUNJOB, param, jobList);
		// Overwrites this thread's stored messages, so a second call on the same thread replaces
		// the first call's messages before getMessages reads them.
		_messages.set(client.getDecoder().getServiceMessages());

		// The reply is read under the same JOB_SEQUENCE_ID key that stop, suspend and resume send.
		return (String) client.getDecoder().getParameters()
				.get(JOB_SEQUENCE_ID);
	}

	public String buildJobs(List<Job> jobs, String projectName) {
		Map<String, Object> param = new HashMap<>();
		param.put(JobServiceI.PROJECTNAME, projectName);

		SoapClient client = new SoapClient(this);
		client = sendMessage(JobServiceI.BUILDJOB, param, jobs);
		_messages.set(client.getDecoder().getServiceMessages());

		return (String) client.getDecoder().getParameters()
				.get(JOB_SEQUENCE_ID);
	}

	public String submitJobTO2(String projectName, List<Job> jobList,
			boolean run, String cmd, boolean reRun) {
		Map<String, Object> param = new HashMap<>();
		param.put(JobServiceI.PROJECTNAME, projectName);
		param.put(JobServiceI.RUN, boolString(run));
		param.put(JobServiceI.COMMAND, cmd);
		// RERUN is the one parameter this variant adds to the RUNJOB set.
		param.put(JobServiceI.RERUN, boolString(reRun));

		SoapClient client = sendMessage(JobServiceI.RUNTO2, param, jobList);
		_messages.set(client.getDecoder().getServiceMessages());

		return (String) client.getDecoder().getParameters()
				.get(JOB_SEQUENCE_ID);
	}

	public String submitLastJob(String projectName, List<Job> jobList,
			boolean run, String cmd) {
		Map<String, Object> param = new HashMap<>();
		param.put(JobServiceI.PROJECTNAME, projectName);
		param.put(JobServiceI.RUN, boolString(run));
		param.put(JobServiceI.COMMAND, cmd);

		SoapClient client = sendMessage(JobServiceI.RUNLASTJOB, param, jobList);
		_messages.set(client.getDecoder().getServiceMessages());

		return (String) client.getDecoder().getParameters()
				.get(JOB_SEQUENCE_ID);
	}

	public String previewJob(String projectName, List<Job> jobList) {
		Map<String, Object> param = new HashMap<>();
		param.put(JobServiceI.PROJECTNAME, projectName);

		SoapClient client = sendMessage(JobServiceI.PREVIEWJOB, param, jobList);
		_messages.set(client.getDecoder().getServiceMessages());

		return (String) client.getDecoder().getParameters()
				.get(JOB_SEQUENCE_ID);

	}

	private String boolString(boolean b) {
		return b ? "true" : "false";
	}

}
