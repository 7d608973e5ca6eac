// Stand-in for the maker's framework class ProjectManager (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.project;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The list of known projects (GBean property "Projects", a List of Project), stored as a
 * properties file named buildPersistentID() + ".properties" in the first config store directory
 * (project.count, then project.N.&lt;field&gt; for N from 0). The shared mode flag is kept but
 * changes nothing here.
 */
public class ProjectManager
{
	private static final Logger LOGGER = Logger.getLogger(ProjectManager.class);
	private static final String PROJECTS = "Projects";

	private final boolean sharedMode_;
	private final String[] configStore_;
	private final List<Project> projects_ = new ArrayList<Project>();
	private final GBean gbean_ = new GBean();

	public ProjectManager(boolean sharedMode, String... configStore)
	{
		sharedMode_ = sharedMode;
		configStore_ = configStore;
		gbean_.setProperty(PROJECTS, projects_);
	}

	/**
	 * The bean holding the project list under "Projects" (the live list).
	 */
	public GBeanI getGBean()
	{
		return gbean_;
	}

	public String getModelID()
	{
		return "default";
	}

	/**
	 * The name of the store file (without extension); null: not stored.
	 */
	public String buildPersistentID()
	{
		return getModelID() == null ? null : ProjectManager.class.getName() + "." + getModelID();
	}

	/**
	 * Reads the stored list and keeps the projects whose GeoDesk name is among the server's
	 * projects (all of them when serverProjects is null). Fails when there is no stored list.
	 */
	public synchronized Status loadProjectManager(List<String> serverProjects)
	{
		File store = getStoreFile();
		if (store == null)
		{
			return Status.fromError("No store for the project list");
		}
		if (!store.isFile())
		{
			return Status.fromError("No stored project list in " + store);
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(store))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot read the project list " + store, e);
			return Status.fromException(e);
		}
		List<Project> loaded = new ArrayList<Project>();
		int count = Integer.parseInt(props.getProperty("project.count", "0").trim());
		for (int i = 0; i < count; i++)
		{
			String prefix = "project." + i + ".";
			Project p = new Project(props.getProperty(prefix + "projectName"), props.getProperty(prefix + "workSpaceName"),
					ProjectType.getProjectTypeFromName(props.getProperty(prefix + "type")),
					props.getProperty(prefix + "projectHomePath"), props.getProperty(prefix + "projectDescription"));
			p.setGdkProjectName(props.getProperty(prefix + "gdkProjectName"));
			p.setInfraDbName(props.getProperty(prefix + "infraDbName"));
			p.setInfradbDatahost(props.getProperty(prefix + "infradbDatahost"));
			p.setInfraFileHost(props.getProperty(prefix + "infraFileHost"));
			if (serverProjects == null || serverProjects.contains(p.getGdkProjectName()))
			{
				loaded.add(p);
			}
		}
		projects_.clear();
		projects_.addAll(loaded);
		return Status.fromSuccess();
	}

	/**
	 * Adds the project, replacing a known one of the same GeoDesk name; with dump the list is
	 * stored at once.
	 */
	public synchronized void addProject(Project project, boolean dump)
	{
		for (int i = 0; i < projects_.size(); i++)
		{
			String name = projects_.get(i).getGdkProjectName();
			if (name != null && name.equals(project.getGdkProjectName()))
			{
				projects_.set(i, project);
				if (dump)
				{
					dump();
				}
				return;
			}
		}
		projects_.add(project);
		if (dump)
		{
			dump();
		}
	}

	/**
	 * The project of this type (any type when null) whose GeoDesk name, else project name, is
	 * name; null when there is none.
	 */
	public synchronized Project getProjectFromName(ProjectType type, String name)
	{
		for (Project p : projects_)
		{
			if ((type == null || type == p.getType()) && name != null
					&& (name.equals(p.getGdkProjectName()) || name.equals(p.getProjectName())))
			{
				return p;
			}
		}
		return null;
	}

	/**
	 * Stores the list.
	 */
	public synchronized Status dump()
	{
		File store = getStoreFile();
		if (store == null)
		{
			return Status.fromError("No store for the project list");
		}
		Properties props = new Properties();
		props.setProperty("project.count", String.valueOf(projects_.size()));
		for (int i = 0; i < projects_.size(); i++)
		{
			Project p = projects_.get(i);
			String prefix = "project." + i + ".";
			put(props, prefix + "workSpaceName", p.getWorkSpaceName());
			put(props, prefix + "projectName", p.getProjectName());
			put(props, prefix + "gdkProjectName", p.getGdkProjectName());
			put(props, prefix + "type", p.getType() == null ? null : p.getType().name());
			put(props, prefix + "projectHomePath", p.getProjectHomePath());
			put(props, prefix + "projectDescription", p.getProjectDescription());
			put(props, prefix + "infraDbName", p.getInfraDbName());
			put(props, prefix + "infradbDatahost", p.getInfradbDatahost());
			put(props, prefix + "infraFileHost", p.getInfraFileHost());
		}
		store.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(store))
		{
			props.store(out, "Known projects" + (sharedMode_ ? " (shared)" : ""));
			return Status.fromSuccess();
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot write the project list " + store, e);
			return Status.fromException(e);
		}
	}

	private static void put(Properties props, String key, String value)
	{
		if (value != null)
		{
			props.setProperty(key, value);
		}
	}

	private File getStoreFile()
	{
		String id = buildPersistentID();
		if (id == null || configStore_ == null || configStore_.length == 0 || configStore_[0] == null)
		{
			return null;
		}
		return new File(configStore_[0], id + ".properties");
	}
}
