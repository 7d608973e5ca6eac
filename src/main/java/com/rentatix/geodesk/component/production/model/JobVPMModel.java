package com.rentatix.geodesk.component.production.model;

import com.rentatix.gaia.business.io.vpm.VPMJobCommand;
import com.rentatix.gaia.business.io.vpm.VPMJobStatus;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.util.JobState;

import java.util.List;

import org.apache.log4j.Logger;

public class JobVPMModel extends JobInfoModel {

	/** The logger for information display of the class */
	private static final Logger LOGGER = Logger.getLogger(JobVPMModel.class);
	/** job info for user */
	private String infoJob_;
	/** The Job information in VPM */ 
	private VPMJobStatus vpmJob_;

	/**
	 * @param ctx
	 * @param job
	 * @param userInfo
	 */
	public JobVPMModel(GDContext ctx, Job job, boolean userInfo) {
		super(ctx, job, userInfo);
		getInfo();
	}

	@Override
	protected boolean onInsert(Message message) {
		return false;
	}

	@Override
	protected boolean onUpdate(Message message) {
		return false;
	}

	@Override
	protected boolean onDelete(Message message) {
		return false;
	}

	@Override
	protected boolean onLock(Message message) {
		return false;
	}

	@Override
	protected boolean onUnlock(Message message) {
		return false;
	}

	@Override
	public void getInfo() {

		VPMJobCommand command = new VPMJobCommand();
		GDContext ctx = getContext();
		// The project must be registered in the context as an input, otherwise this dereference
		// fails.
		Project project = ctx.getInput(Project.class);
		String vpmConnector = project.getInfraDbName();
		// Without an infra database name nothing is queried. vpmJob_ then stays null, so
		// getIsAlive reports false.
		if (vpmConnector != null) {
			command.setVpmConnector(vpmConnector);
			Status status;
			// get job information for VPM job
			status = command.getStatusFromCommand(job.getJob_name());

			if (status.isOK()) {
				// vpmJob_ is replaced on success. On failure it is cleared along with the info text.
				vpmJob_ = command.getVpmJobStatus();
				infoJob_ = "";
				List<String> output = command.getOutput();
				for (String line : output) {
					// Each output line is followed by a newline, including the last.
					infoJob_ = infoJob_.concat(line + "\n");
				}
			}
			else {
				LOGGER.error("Cannot get jlist info for the job " + job.getJob_name());
				vpmJob_ = null;
				infoJob_ = "";
			}
		} else {
			LOGGER.info("vsubmit cs command is used only in Tango environment");
			infoJob_ = "";

		}
	}

	/** No verification is done for VPM jobs */
	public void verifJob(String info) {

	}

	/**
	 * Get the job info
	 * @return
	 */
	@Override
	public String getInfoJob() {
		return infoJob_;
	}
	/**
	 * Not used for this job
	 * @return ""
	 */
	@Override
	public String getInfoJobRemote() {
		return "";
	}
	
	
	@Override
	public boolean getIsAlive() {
		// A job with no VPM status, such as after a failed query, is reported as not alive.
		if (vpmJob_ != null) {
			String status = vpmJob_.getStatus();
			if (JobState.isFinished(status))
				//job finished
				return false;
			else 
				//job running, pending etc.
				return true;	
		}
		else 
			//job not in VPM
			return false;
	}

}
