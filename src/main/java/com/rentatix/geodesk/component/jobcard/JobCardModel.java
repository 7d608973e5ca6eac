/*
 * Wraps the shared "VPMDATA" data model and answers job card queries about it for the context's
 * current project. The constructor calls init, which looks up that model through the context's
 * DataModelManager. After that every query delegates to vpmData_, which setVpmjobaData can
 * replace. The queue and datahost lookups return an empty string when there is no project or when
 * an exception occurs. The job list lookup logs the error and returns null instead.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.foundation.model.Model;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.VPMData;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.vpmdata.VPMJob;
import com.rentatix.geodesk.vpmdata.VPMProject;

import java.util.List;

import org.apache.log4j.Logger;

public class JobCardModel extends Model {
	
	private static final Logger LOGGER = Logger.getLogger(JobCardModel.class);
	
	private GDContext context_;
	
	private VPMData vpmData_;
	
	public JobCardModel(GDContext context) {
		context_ = context;
		
		// init reads context_, so context_ has to be assigned before this call.
		init();
	}
	
	protected void init() {
		DataModelManager modelManager = context_.getInput(DataModelManager.class);
		// The cast throws ClassCastException if the model registered under this key is not a
		// VPMData.
		vpmData_ = (VPMData) modelManager.getDataModel("VPMDATA");
	}
	
	public List<VPMJob> getVPMJob (Job job) {
		try {
			// Any exception is logged with the job name and turned into null rather than an empty
			// list, so callers must check for null.
			return vpmData_.getVPMJobsForGeodeskJob(context_.getProject(), job);
		} catch (Exception ex) {
			LOGGER.error("getVPMJob, "+job.getJob_name(), ex);
			return null;
		}
	}
	
	public VPMData getVpmjobaData() {
		return vpmData_;
	}
	
	public String getDefaultQueueForProject() {
		try{
			VPMProject vpmProject = vpmData_.getVpmProject();
			
			if (vpmProject == null) {
				return "";
			}
			
			String queue = vpmProject.getDefaultqueuename();
			
			// This may still be null when the project has no default queue; only a missing project
			// maps to "".
			return queue;
		} catch (Exception ex) {
			LOGGER.error("getDefaultQueueForProject", ex);
			return "";
		}
	}
	
	public String getDefaultDataHostForProject() {
		try{
			VPMProject vpmProject = vpmData_.getVpmProject();
			
			if (vpmProject == null) {
				return "";
			}
			
			return vpmProject.getDatahost();
		} catch (Exception ex) {
			LOGGER.error("getDefaultDataHostForProject", ex);
			return "";
		}
	}
	
	public VPMJob getLatestVPMJobFromJobName(String jobName) {
		String projectName = context_.getProject();
		// Unlike the other lookups, exceptions from the data model propagate to the caller here.
		return vpmData_.getLatestVPMJobFromJobName(projectName, jobName);
	}
	
	public void setVpmjobaData(VPMData vpmjobaData) {
		vpmData_ = vpmjobaData;
	}
	
	public String getJobName(String path) {
		return vpmData_.getJobName(path);
	}
}
