/*
 * Names the infrastructure job requests and the parameter keys that InfraJobService sends with
 * them.
 */
package com.rentatix.geodesk.services;

public interface InfraJobServiceI
{
	/**
	 * Each constant's name() is sent as the request name, so its spelling here is what reaches the
	 * server.
	 */
	enum InfraJobServiceID
	{
	    GETDEPS,

	    SETDEPS,

	    HOLDJOB,

	    RELEASEJOB,

	    CANCELJOB,

	    SOFT_ABORT,

	    HARD_ABORT,

	    DELETEJOB,

	    /** Get the list of active jobs for a given project. */
	    GETACTIVEJOBS,

	    MOVE_JOB,

	    SET_PRIORITY_ONJOB,

	    MONITOR_LIST;
	}

	/**
	 * InfraJobService adds this key to every request, holding the local login name.
	 */
	static final String PARAM_USER = "user";

	static final String PARAM_PROJECT = "project";

	static final String PARAM_JOB = "job";

	static final String PARAM_PARENTS = "parents";

	static final String PARAM_QUEUE = "queue";

	static final String PARAM_PRIORITY = "priority";

	static final String PARAM_DISPLAY = "display";

	static final String PARAM_EXECHOST = "exechost";

	static final String PARAM_JOBNAME = "jobname";


}
