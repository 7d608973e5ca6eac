package com.rentatix.geodesk.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enumeration of possible states of a Job.
 * 
 */
public enum JobState {
	/** Job just submitted */
	SUBMITTED,
	/** Job Build OK, pending analysis, after submit */
	BUILT,
	/** Job Analysis OK, pending for execution */
	//TODO: see if we really need this state, as it is probably reachable 
	//only after a job has been killed manually, and if we mode to this
	//state we will lose the possibility to get the job status in some
	//other cases
	ANA_OK, 
	/** Job returns in ANAL state, pending for execution */
	ANA_ERR,
	/** Job ends successfully */
	OK, 
	/** Job ends in error */
	ERROR, 
	/** Job in lost state */
	LOST, 
	/** Job state has not been recognized */
	UNKNOWN;
	
	public static final String RUNNING_STATUS = "RUNNING";
	public static final String STARTED_STATUS = "STARTED";
	public static final String FAILED_STATUS = "FAILED";
	public static final String NOT_APPLICABLE = "N/A";
	private static List<String> SUBMITTED_STATUSES = Collections.unmodifiableList(
			Arrays.asList("CREATED", "LAUNCHED", "SUBMITTED", "SUBMITT", "READYTORUN", 
				"HELD", "STARTED", RUNNING_STATUS, "SUSPENDED", "SUB","WAIT",
				"SUB_TO2","SUB_AUTO"));
	private static List<String> ERROR_STATUSES = Collections.unmodifiableList(Arrays.asList(ERROR.name(), 
			"LOST","LOST_A","LOST_U", "CANCELLED", "CANCELL", "FAILED", "ABORTING", "ABORTED",
			"SULLEN", "ERR_EXEC","ERR_BUILD","ERR_SUB","ERR_ANAL","NO_RUN"));
	private static List<String> CANCELLED_STATUSES = Collections.unmodifiableList(Arrays.asList("CANCELLED", "CANCELL"));
	private static List<String> OK_STATUSES = Collections.unmodifiableList(Arrays.asList(OK.name(), 
			"SUCCESS","OK_EXEC","OK_SCRIPT"));
	
	
	
	/* Status in geodesk */
	private static List<String> SUBMITTED_STATUSES_GEODESK = Collections.unmodifiableList(Arrays.asList("Sub","Sub_TO2","Sub_auto"));
	private static List<String> ERROR_STATUSES_GEODESK = Collections.unmodifiableList(Arrays.asList("Err_Anal","Err_Exec"));
	
	/**
	 * Static initialisers run in textual order, so the lists above are filled before the block
	 * below reads them.
	 */
	private static Map<String, JobState> MAPPING = new HashMap<String, JobState>();
	static
	{
		// A status in more than one list keeps the state of the last put. LOST and ANA_ERR are
		// never produced by getState, since "LOST" maps to ERROR.
		for (String s: SUBMITTED_STATUSES) {MAPPING.put(s, SUBMITTED);}
		for (String s: ERROR_STATUSES) {MAPPING.put(s, ERROR);}
		for (String s: OK_STATUSES) {MAPPING.put(s, OK);}
		// Specific cases
		MAPPING.put("OK_ANAL", ANA_OK);
		MAPPING.put("OK_BUILD", BUILT);
	}
	
	/**
	 * Get the enum value of a job state from its string value
	 * @param status
	 * @return
	 */
	public static JobState getState(final String status) {
		if (status == null) {
			return UNKNOWN;
		} else {
			// Every key is upper case, so matching ignores case. For example, "Sub_TO2" from
			// Geodesk finds "SUB_TO2".
			JobState s = MAPPING.get(status.toUpperCase());
			return (s == null ? UNKNOWN : s);
		}
	}
	
	/**
	 * Check if the given job state is "submitted".
	 * @param status
	 * @return
	 */
	public static boolean isSubmitted(final String status) 
	{
		return SUBMITTED == getState(status);
	}
	
	
	/**
	 * Check if the given job state is "OK end".
	 * @param status
	 * @return
	 */
	public static boolean isEndOK(final String status) 
	{
		return OK == getState(status);
	}
	
	/**
	 * Check if the given job state is "Error end".
	 * @param status
	 * @return
	 */
	public static boolean isEndError(final String status) 
	{
		return ERROR == getState(status);
	}

	/**
	 * Check if the given job state is "OK build".
	 * @param status
	 * @return
	 */
	public static boolean isBuilt(final String status) 
	{
		return BUILT == getState(status);
	}
	
	/**
	 * Check if the given job state is "OK analysis".
	 * @param status
	 * @return
	 */
	public static boolean isAnaOK(final String status) 
	{
		return ANA_OK == getState(status);
	}
	
	/**
	 * Check is the given job state is potentially an active job state
	 * (submitted or in error)
	 * @param status
	 * @return
	 */
	public static boolean isPotentiallyActive(final String status)
	{
		JobState s = getState(status);
		// Error statuses count as potentially active as well as submitted ones.
		return ((s == SUBMITTED) || (s == ERROR));
	}
	
	/**
	 * For a given job, checks if it is finished or not.
	 * @param status
	 * @return
	 */
	public static boolean isFinished(final String status)
	{
		JobState s = getState(status);
		return ((s == OK) || (s == ERROR));
	}
	
	/**
	 * Returns true if the given job state is not null nor N/A. 
	 * In some table cells, a special value N/A is used when the state is not pertinent.
	 * @param status
	 * @return
	 */
	public static boolean isApplicable(final String status)
	{
		// Null, or "N/A" in any case, gives false.
		return (status != null && !status.equalsIgnoreCase(NOT_APPLICABLE));
	}
	
	public static List<String> getSubmittedOrInErrorStatusesGeodesk(){
		// The result is a new mutable list in the mixed case used by Geodesk, so callers may
		// change it.
		List<String> execStatuses = new ArrayList<String>(SUBMITTED_STATUSES_GEODESK);
		execStatuses.addAll(ERROR_STATUSES_GEODESK);
		return execStatuses;
	}
	
	public static boolean isCancelled(final String status){
		// Unlike getState, a null status throws here. Cancelled statuses also map to ERROR in
		// getState.
		return CANCELLED_STATUSES.contains(status.toUpperCase());
	}
	
	
}
