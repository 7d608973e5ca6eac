/*
 * Fetches job statistics for the current project from the distribution server through
 * ClientHelper. The project name is read once at construction from the "PROJECT" data model of the
 * context. Both getters catch IOException, log it and return an empty JobStat, so a server failure
 * does not reach the caller as an exception.
 */
package com.rentatix.geodesk.component.production.model;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.JobStat;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.geodesk.services.ClientHelper;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ClientStatsMgr {
	private static final Logger LOG = Logger.getLogger(ClientStatsMgr.class);

	final ProjectData projData;
	final NodeManager nodeMgr;
	final String project;

	/**
	 * The context must supply a DataModelManager whose "PROJECT" model is a ProjectData; the
	 * project name captured here is never refreshed afterwards.
	 */
	public ClientStatsMgr(ContextI context) {
		projData = (ProjectData) context
				.getInput(DataModelManager.class).getDataModel("PROJECT");
		nodeMgr = projData.getNodeManager();
		project = projData.getProject().getName();
	}

	public JobStat getModelStat(String model, String table) {
		try {
			return ClientHelper.fromDistrib().getJobStat(project, model, table);
		} catch (IOException e) {
			LOG.error("Failed to get stats from server for " + model + "/"
					+ table, e);
			// The fallback JobStat still carries the model and table, so callers can tell which
			// request it answers.
			return new JobStat(model, table);
		}
	}

	public JobStat getNodeStat(int nodeId) {
		try {
			return ClientHelper.fromDistrib().getNodeStat(project, nodeId);
		} catch (IOException e) {
			LOG.error("Failed to get stats from server for node " + nodeId, e);
			return new JobStat();
		}
	}
}
