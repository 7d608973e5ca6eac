/*
 * Loads VPM records (project, queues, machines, sites, jobs and job dependencies) through the
 * context's "DATA" data service, building each query as a Filter and passing it to load. The
 * constructor resolves the current project and subscribes by the Job class name. insert then looks
 * up the matching VPM jobs for each Job and appends them to an in-memory list, and update copies
 * each Job's detailed status onto the held VPM job with the same number. Queues, in-service
 * machines and the unfiltered machine list are cached once loaded. Most lookups log and return
 * null on exceptions, while four job queries without a try block let exceptions reach the caller.
 */
package com.rentatix.geodesk.component.project;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.common.SystemPropertiesUtil;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.gaia.foundation.io.dao.FilterComparisonType;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GenDataModel;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.generic.JobDetailI;
import com.rentatix.geodesk.vpmdata.VPMJob;
import com.rentatix.geodesk.vpmdata.VPMJobDep;
import com.rentatix.geodesk.vpmdata.VPMMachine;
import com.rentatix.geodesk.vpmdata.VPMProject;
import com.rentatix.geodesk.vpmdata.VPMQueue;
import com.rentatix.geodesk.vpmdata.VPMSites;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VPMData extends GenDataModel {

	private static final Logger LOGGER = Logger.getLogger(VPMData.class);
	/**
	 * Row cap read from a system property, defaulting to 10000; it is applied only to the queries
	 * that call setMaximumNumberOfRows, not to every job lookup.
	 */
	private static final int MAXIMUM_NUMBER_OF_VPM_ROWS = SystemPropertiesUtil.getInt("pulse.project.vpm.data.maximum_number_of_rows", 10000);

	private String projectName_;
	private VPMProject vpmProject_;
	/**
	 * Filled by insert and searched by update; no method here removes entries, so the list only
	 * grows.
	 */
	private List<VPMJob> vpmJobs_ = new ArrayList<VPMJob>();

	private List<VPMQueue> vpmQueues_;
	private List<VPMMachine> vpmMachines_;
	private List<VPMMachine> vpmAllMachines_;
	private String defaultQueue_;
	private String defaultDBHost_;
	private DataServiceI dataservice_;

	public VPMData(GDContext ctx) {
		super(ctx);
		projectName_ = ctx.getProject();
		// The data service must be resolved before the project lookup below, because getVPMProject
		// calls getDataservice.
		dataservice_ = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
		//Get VPM Project
		VPMProject vpmProject = getVPMProject(projectName_);
		// When the lookup fails or finds nothing, vpmProject_ stays null and the error has already
		// been logged.
		if (vpmProject != null) {
			vpmProject_ = vpmProject;
		}

		// insert and update cast every element of their list to Job, so they rely on receiving
		// only Job data.
		subscribe(Job.class.getName(), null, null, false);
	}


	public List<VPMQueue> getQueues() {
		// The cache counts as empty while null, so a failed or null load is retried on the next
		// call; a non-null result is kept until setVpmQueues replaces it.
		if (getVpmQueues() == null) {
			List<VPMQueue> vpmQueus = null;
			try {
				Filter<VPMQueue> f = new Filter<VPMQueue>(VPMQueue.class);
				f.where("VPM", "T");
				f.where("queue_type", "job");
				f.setOrder("name");

				vpmQueus = getDataservice().load(VPMQueue.class, f);
			} catch (Exception ex) {
				LOGGER.error("Problem on getQueues in VPM database ", ex);
				// Returning here skips setVpmQueues, so a failure leaves the cache empty.
				return null;
			}
			setVpmQueues(vpmQueus);
		}
		return getVpmQueues();
	}


	public VPMProject getVPMProject(String projectName) {
		try {
			Filter<VPMProject> f = new Filter<VPMProject>(VPMProject.class);
			f.where("project", projectName);
			List<VPMProject> vpmProjects = getDataservice().load(VPMProject.class, f);
			// A missing project and a failed query both give null; only the failure logs the
			// exception.
			if (vpmProjects == null || vpmProjects.size() == 0) {
				LOGGER.error("Problem to get VPM project in VPM database, Project:" + projectName);
				return null;
			}
			// The filter sets no order, so when several rows match, the result is whichever row
			// the service returns first.
			return vpmProjects.get(0);
		} catch (Exception ex) {
			LOGGER.error("Problem on getVPMProject in VPM database, Project: " + projectName, ex);
			return null;
		}
	}


	public List<VPMMachine> getMachines() {
		// Same lazy cache pattern as getQueues, but holding only machines whose in_service flag is
		// "T".
		if (getVpmMachines() == null) {
			List<VPMMachine> vpmMachines = null;
			try {
				Filter<VPMMachine> f = new Filter<VPMMachine>(VPMMachine.class);
				f.where("in_service", "T");
				vpmMachines = getDataservice().load(VPMMachine.class, f);

			} catch (Exception ex) {
				LOGGER.error("Problem on getMachines in VPM database ", ex);
				return null;
			}
			setVpmMachines(vpmMachines);
		}
		return getVpmMachines();
	}

	/**
	 * Retrieve all the machines, without any filter.
	 */
	public List<VPMMachine> getMachinesForQueues() {
		// Uses its own cache, separate from the in-service machines cached by getMachines.
		if (vpmAllMachines_ == null) {
			List<VPMMachine> vpmMachines = null;
			try {
				// The load call takes no filter, so this list includes machines that are out of
				// service.
				vpmMachines = getDataservice().load(VPMMachine.class);
			} catch (Exception ex) {
				LOGGER.error("Problem on getMachines in VPM database ", ex);
				return null;
			}
			vpmAllMachines_ = vpmMachines;
		}
		return vpmAllMachines_;
	}


	/**
	 * Sites are not cached: each call queries the service again.
	 */
	public List<VPMSites> getSites() {
		try {
			List<VPMSites> sites = getDataservice().load(VPMSites.class);
			return sites;
		} catch (Exception ex) {
			LOGGER.error("Problem to get Sites in VPM database ", ex);
			return null;
		}
	}


	public List<VPMJob> getVPMJobsForProjects(List<String> projectNames, int lastNDays) {
		try {
			final Filter<VPMJob> f = new Filter<VPMJob>(VPMJob.class);
			f.where("project", projectNames);
			// lastNDays is sent as a string, e.g. 7 becomes "7", to keep rows created within the
			// last seven days; results come newest id first and are capped at the row limit.
			f.where("created", FilterComparisonType.GREATER_THAN_NOW_MINUS, new String[] { lastNDays + "" });
			f.setOrder("id");
			f.setDesc(true);
			f.setMaximumNumberOfRows(MAXIMUM_NUMBER_OF_VPM_ROWS);

			return getDataservice().load(VPMJob.class, f);
		} catch (final Exception ex) {
			LOGGER.error("Failed to retrieve jobs for projects: " + StringUtils.join(projectNames, ','), ex);
			return null;
		}
	}


	public List<VPMJob> getVPMJobsForGeodeskJob(String projectName, Job job) {
		try {
			int jobNumber = job.getJob_number();
			// The Job's job number is turned into a string because getVPMJobWithIdent matches the
			// "job" column against a string.
			String jobNumberS = "" + jobNumber;
			return getVPMJobWithIdent(projectName, jobNumberS);
		} catch (Exception ex) {
			LOGGER.error("Problem on getVPMJobsForGeodeskJob, Project: " + projectName + " Job Name: " + job.getJob_name(), ex);
			return null;
		}
	}

	public List<VPMJob> getVPMJobWithIdent(String projectName, String jobNumber) {
		List<VPMJob> vpmJobs = null;
		try {

			Filter<VPMJob> f = new Filter<VPMJob>(VPMJob.class);
			f.where("project", projectName);
			f.where("job", jobNumber);
			f.setOrder("id");
			f.setDesc(true);
			vpmJobs = getDataservice().load(VPMJob.class, f);
			return vpmJobs;
		} catch (Exception ex) {
			LOGGER.error("Problem on getVPMJobsForGeodeskJob, Project: " + projectName + "Job Number: " + jobNumber, ex);
		}
		// Reached only after an exception, since the try block returns the loaded list directly.
		return null;

	}

	public List<VPMJob> getVPMJobsForJobs(List<Integer> jobNumbers) {
		// Each Integer is converted to its decimal string, e.g. 42 becomes "42", because the
		// filter matches "job" against strings.
		final List<String> jobs = new ArrayList<String>();
		for (final Integer jobNumber : jobNumbers) {
			jobs.add(String.valueOf(jobNumber));
		}

		final Filter<VPMJob> f = new Filter<VPMJob>(VPMJob.class);
		f.where("job", jobs);
		f.setOrder("id");
		f.setDesc(true);
		return getDataservice().load(VPMJob.class, f);
	}


	public List<VPMJob> getVPMJobsForQueuesOrderById(final List<String> queueNames, final List<String> statuses) {

		final Filter<VPMJob> f = new Filter<VPMJob>(VPMJob.class);
		f.where("queue", queueNames);
		f.where("status", statuses);
		// Restricts to latest-version rows, so older versions of the same job are left out.
		f.where("latest_version", "T");
		f.setOrder("id");
		f.setDesc(true);
		return getDataservice().load(VPMJob.class, f);
	}


	public List<VPMJob> getVPMJobsForQueuesOfCurrentDayOrderByStatusAchieved(final List<String> queueNames, final List<String> statuses) {

		final Filter<VPMJob> f = new Filter<VPMJob>(VPMJob.class);
		f.where("queue", queueNames);
		f.where("status", statuses);
		f.where("latest_version", "T");
		// "1" keeps jobs whose status_achieved lies within the last day; results come most recent
		// first and are capped at the row limit.
		f.where("status_achieved", FilterComparisonType.GREATER_THAN_NOW_MINUS, new String[] { "1" });
		f.setMaximumNumberOfRows(MAXIMUM_NUMBER_OF_VPM_ROWS);
		f.setOrder("status_achieved");
		f.setDesc(true);
		return getDataservice().load(VPMJob.class, f);
	}


	public List<VPMJob> getVPMJobs(int lastNDays) {

		final Filter<VPMJob> f = new Filter<VPMJob>(VPMJob.class);
		f.where("created", FilterComparisonType.GREATER_THAN_NOW_MINUS, new String[] { lastNDays + "" });
		f.setMaximumNumberOfRows(MAXIMUM_NUMBER_OF_VPM_ROWS);
		f.setOrder("id");
		f.setDesc(true);
		return getDataservice().load(VPMJob.class, f);
	}

	public VPMJob getLatestVPMJobFromJobName(String projectName, String jobName) {
		try {
			final Filter<VPMJob> f = new Filter<VPMJob>(VPMJob.class);
			f.where("project", projectName);
			f.where("name", jobName);
			f.where("latest_version", "T");
			f.setOrder("id");
			f.setDesc(true);

			List<VPMJob> vpmJobs = getDataservice().load(VPMJob.class, f);
			// Because the order is id descending, element 0 is the matching row with the highest
			// id.
			if (vpmJobs != null && vpmJobs.size() > 0)
				return vpmJobs.get(0);
			else
				return null;
		} catch (Exception ex) {
			LOGGER.error("Problem on getVPMJobsForGeodeskJob, Project: " + projectName + " Job Name: " + jobName, ex);
			return null;
		}

	}

	public List<VPMJobDep> getChildrenForParentJob(int jobNumber) {
		List<VPMJobDep> vpmJobDep = null;
		try {
			Filter<VPMJobDep> f = new Filter<VPMJobDep>(VPMJobDep.class);
			// Children are matched by parent_job alone, with no project condition.
			f.where("parent_job", jobNumber + "");
			vpmJobDep = getDataservice().load(VPMJobDep.class, f);
		} catch (Exception ex) {
			LOGGER.error("Problem on getChildrenForParentJob, Project : " + projectName_ + "; Job Number: " + jobNumber, ex);
			return null;
		}
		return vpmJobDep;
	}


	public String getJobName(String path) {
		try {
			// For example, "jobs" + File.separator + "survey.v2.xml" becomes "survey.v2.xml" and
			// then "survey"; a path without a separator gives an empty string, and a null path
			// gives null.
			path = StringUtils.substringAfterLast(path, File.separator);
			path = StringUtils.substringBefore(path, ".");
			return path;
		} catch (Exception ex) {
			LOGGER.error("Problem on getJobName, Job Path: " + path, ex);
			return null;
		}
	}


	public boolean islastJob(VPMJob vpmJob) {
		boolean isLast = false;
		String isLastV = vpmJob.getLatest_version();
		// Only the exact value "T" counts; null or any other flag gives false.
		if ("T".equals(isLastV)) {
			isLast = true;
		}
		return isLast;
	}


	public List<VPMQueue> getVpmQueues() {
		return vpmQueues_;
	}

	public void setVpmQueues(List<VPMQueue> vpmQueues) {
		this.vpmQueues_ = vpmQueues;
	}


	public List<VPMMachine> getVpmMachines() {
		return vpmMachines_;
	}


	public void setVpmMachines(List<VPMMachine> vpmMachines) {
		this.vpmMachines_ = vpmMachines;
	}


	public String getDefaultQueue() {
		return defaultQueue_;
	}


	public void setDefaultQueue(String defaultQueue) {
		this.defaultQueue_ = defaultQueue;
	}


	public String getDefaultDBHost() {
		return defaultDBHost_;
	}


	public void setDefaultDBHost(String defaultDBHost) {
		this.defaultDBHost_ = defaultDBHost;
	}


	public VPMProject getVpmProject() {
		return vpmProject_;
	}


	public void setVpmProject(VPMProject vpmProject) {
		this.vpmProject_ = vpmProject;
	}


	public DataServiceI getDataservice() {
		return dataservice_;
	}

	public void setDataservice(DataServiceI dataservice) {
		this.dataservice_ = dataservice;
	}


	@Override
	public boolean insert(List data) {
		{
			Iterator iter = data.iterator();

			while (iter.hasNext()) {
				Job job = (Job) iter.next();
				// Matching uses the Job's ident_job, whereas getVPMJobsForGeodeskJob uses
				// job_number.
				String jobNumber = job.getIdent_job() + "";
				List<VPMJob> vpmJobInsert = getVPMJobWithIdent(projectName_, jobNumber);
				// A null result means the lookup failed and was logged; that Job is skipped and
				// the rest are still processed.
				if (vpmJobInsert != null) {
					vpmJobs_.addAll(vpmJobInsert);
				}
			}
		}
		return true;
	}

	@Override
	public boolean update(List data) {

		{
			Iterator iter = data.iterator();
			while (iter.hasNext()) {
				Job job = (Job) iter.next();
				JobDetailI detail = job.getDetails();
				// Jobs without details are skipped, so their VPM status stays unchanged.
				if (detail != null) {
					int number = detail.getJobNumber();
					String newStatus = detail.getDetailedStatus();
					// Only the first held VPM job whose number matches is updated, because the
					// loop breaks there; a number not in vpmJobs_ changes nothing.
					for (VPMJob vpmJob : vpmJobs_) {
						if (vpmJob.getJob() == number) {
							vpmJob.setStatus(newStatus);
							break;
						}
					}
				}
			}
			return true;
		}
	}

	@Override
	public boolean delete(List data) {

		// delete, lock and unlock change nothing here and always return false.
		return false;
	}

	@Override
	public boolean lock(List data, String lock) {

		return false;
	}

	@Override
	public boolean unlock(List data) {

		return false;
	}

}
