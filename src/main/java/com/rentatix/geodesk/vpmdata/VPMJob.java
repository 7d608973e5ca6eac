/*
 * Holds one job row as a plain bean and exposes it through JobDetailI, whose methods read the same
 * fields under other names: getJobNumber returns job, getDetailedStatus returns status, getJobName
 * and toString return name, and getRemoteJobNumber returns remotejob. Timestamps are stored as
 * java.sql.Timestamp and become new GDate objects only through getExecStart and getExecEnd. Jobs
 * sort by job number, and the latest_version string is read as a flag. Setters store whatever they
 * receive without checks.
 */
package com.rentatix.geodesk.vpmdata;

import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.geodesk.generic.JobDetailI;

import java.sql.Timestamp;

public class VPMJob implements JobDetailI {

	private static final long serialVersionUID = 7063222717387072398L;

	/**
	 * Long record id, separate from the int job number that getJobNumber and compareTo use.
	 */
	private long id;

	private int job;

	private String status;

	private int dependencies;

	private int priority;

	private int maxnodes;

	private int minnodes;

	/**
	 * Backs both the Gsfile and the Js_file accessor pairs, so a value set through either pair is
	 * read back through both.
	 */
	private String js_file;

	private String datahost;

	private String queue;

	private String project;

	private String actor;

	private int nodes;

	private int version;

	private int remotejob;

	/**
	 * Text flag: isLatestVersion is true only when it equals exactly T, so null, empty or
	 * lowercase t all count as false.
	 */
	private String latest_version;

	private String submitted_by;

	private String created_by;

	private Timestamp submitted;

	/**
	 * getExecStart and getExecEnd convert these two to GDate; the other timestamps are returned as
	 * Timestamp.
	 */
	private Timestamp execution_start;

	private Timestamp execution_end;

	private Timestamp status_achieved;

	private Timestamp created;

	private String process;

	private String name;

	private String testjob;

	private String tapehost;

	private String input_tape_type;

	private String output_tape_type;

	private String notification_code;

	private String instructions;

	private String exechost;

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public int getJob() {
		return job;
	}

	public void setJob(final int job) {
		this.job = job;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public int getDependencies() {
		return dependencies;
	}

	public void setDependencies(final int dependencies) {
		this.dependencies = dependencies;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(final int priority) {
		this.priority = priority;
	}

	/**
	 * Reads the same field as getJs_file.
	 */
	public String getGsfile() {
		return js_file;
	}

	public void setGsfile(final String gsfile) {
		js_file = gsfile;
	}

	public String getDatahost() {
		return datahost;
	}

	public void setDatahost(final String datahost) {
		this.datahost = datahost;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(final String queue) {
		this.queue = queue;
	}

	public int getNodes() {
		return nodes;
	}

	public void setNodes(final int nodes) {
		this.nodes = nodes;
	}

	public String getJs_file() {
		return js_file;
	}

	public void setJs_file(final String js_file) {
		this.js_file = js_file;
	}

	public String getProject() {
		return project;
	}

	public void setProject(final String project) {
		this.project = project;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(final String actor) {
		this.actor = actor;
	}

	public int getMaxnodes() {
		return maxnodes;
	}

	public void setMaxnodes(final int maxnodes) {
		this.maxnodes = maxnodes;
	}

	public int getMinnodes() {
		return minnodes;
	}

	public void setMinnodes(final int minnodes) {
		this.minnodes = minnodes;
	}

	public String getSubmitted_by() {
		return submitted_by;
	}

	public void setSubmitted_by(final String submitted_by) {
		this.submitted_by = submitted_by;
	}

	public String getCreated_by() {
		return created_by;
	}

	public void setCreated_by(final String created_by) {
		this.created_by = created_by;
	}

	public Timestamp getSubmitted() {
		return submitted;
	}

	public void setSubmitted(final Timestamp submitted) {
		this.submitted = submitted;
	}

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(final Timestamp created) {
		this.created = created;
	}

	public Timestamp getExecution_start() {
		return execution_start;
	}

	public void setExecution_start(final Timestamp execution_start) {
		this.execution_start = execution_start;
	}

	public Timestamp getExecution_end() {
		return execution_end;
	}

	public void setExecution_end(final Timestamp execution_end) {
		this.execution_end = execution_end;
	}

	public Timestamp getStatus_achieved() {
		return status_achieved;
	}

	public void setStatus_achieved(final Timestamp status_achieved) {
		this.status_achieved = status_achieved;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(final String process) {
		this.process = process;
	}

	public String getTestjob() {
		return testjob;
	}

	public void setTestjob(final String testjob) {
		this.testjob = testjob;
	}

	public String getTapehost() {
		return tapehost;
	}

	public void setTapehost(final String tapehost) {
		this.tapehost = tapehost;
	}

	public String getInput_tape_type() {
		return input_tape_type;
	}

	public void setInput_tape_type(final String input_tape_type) {
		this.input_tape_type = input_tape_type;
	}

	public String getOutput_tape_type() {
		return output_tape_type;
	}

	public void setOutput_tape_type(final String output_tape_type) {
		this.output_tape_type = output_tape_type;
	}

	public String getNotification_code() {
		return notification_code;
	}

	public void setNotification_code(final String notification_code) {
		this.notification_code = notification_code;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(final String instructions) {
		this.instructions = instructions;
	}

	@Override
	public int getVersion() {
		return version;
	}

	public void setVersion(final int version) {
		this.version = version;
	}

	public int getRemotejob() {
		return remotejob;
	}

	public void setRemotejob(final int remotejob) {
		this.remotejob = remotejob;
	}

	public String getLatest_version() {
		return latest_version;
	}

	public void setLatest_version(final String latest_version) {
		this.latest_version = latest_version;
	}

	/**
	 * The plain status string doubles as the detailed status, with nothing added.
	 */
	@Override
	public String getDetailedStatus() {
		return getStatus();
	}

	@Override
	public int getJobNumber() {
		return getJob();
	}

	@Override
	public String getJobName() {
		return name;
	}

	public String getExechost() {
		return exechost;
	}

	public void setExechost(final String exechost) {
		this.exechost = exechost;
	}

	/**
	 * Sorts ascending by job number using the sign of the difference. For example, job 5 against
	 * job 9 gives -4, so job 5 comes first.
	 */
	@Override
	public int compareTo(final JobDetailI o) {
		return getJobNumber() - o.getJobNumber();
	}

	/**
	 * Returns the job name, which is null until setName is called.
	 */
	@Override
	public String toString() {
		return getJobName();
	}

	/**
	 * Builds a new GDate from the epoch milliseconds on each call, and returns null when no start
	 * time is set.
	 */
	@Override
	public GDate getExecStart() {
		return execution_start == null ? null : new GDate(execution_start
				.getTime());
	}

	@Override
	public GDate getExecEnd() {
		return execution_end == null ? null : new GDate(execution_end.getTime());
	}

	/**
	 * The literal is on the left, so a null latest_version yields false rather than an exception.
	 */
	@Override
	public boolean isLatestVersion() {
		return "T".equals(getLatest_version());
	}

	@Override
	public int getRemoteJobNumber() {
		return getRemotejob();
	}
}
