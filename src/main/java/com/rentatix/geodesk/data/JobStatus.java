package com.rentatix.geodesk.data;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * JobStatus class acts as a light placeholder for jobs' main attributes in
 * order to synchronize info with the graphic project's jobNodes.
 * 
 */
public class JobStatus implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 2660395234002218474L;

	/** The ident_profile. */
	private int ident_profile;

	/** The modele_name. */
	private String modele_name;

	/** The status_list. */
	private String status_list;

	/** The status_exec. */
	private String status_exec;

	/** The job_number. */
	private int job_number;

	/** The profile_name. */
	private String profile_name;

	/** The ident_process. */
	private int ident_process;

	/** The job_runnumber. */
	private int job_runnumber;

	/** The job_start. */
	private Timestamp job_start;

	/**
	 * Instantiates a new job status.
	 */
	public JobStatus() {
	}

	/**
	 * Instantiates a new job status.
	 * 
	 * @param job
	 *            the job
	 */
	public JobStatus(final Job job) {
		// Copies a subset of the Job. ident_job, user, job name, end time, list name, comments,
		// details and the post, aspro and maspro statuses are left out. job must not be null.
		this.ident_profile = job.getIdent_profile();
		this.modele_name = job.getModele_name();
		this.status_list = job.getStatus_list();
		this.status_exec = job.getStatus_exec();
		this.job_number = job.getJob_number();
		this.profile_name = job.getProfile_name();
		this.ident_process = job.getIdent_process();
		this.job_runnumber = job.getJob_runnumber();
		// job_start is the same Timestamp object as in the Job, so later changes to it show in
		// both.
		this.job_start = job.getJob_start();
	}

	/**
	 * Gets the ident_profile.
	 * 
	 * @return the ident_profile
	 */
	public int getIdent_profile() {
		// A JobStatus from the no-argument constructor reads 0 for the ints and null for the rest
		// until its setters are called. No equals is defined, so two instances are equal only if
		// they are the same object.
		return ident_profile;
	}

	/**
	 * Sets the ident_profile.
	 * 
	 * @param ident_profile
	 *            the ident_profile to set
	 */
	public void setIdent_profile(final int ident_profile) {
		this.ident_profile = ident_profile;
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
	 * @param modele_name
	 *            the modele_name to set
	 */
	public void setModele_name(final String modele_name) {
		this.modele_name = modele_name;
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
	 * @param status_list
	 *            the status_list to set
	 */
	public void setStatus_list(final String status_list) {
		this.status_list = status_list;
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
	 * @param status_exec
	 *            the status_exec to set
	 */
	public void setStatus_exec(final String status_exec) {
		this.status_exec = status_exec;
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
	 * @param job_number
	 *            the job_number to set
	 */
	public void setJob_number(final int job_number) {
		this.job_number = job_number;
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
	 * @param profile_name
	 *            the profile_name to set
	 */
	public void setProfile_name(final String profile_name) {
		this.profile_name = profile_name;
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
	 * @param ident_process
	 *            the ident_process to set
	 */
	public void setIdent_process(final int ident_process) {
		this.ident_process = ident_process;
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
	 * @param job_runnumber
	 *            the job_runnumber to set
	 */
	public void setJob_runnumber(final int job_runnumber) {
		this.job_runnumber = job_runnumber;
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
	 * @param job_start
	 *            the job_start to set
	 */
	public void setJob_start(final Timestamp job_start) {
		this.job_start = job_start;
	}

}
