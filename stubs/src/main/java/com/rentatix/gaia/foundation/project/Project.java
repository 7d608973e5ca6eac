// Stand-in for the maker's framework class Project (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.project;

/**
 * A processing project as the server describes it: its names, type, home directory and job
 * database.
 */
public class Project
{
	private String workSpaceName_;
	private String projectName_;
	private String gdkProjectName_;
	private ProjectType type_;
	private String projectHomePath_;
	private String projectDescription_;
	private String infraDbName_;
	private String infradbDatahost_;
	private String infraFileHost_;

	public Project(String projectName, String workSpaceName, ProjectType type, String projectHomePath,
			String projectDescription)
	{
		projectName_ = projectName;
		workSpaceName_ = workSpaceName;
		type_ = type;
		projectHomePath_ = projectHomePath;
		projectDescription_ = projectDescription;
	}

	public String getWorkSpaceName()
	{
		return workSpaceName_;
	}

	public void setWorkSpaceName(String workSpaceName)
	{
		workSpaceName_ = workSpaceName;
	}

	public String getProjectName()
	{
		return projectName_;
	}

	public void setProjectName(String projectName)
	{
		projectName_ = projectName;
	}

	/**
	 * The name the GeoDesk server knows the project by.
	 */
	public String getGdkProjectName()
	{
		return gdkProjectName_;
	}

	public void setGdkProjectName(String gdkProjectName)
	{
		gdkProjectName_ = gdkProjectName;
	}

	public ProjectType getType()
	{
		return type_;
	}

	public String getProjectHomePath()
	{
		return projectHomePath_;
	}

	public void setProjectHomePath(String projectHomePath)
	{
		projectHomePath_ = projectHomePath;
	}

	public String getProjectDescription()
	{
		return projectDescription_;
	}

	public void setProjectDescription(String projectDescription)
	{
		projectDescription_ = projectDescription;
	}

	public String getInfraDbName()
	{
		return infraDbName_;
	}

	public void setInfraDbName(String infraDbName)
	{
		infraDbName_ = infraDbName;
	}

	public String getInfradbDatahost()
	{
		return infradbDatahost_;
	}

	public void setInfradbDatahost(String infradbDatahost)
	{
		infradbDatahost_ = infradbDatahost;
	}

	/**
	 * The host holding the files of the project's job database, or null.
	 */
	public String getInfraFileHost()
	{
		return infraFileHost_;
	}

	public void setInfraFileHost(String infraFileHost)
	{
		infraFileHost_ = infraFileHost;
	}

	@Override
	public String toString()
	{
		return gdkProjectName_ != null ? gdkProjectName_ : projectName_;
	}
}
