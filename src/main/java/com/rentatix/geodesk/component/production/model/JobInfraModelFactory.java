package com.rentatix.geodesk.component.production.model;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.data.Job;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobInfraModelFactory {

	/** The logger for information display of the class */
	private static final Logger LOGGER = Logger.getLogger(JobInfraModelFactory.class);
	/** Create the model for the list of jobs
	 * 
	 * @param config
	 * @param job
	 * @param userInfo
	 * @return the model, or null if it cannot be created
	 */
	public static JobInfoModel getModel(GDContext config, Job job, boolean userInfo) {
		JobInfoModel model = null;
		try {
			/** get the job name */
			String jobName = job.getJob_name();
			String suffix = StringUtils.substringAfterLast(jobName, ".");
			// Only names whose text after the last dot is exactly "js" (case-sensitive) get the
			// VPM model. A name with no dot goes to JobManagerModel.
			if ("js".equals(suffix)) {
				model = new JobVPMModel(config, job, userInfo);
			} else {
				model =  new JobManagerModel(config, job, userInfo);
			}
		} catch (Exception ex) {
			LOGGER.error("I can't get Model for the job with id: " + job.getIdent_job(), ex);
			return null;
		}
		return model;
	}

}
