package com.rentatix.geodesk.component.project;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GenDataModel;
import com.rentatix.geodesk.component.common.GeoConstants;
import com.rentatix.geodesk.component.common.UnitConstants;
import com.rentatix.geodesk.data.Project;

import java.util.Iterator;
import java.util.List;

/**
 * Loads and caches the description record of the context's current project. It loads every Project
 * through the "DATA" service and keeps the first one whose project value equals the context's
 * project. The type list's index 0, "Template", marks template projects, and index 1, "Project",
 * is the default. The write and lock methods do nothing and report success.
 */
public class ProjectDescriptionData extends GenDataModel implements GeoConstants, UnitConstants {
	
	private Project _project = null;

	private String[] project_types = { "Template", "Project" };	
	
	public ProjectDescriptionData(GDContext ctx) {
		super(ctx);
	}

	public boolean load() {
		
		Project p = loadProjectData();
		
		if( p != null ) {
			if( p.getType() == null || p.getType().length() == 0 ){
				// A missing or empty type becomes "Project", so such a project is never treated as
				// a template.
				p.setType(project_types[1]);
			}			
		}
		
		// False when no ServiceManager is present or no project matches.
		return p!=null ;
	}

	
	public Project getProjectDescription() {
		return _project ;
	}

	/**
	 * Returns the field's own array, not a copy.
	 */
	public String[] getProjectTypes() {
		return project_types ;
	}

	
	private Project loadProjectData() {
		// The cache holds only a found project; while nothing matches, every call queries the
		// service again.
		if (_project == null) {
			
			ServiceManager serviceManager = getContext().getInput(ServiceManager.class) ;
			
			if(	serviceManager == null ) {
				return null ;
			}
			
			DataServiceI dataservice = (DataServiceI) serviceManager.get("DATA");
			
			List projects = dataservice.load(Project.class);
			Iterator iter = projects.iterator() ;
			while( iter.hasNext() ) {
				Project p2 = (Project)iter.next();
				if( p2.getProject().equals(getContext().getProject()) ) { 
					_project = p2 ;
					break ;
				}
			}
			
		}
		return _project;
	}

	public boolean delete(List data) {
		return true;
	}

	public boolean insert(List data) {
		return true;
	}

	public boolean lock(List data, String lockKey) {
		return true;
	}

	public boolean unlock(List data) {
		return true;
	}

	public boolean update(List data) {
		return true;
	}

}
