package com.rentatix.geodesk.data;

import com.rentatix.gaia.foundation.io.dao.Persistency;
import com.rentatix.gaia.foundation.io.dao.PersistencyMode;
import com.rentatix.geodesk.generic.JobDetailI;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The Class Job. It is a simple placeholder for the job table value.
 */
public class Job implements Serializable, Comparable<Job> {
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 2589774299768216922L;

	// State of the job places VoidNumber (no meaning) or a non-applicable
	// number
	// ----------------------------------------------------------

	public static final int NON_APPLICABLE_NUMBER = -5;
	/**
	 * The markers sit at 0 and below, so compareTo sorts them ahead of any positive job number.
	 * isApplicable is false only for NON_APPLICABLE_NUMBER, and VOID_NUMBER and the error markers
	 * count as applicable.
	 */
	public static final int BUILD_OK_NUMBER = -3;
	public static final int BUILD_ERROR_NUMBER = -2;
	public static final int SUB_ERROR_NUMBER = -1;

	/**
	 * 0 is also the default of an unset job_number, so a Job from the no-argument constructor
	 * reads as VOID_NUMBER.
	 */
	public static final int VOID_NUMBER = 0;
	// ----------------------------------------------------------

	// the original technical key set in the table by the DBMS
	/** The ident_job. */
	private int ident_job;

	/** The ident_process. */
	private int ident_process;

	/** The ident_profile. */
	private int ident_profile;

	/** The profile_name. */

	// face value about the job
	private String profile_name;

	/** The modele_name. */
	private String modele_name;

	/** The geodesk_user. */
	private String geodesk_user;

	/** The job_name. */
	private String job_name;

	/** The job_number. */
	private int job_number;

	// relative to the list the current job comes from
	/** The job_runnumber. */
	private int job_runnumber;

	/** The job_start. */
	private Timestamp job_start;

	/** The job_end. */
	private Timestamp job_end;

	/** The list_name. */
	private String list_name;

	/** The status_list. */
	// about the job's status/running
	private String status_list;

	/** The status_exec. */
	private String status_exec;

	/** The status_post. */
	private String status_post;

	/** The status_aspro. */
	private String status_aspro;

	/** The status_maspro. */
	private String status_maspro;

	/** The comments. */
	// any comment you think useful
	private String comments;

	/** The details. */
	// a reference point to an additional complement
	@Persistency(PersistencyMode.NONE)
	private JobDetailI details;

	/**
	 * Instantiates a new job.
	 * 
	 * @param ident_job
	 *            the ident_job
	 * @param ident_process
	 *            the ident_process
	 * @param ident_profile
	 *            the ident_profile
	 * @param profile_name
	 *            the profile_name
	 * @param modele_name
	 *            the modele_name
	 * @param geodesk_user
	 *            the geodesk_user
	 * @param job_name
	 *            the job_name
	 * @param job_number
	 *            the job_number
	 * @param job_runnumber
	 *            the job_runnumber
	 * @param job_start
	 *            the job_start
	 * @param job_end
	 *            the job_end
	 * @param list_name
	 *            the list_name
	 * @param status_list
	 *            the status_list
	 * @param status_exec
	 *            the status_exec
	 * @param status_post
	 *            the status_post
	 * @param status_aspro
	 *            the status_aspro
	 * @param status_maspro
	 *            the status_maspro
	 * @param comment
	 *            the comment
	 */
	public Job(final int ident_job, final int ident_process,
			final int ident_profile, final String profile_name,
			final String modele_name, final String geodesk_user,
			final String job_name, final int job_number,
			final int job_runnumber, final Timestamp job_start,
			final Timestamp job_end, final String list_name,
			final String status_list, final String status_exec,
			final String status_post, final String status_aspro,
			final String status_maspro, final String comment) {
		// details is not a parameter and stays null, so getDetailedStatus returns "-" until
		// setDetails is called.
		this.ident_job = ident_job;
		this.ident_process = ident_process;
		this.ident_profile = ident_profile;
		this.profile_name = profile_name;
		this.modele_name = modele_name;
		this.geodesk_user = geodesk_user;
		this.job_name = job_name;
		this.job_number = job_number;
		this.job_runnumber = job_runnumber;
		this.job_start = job_start;
		this.job_end = job_end;
		this.list_name = list_name;
		this.status_list = status_list;
		this.status_exec = status_exec;
		this.status_post = status_post;
		this.status_aspro = status_aspro;
		this.status_maspro = status_maspro;
		this.comments = comment;
	}

	/**
	 * Instantiates a new job.
	 */
	public Job() {
	}

	/**
	 * A simple cloning manager.
	 * 
	 * @param jobSample
	 *            the job sample
	 * @return the job
	 */
	public static Job clone(final Job jobSample) {
		// Copies every field except details, which is marked not to be persisted, so the clone's
		// getDetailedStatus gives "-" until setDetails. The Timestamp objects are shared, so
		// setTime on one shows in both. jobSample must not be null.
		final Job jobClone = new Job();
		jobClone.setIdent_job(jobSample.getIdent_job());
		jobClone.setIdent_process(jobSample.getIdent_process());
		jobClone.setIdent_profile(jobSample.getIdent_profile());
		jobClone.setProfile_name(jobSample.getProfile_name());
		jobClone.setModele_name(jobSample.getModele_name());
		jobClone.setGeodesk_user(jobSample.getGeodesk_user());
		jobClone.setJob_name(jobSample.getJob_name());
		jobClone.setJob_number(jobSample.getJob_number());
		jobClone.setJob_runnumber(jobSample.getJob_runnumber());
		jobClone.setJob_start(jobSample.getJob_start());
		jobClone.setJob_end(jobSample.getJob_end());
		jobClone.setList_name(jobSample.getList_name());
		jobClone.setStatus_list(jobSample.getStatus_list());
		jobClone.setStatus_exec(jobSample.getStatus_exec());
		jobClone.setStatus_post(jobSample.getStatus_post());
		jobClone.setStatus_aspro(jobSample.getStatus_aspro());
		jobClone.setStatus_maspro(jobSample.getStatus_maspro());
		jobClone.setComments(jobSample.getComments());

		return jobClone;

	}

	/**
	 * Gets the comments.
	 * 
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * Sets the comments.
	 * 
	 * @param comment
	 *            the comment to set
	 */
	public void setComments(final String comment) {
		this.comments = comment;
	}

	/**
	 * Gets the geodesk user.
	 * 
	 * @return the geodesk_user
	 */
	public String getGeodesk_user() {
		return geodesk_user;
	}

	/**
	 * Sets the geodesk user.
	 * 
	 * @param user
	 *            the geodesk_user to set
	 */
	public void setGeodesk_user(final String user) {
		this.geodesk_user = user;
	}

	/**
	 * Gets the ident_job.
	 * 
	 * @return the ident_job
	 */
	public int getIdent_job() {
		return ident_job;
	}

	/**
	 * Sets the ident_job.
	 * 
	 * @param ident
	 *            the ident_job to set
	 */
	public void setIdent_job(final int ident) {
		this.ident_job = ident;
	}

	/**
	 * Gets the ident_process.
	 * 
	 * @return the ident_process
	 */
	public int getIdent_process() {
		return ident_process;
	}

	/**
	 * Sets the ident_process.
	 * 
	 * @param ident
	 *            the ident_process to set
	 */
	public void setIdent_process(final int ident) {
		this.ident_process = ident;
	}

	/**
	 * Gets the ident_profile.
	 * 
	 * @return the ident_profile
	 */
	public int getIdent_profile() {
		return ident_profile;
	}

	/**
	 * Sets the ident_profile.
	 * 
	 * @param ident
	 *            the ident_profile to set
	 */
	public void setIdent_profile(final int ident) {
		this.ident_profile = ident;
	}

	/**
	 * Gets the job_end.
	 * 
	 * @return the job_end
	 */
	public Timestamp getJob_end() {
		return job_end;
	}

	/**
	 * Sets the job_end.
	 * 
	 * @param end
	 *            the job_end to set
	 */
	public void setJob_end(final Timestamp end) {
		this.job_end = end;
	}

	/**
	 * Gets the job_name.
	 * 
	 * @return the job_name
	 */
	public String getJob_name() {
		return job_name;
	}

	/**
	 * Sets the job_name.
	 * 
	 * @param name
	 *            the job_name to set
	 */
	public void setJob_name(final String name) {
		this.job_name = name;
	}

	/**
	 * Gets the job_number.
	 * 
	 * @return the job_number
	 */
	public int getJob_number() {
		return job_number;
	}

	/**
	 * Sets the job_number.
	 * 
	 * @param number
	 *            the job_number to set
	 */
	public void setJob_number(final int number) {
		this.job_number = number;
	}

	/**
	 * Gets the job_runnumber.
	 * 
	 * @return the job_runnumber
	 */
	public int getJob_runnumber() {
		return job_runnumber;
	}

	/**
	 * Sets the job_runnumber.
	 * 
	 * @param runnumber
	 *            the job_runnumber to set
	 */
	public void setJob_runnumber(final int runnumber) {
		this.job_runnumber = runnumber;
	}

	/**
	 * Gets the job_start.
	 * 
	 * @return the job_start
	 */
	public Timestamp getJob_start() {
		return job_start;
	}

	/**
	 * Sets the job_start.
	 * 
	 * @param start
	 *            the job_start to set
	 */
	public void setJob_start(final Timestamp start) {
		this.job_start = start;
	}

	/**
	 * Gets the list_name.
	 * 
	 * @return the list_name
	 */
	public String getList_name() {
		return list_name;
	}

	/**
	 * Sets the list_name.
	 * 
	 * @param name
	 *            the new list_name to set
	 */
	public void setList_name(final String name) {
		this.list_name = name;
	}

	/**
	 * Gets the modele_name.
	 * 
	 * @return the modele_name
	 */
	public String getModele_name() {
		return modele_name;
	}

	/**
	 * Sets the modele_name.
	 * 
	 * @param name
	 *            the modele_name to set
	 */
	public void setModele_name(final String name) {
		this.modele_name = name;
	}

	/**
	 * Gets the profile_name.
	 * 
	 * @return the profile_name
	 */
	public String getProfile_name() {
		return profile_name;
	}

	/**
	 * Sets the profile_name.
	 * 
	 * @param name
	 *            the profile_name to set
	 */
	public void setProfile_name(final String name) {
		this.profile_name = name;
	}

	/**
	 * Gets the status_aspro.
	 * 
	 * @return the status_aspro
	 */
	public String getStatus_aspro() {
		return status_aspro;
	}

	/**
	 * Sets the status_aspro.
	 * 
	 * @param status
	 *            the status_aspro to set
	 */
	public void setStatus_aspro(final String status) {
		this.status_aspro = status;
	}

	/**
	 * Gets the status_exec.
	 * 
	 * @return the status_exec
	 */
	public String getStatus_exec() {
		return status_exec;
	}

	/**
	 * Sets the status_exec.
	 * 
	 * @param status
	 *            the status_exec to set
	 */
	public void setStatus_exec(final String status) {
		this.status_exec = status;
	}

	/**
	 * Gets the status_list.
	 * 
	 * @return the status_list
	 */
	public String getStatus_list() {
		return status_list;
	}

	/**
	 * Sets the status_list.
	 * 
	 * @param status
	 *            the status_list to set
	 */
	public void setStatus_list(final String status) {
		this.status_list = status;
	}

	/**
	 * Gets the status_maspro.
	 * 
	 * @return the status_maspro
	 */
	public String getStatus_maspro() {
		return status_maspro;
	}

	/**
	 * Sets the status_maspro.
	 * 
	 * @param status
	 *            the status_maspro to set
	 */
	public void setStatus_maspro(final String status) {
		this.status_maspro = status;
	}

	/**
	 * Gets the status_post.
	 * 
	 * @return the status_post
	 */
	public String getStatus_post() {
		return status_post;
	}

	/**
	 * Sets the status_post.
	 * 
	 * @param status
	 *            the status_post to set
	 */
	public void setStatus_post(final String status) {
		this.status_post = status;
	}

	/**
	 * Gets the standard top level status.
	 * 
	 * @return the status
	 */
	public String getStatus() {
		// The top-level status is status_exec alone. status_list, status_post, status_aspro and
		// status_maspro are not consulted.
		return status_exec;
	}

	/**
	 * Gets the details.
	 * 
	 * @return the details
	 */
	public JobDetailI getDetails() {
		return details;
	}

	/**
	 * Sets the details.
	 * 
	 * @param details
	 *            the details to set
	 */
	public void setDetails(final JobDetailI details) {
		this.details = details;
	}

	/**
	 * Gets the detailed status.
	 * 
	 * @return the detailed status, or "-" when there are no details
	 */
	public String getDetailedStatus() {
		// "-" stands for a job with no attached details, such as a fresh clone.
		if (details == null) {
			return "-";
		}

		return details.getDetailedStatus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final Job other) {
		// Orders ascending by job_number, and equal numbers compare as 0 whatever the other fields
		// hold. For example, 3 against 5 gives -2. other must not be null.
		return job_number - other.job_number;
	}

	/**
	 * Checks if is applicable.
	 * 
	 * @return true, if is applicable
	 */
	public boolean isApplicable() {
		/*
		 * NON_APPLICABLE_NUMBER said : non applicable but not VoidNumber
		 * because VoidNumber has another meaning
		 */
		return (job_number != NON_APPLICABLE_NUMBER);
	}

}
