/*
 * Extends the project manager to seed and refresh its projects from a Geodesk server reached
 * through a ClientHelper. loadProjectManager first hands the server's project names to the base
 * loader. On success it adds the server projects missing from the loaded "Projects" list.
 * Otherwise it fetches "name:type" entries, adds the projects not yet known and dumps the result.
 * The helper is static and shared by all instances; it stays null until some constructor loads it,
 * and the server paths check for that.
 */
package com.rentatix.geodesk.util;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.gaia.foundation.project.ProjectManager;
import com.rentatix.gaia.foundation.project.ProjectType;
import com.rentatix.geodesk.services.ClientHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class GdkProjectManager extends ProjectManager {
	
	private static final Logger LOGGER = Logger.getLogger(GdkProjectManager.class);
	/**
	 * Static, so each successful construction replaces it for all instances; a failed load keeps
	 * the previous value.
	 */
	private static ClientHelper clientHelper_ = null;

	private List<String> gdkprojects_; 
	
	public GdkProjectManager(boolean sharedMode, String... configStore)
	{
		super(sharedMode, configStore);
		gdkprojects_ = new ArrayList<String>();
		try {
			clientHelper_ = ClientHelper.fromDistrib();
		} catch (IOException e) {
			LOGGER.warn(e);
		}
 		
	}
	
	public synchronized Status loadProjectManager()
	{
		List<String> serverProjectList = getServerProjectList();

		Status st = super.loadProjectManager(serverProjectList);
		
		// OK means the base loader restored projects, so only the server projects missing from the
		// loaded list are added.
		if (st.isOK()) {
			List<Project> projectList = getGBean().getList("Projects");
			checkForNewProjectFromServer(projectList, serverProjectList);
			return st;
		}

		// Fallback when loading did not succeed: rebuild the projects from the server's name and
		// type list.
		st = updateProjectsFromServer();
		if (st.hasFailed())
		{
			return st;
		}
		
		
		addProjectsFoundOnServer();
		dump();
		return st;
	}
	
	public boolean checkForGeodeskServer()
	{
		String serverStatus = null;
		try {
			serverStatus = ClientHelper.fromDistrib().getServerStatus();
		} catch (Exception ex) {
			LOGGER.info("Failed to get server status",ex);
		}
		// Only this exact status string counts as up; a failed request leaves null here and shows
		// the same dialog.
		if(!"startup-status:OK".equals(serverStatus)) {
			JOptionPane.showMessageDialog(null, "It looks like Pulse server is down;\n" + "Please contact your administrator");
			LOGGER.info("loadProjectManager :" + serverStatus);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns null on any failure, including a helper that never loaded, after logging it.
	 */
	public Project addProject(String projectName){
		try {
			
			Project p = clientHelper_.getProjectFromName(projectName);
			addProject(p, false);
			return p;
		}catch(Exception ex) {
			LOGGER.error("add Project ", ex);
			return null;
		}
	}
	
	
	
	private List<String> getGdkProjects()
	{
		return gdkprojects_;
	}
	
	
	public String buildPersistentID()
	{
		if (getModelID() == null)
		{
			return null;
		}
		// Keyed on ProjectManager's class name, not this subclass. For model ID "M1" this gives
		// "com.rentatix.gaia.foundation.project.ProjectManager.M1".
		return ProjectManager.class.getName() + "." + getModelID();
	}
	
	private Status updateProjectsFromServer() {
		if (clientHelper_ == null) {
			return Status.fromError("Init error: no ClientHelper is defined");
		}
		try {
			gdkprojects_ = clientHelper_.getProjectNameAndTypeList();
			return Status.fromSuccess();
		} catch (IOException e) {
			LOGGER.info("No projects found when requesting the server",e);
			return Status.fromException(e);
		}
	}
	
	private List<String> getServerProjectList() {
		List<String> projectList = null;
		try {
			// the helper stays unset when the distribution could not be loaded
			if (clientHelper_ != null) {
				projectList = clientHelper_.getGeodeskProjects();
			}
		} catch (IOException ex) {
            LOGGER.error("Failed to get projects list from server", ex);
		}		
		if (projectList == null){
			projectList = new ArrayList<String>();
		}
		return projectList;
	}
	
	private void addProjectsFoundOnServer()
	{
        List<String> gdkProjects = getGdkProjects();
        for(String pnameandtype : gdkProjects) {
            // Entries must split into exactly a name and a type. "P1:T1" passes, while "a:b:c" is
            // skipped, and so is "P1:" because split drops the empty tail.
            String[] properties = pnameandtype.trim().split(":");

            if (properties.length != 2 || properties[0] == null || properties[1] == null) {
                continue;
            }

            // Projects already known under that type and name are not fetched again; a failed
            // fetch is logged and the loop goes on.
            if( getProjectFromName(ProjectType.getProjectTypeFromName(properties[1]), properties[0]) != null)
            {
                continue;
            }

            String name = properties[0];
            try {
                Project p = clientHelper_.getProjectFromName(name);
                addProject(p, false);
            }catch(IOException e) {
                LOGGER.error("Failed to get project from name '" + name + "'", e);
            }
        }
	}
	
	private void checkForNewProjectFromServer(List<Project> prListFromBean, List<String> projectServerList){
		 Status st = Status.fromSuccess();
		 // Compares each server name with every loaded project's Geodesk name. The server list
		 // only holds names when a helper existed to fetch them, so the helper is set whenever
		 // this loop body runs.
		 for(String projName : projectServerList){
			 boolean found = false;
			 Iterator<Project> itrProject = prListFromBean.iterator();
			 while(itrProject.hasNext()){
				 Project prFromBean = itrProject.next();
				 String projectName = prFromBean.getGdkProjectName();
				 if(projName.equals(projectName)){
					 found = true;
					 break;
				 }
			 }
			 if(found == false){
				 try {
					 Project p = clientHelper_.getProjectFromName(projName);
					 addProject(p, false);
				 }catch(IOException e) {
					 st = Status.fromException(e);
					 LOGGER.error("Failed to get project from name '" + projName + "'", e);
				 }
			 }
		 }
	}	    
	
	
}
