package com.rentatix.geodesk.component.main;

import com.rentatix.geodesk.data.GeoProject;
import com.rentatix.geodesk.util.Configuration;

/**
 * Read-only view of a client. In GeoClient, getProject is null until a project is set, and
 * getProjectName then falls back to the stored name.
 */
public interface GeoClientInter
{

	/**
	 * Gets the name of the project
	 * 
	 * @return the name
	 */
	String getProjectName();

	/**
	 * Gets the name of the client
	 * 
	 * @return the name
	 */
	String getName();

	/**
	 * Gets the current project
	 * 
	 * @return the project
	 */
	GeoProject getProject();

	/**
	 * This method provides GeoDeskClient configuration
	 * 
	 * @return GeoDeskClient configuration
	 */
	Configuration getConf();
	
	/**
	 * This method provides GeoDeskClient port 
	 */
	int getPort();

}
