package com.rentatix.geodesk.component.production.model;

import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.VPMData;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Looks up the VPM jobs behind a geodesk job through the VPMDATA model and builds the vsubmit
 * command for them.
 */
public class VPMResubmit {

	private static final Logger LOGGER = Logger.getLogger(VPMResubmit.class);

	private VPMData vpmData_;

	private GDContext context_;

	private Project project_;

	private String dbInfra_;

	/*
	 * Constructor
	 */
	public VPMResubmit(GDContext ctx) {
		context_ = ctx;
		this.init();
	}

	/*
	 * Initialisation
	 */
	protected void init() {

		// Get vpmData Instance
		vpmData_ = (VPMData) context_.getInput(DataModelManager.class)
				.getDataModel("VPMDATA");

		// Get Project
		project_ = context_.getInput(Project.class);
		dbInfra_ = project_.getInfraDbName();

	}

	/*
	 * get list vpm job for one geodesk job
	 */
	public List<VPMJob> getVPMJob(Job job) {
		try {
			// Refetched on every call, replacing the instance cached by init(); islastJob and the
			// other lookups then use this one.
			vpmData_ = (VPMData) context_.getInput(DataModelManager.class)
					.getDataModel("VPMDATA");
			
			List<VPMJob> vpmJobs = vpmData_.getVPMJobsForGeodeskJob(context_.getProject(), job);
			return vpmJobs;
			
		} catch (Exception ex) {
			LOGGER.error("getVPMJob, " + job.getJob_name(), ex);
		}
		return null;
	}

	/*
	 * check if the vpm job is the last job
	 */
	public boolean islastJob(VPMJob vpmJob) {
		return vpmData_.islastJob(vpmJob);
	}

	/*
	 * get the first vpm job of a geodesk job if it is the last job
	 */
	public VPMJob getLastJob(Job job) {
		try {
			List<VPMJob> vpmJobs = this.getVPMJob(job);
			// Returns null when there is no VPM job, when the first one is not the last job, or on
			// error.
			if(vpmJobs == null || vpmJobs.size() <=0 )
				return null;
			
			VPMJob vpmJob = vpmJobs.get(0);
			if(!this.islastJob(vpmJob))
				return null;
			
			return vpmJob;
		} catch (Exception ex) {
			LOGGER.error("Problem on getLastJob, Job:" + job.getJob_name(), ex);
			return null;
		}
	}

	public String getJobName(String path) {
		return vpmData_.getJobName(path);
	}

	public VPMJob getLatestVPMJobFromJobName(String jobName) {
		String projectName = context_.getProject();
		return vpmData_.getLatestVPMJobFromJobName(projectName, jobName);
	}

	/*
	 * build the command: vsubmit cs &jobNumber &jobName submitted -db &dbName
	 */
	public String buildSubmitCS(VPMJob jobvpm) {
		String vsubmitCS;

		// Job 42 named "mig" with infra db "infra" gives "vsubmit cs 42 mig submitted -db infra".
		// Any exception yields "".
		try {
			int jobNumber = jobvpm.getJob();
			String jobName = jobvpm.getName();
			vsubmitCS =  "vsubmit cs " + jobNumber + " " + jobName + " " + "submitted"
					+ " " + "-db" + " " + this.getDbInfra();
		} catch (Exception ex) {
			return "";
		}

		return vsubmitCS;
	}

	/**
	 * @return the project_
	 */
	public Project getProject() {
		return project_;
	}

	/**
	 * @param project the project_ to set
	 */
	public void setProject(Project project) {
		this.project_ = project;
	}

	/**
	 * @return the dbInfra_
	 */
	public String getDbInfra() {
		return dbInfra_;
	}

	/**
	 * @param dbInfra the dbInfra_ to set
	 */
	public void setDbInfra(String dbInfra) {
		this.dbInfra_ = dbInfra;
	}

}
