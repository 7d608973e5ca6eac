/*
 * Resolves file locations for the client side of a project using the PROJECT data model held in
 * the context. Node, parent and property lookups go straight to that ProjectData. The project root
 * and resource strings come from a ClientHelper built from the distribution for the project's
 * name. getMatchingDirectory maps a node in the project tree onto a folder under that root, and
 * getDirectoryForNewModel falls back to the inherited managed-model directory when that folder
 * does not exist.
 */
package com.rentatix.geodesk.util;

import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.geodesk.services.ClientHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ClientPathManager extends PathManager {

	private final static Logger LOGGER = Logger.getLogger(ClientPathManager.class);

	private GDContext ctx_;

	public ClientPathManager(GDContext ctx) {
		super();
		ctx_ = ctx;
	}

	/* (non-Javadoc)
	 * @see com.rentatix.geodesk.util.PathManager#getProjectPath()
	 */
	@Override
	public String getProjectPath() {
		// Returns null when no project is loaded or the helper lookup throws IOException, so
		// callers must handle null.
		ProjectData projectData = (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
		if (projectData == null) {
			return null;
		}
		String proj = projectData.getProject().getName();
		ClientHelper ch;
		try {
			ch = ClientHelper.fromDistrib();
			return ch.getProjectPath(proj);
		} catch (IOException e) {
			LOGGER.warn("Could not get project info for '" + proj +"'", e);
			return null;
		}
	}

	/**
	 * Unlike getProjectPath, the callers of this method dereference its result directly, so they
	 * need a loaded project.
	 */
	private ProjectData getProjectData() {
		return (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
	}

	@Override
	protected NodeManager getNodeManager() {
		ProjectData projectData = getProjectData();
		return projectData.getNodeManager();
	}

	/* (non-Javadoc)
	 * @see com.rentatix.geodesk.util.PathManager#getPropertyValue(com.rentatix.geodesk.data.Node, java.lang.String)
	 */
	@Override
	protected String getPropertyValue(Node node, String propertyName) {
		ProjectData projectData = getProjectData();
		return projectData.getPropertyValue(node, propertyName);
	}

	/* (non-Javadoc)
	 * @see com.rentatix.geodesk.util.PathManager#getParent(java.lang.Object)
	 */
	@Override
	protected Node getParent(Object data) {
		ProjectData projectData = getProjectData();
		return projectData.getParent(data);
	}

	/* (non-Javadoc)
	 * @see com.rentatix.geodesk.util.PathManager#getNode(int)
	 */
	@Override
	protected Node getNode(int id) {
		ProjectData projectData = getProjectData();
		return projectData.getNode(id);
	}

	@Override
	public String getResourceString(String resource) {
		ProjectData projectData = (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
		String proj = projectData.getProject().getName();
		ClientHelper ch;
		try {
			ch = ClientHelper.fromDistrib();
			return ch.getResourceString(proj, resource);
		} catch (IOException e) {
			LOGGER.warn("Could not get project resource for '" + resource +"'", e);
			return null;
		}
	}

	public boolean isFolderMatchedOnFilesystem(Node folderNode) {
		return getMatchingDirectory(folderNode).exists();
	}

	public File getMatchingDirectory(Node folderNode) {
		ProjectData projectData = getProjectData();
		String folderPath = projectData.getNodeManager().getNodePath(folderNode);
		// Drops everything up to the first slash: Proj/Models/A becomes Models/A, and a path
		// without a slash yields an empty string, which maps to the project root itself.
		folderPath = StringUtils.substringAfter(folderPath, "/");
		String projectRoot = getProjectPath();
		// If getProjectPath returned null, File treats the null parent as absent and the result is
		// resolved relative to the working directory.
		return new File(projectRoot, folderPath);
	}

	public File getDirectoryForNewModel(Node folderNode, String modelName) {
		File dir = getMatchingDirectory(folderNode);
		if (dir.exists()) {
			return new File(dir, modelName);
		}
		return new File(getManagedModelAbsoluteDirectory(modelName));
	}

}
