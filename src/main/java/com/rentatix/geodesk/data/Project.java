package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * A row of the PROJECTS table, keyed by the PROJECT column: the project's name, its type
 * ("Template" or "Project"), the group allowed to edit a template, the project's name in the
 * job manager and its home directory.
 */
public class Project implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String project;

	private String type;

	private String authGroup;

	private String jobmgrname;

	private String path;

	public Project()
	{
	}

	public String getProject()
	{
		return project;
	}

	public void setProject(String project)
	{
		this.project = project;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getAuthGroup()
	{
		return authGroup;
	}

	public String getJobmgrname()
	{
		return jobmgrname;
	}

	public String getPath()
	{
		return path;
	}
}
