/*
 * Holds the constants for job requests: the type and status values of job messages, the request
 * names that JobService sends, and the keys of their parameters.
 */
package com.rentatix.geodesk.services;

import com.rentatix.gaia.communication.clientapi.ServiceI;

public interface JobServiceI extends ServiceI {
	/**
	 * Values of a job message's type: plain text, a build failure or a job failure.
	 */
	public static final String JOB_MESSAGE_TYPE_MESSAGE = "message";
	public static final String JOB_MESSAGE_TYPE_BUILD_ERROR = "ErrorBuild";
	public static final String JOB_MESSAGE_TYPE_ERROR = "ErrorJob";

	/**
	 * Status values of job messages, from deferred and continuing through to the end of a
	 * submission or a preview.
	 */
	public static final String JOB_MESSAGE_DEFERRED = "deffered";
	public static final String JOB_MESSAGE_CONTINUE = "continue";
	public static final String JOB_MESSAGE_END_OF_SUBMISSION = "end";
	public static final String JOB_MESSAGE_END_OF_PREVIEW = "endPreview";

	/**
	 * Request names, each passed unchanged as the name of a request.
	 */
	public static final String RUNLASTJOB = "RUNLASTJOB";
	public static final String RUNTO2 = "RUNTO2";
	public static final String RERUN = "RERUN";
	public static final String BUILDJOB = "BUILDJOB";
	public static final String RUNJOB = "RUNJOB";
	/**
	 * RUN and RERUN are also parameter keys, and JobService gives them the value "true" or
	 * "false".
	 */
	public static final String RUN = "RUN";
	public static final String PREVIEWJOB = "PREVIEWJOB";
	public static final String RESUME_JOB_SEQUENCE = "RESUME_JOB_SEQUENCE";
	public static final String SUSPEND_JOB_SEQUENCE = "SUSPEND_JOB_SEQUENCE";
	public static final String STOP_JOB_SEQUENCE = "STOP_JOB_SEQUENCE";
	/**
	 * Parameter keys. JOB_SEQUENCE_ID is both sent to the sequence controls and read from submit
	 * replies.
	 */
	public static final String JOB_SEQUENCE_ID = "JOB_SEQUENCE_ID";
	public static final String MESSAGE = "MESSAGE";
	public static final String GDKSUB = "GDKSUB";
	public static final String COMMAND = "COMMAND";
	public static final String USER = "USER";
	public static final String JOB = "JOB";
	public static final String PROJECTNAME = "PROJECTNAME";

	public static final String GETJOB = "GETJOB";
	public static final String GETLIST = "GETLIST";
	
}
