// Stand-in for the maker's framework class AppConfigManager (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.application;

import com.rentatix.gaia.foundation.application.AppConfig.ExecutionDirectory;
import com.rentatix.gaia.foundation.application.AppConfig.MultiSelectionBehavior;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The external applications the client can run, by family, read from a properties file where
 * each application has an id and these keys (the version keys may be repeated for other
 * versions: &lt;id&gt;.version.&lt;v&gt;.command...):
 * 
 * <pre>
 * &lt;id&gt;.family=Production Scripts
 * &lt;id&gt;.name=Check lists
 * &lt;id&gt;.command=/path/to/script          (the default version "default")
 * &lt;id&gt;.arguments=%{job_path} %{list_path}
 * &lt;id&gt;.executionDir=ProjectRoot          (or CurrentDirectory, the default)
 * &lt;id&gt;.multiSelection=RunCommandForEach  (or RunCommandOnce, FirstSelectedElement)
 * &lt;id&gt;.version.&lt;v&gt;.command=...  .arguments=...  .executionDir=...  .multiSelection=...
 * &lt;id&gt;.defaultVersion=&lt;v&gt;
 * </pre>
 * 
 * Applications are listed in the order of their ids.
 */
public class AppConfigManager
{
	private static final Logger LOGGER = Logger.getLogger(AppConfigManager.class);

	private final Map<String, List<GenericAppConfig>> families_ = new LinkedHashMap<String, List<GenericAppConfig>>();

	/**
	 * No application.
	 */
	public AppConfigManager()
	{
	}

	/**
	 * The applications of the file; none when it does not exist.
	 * 
	 * @throws IOException when the file cannot be read
	 */
	public AppConfigManager(File file) throws IOException
	{
		if (!file.isFile())
		{
			LOGGER.info("No application configuration file " + file);
			return;
		}
		Properties properties = new Properties();
		InputStream in = new FileInputStream(file);
		try
		{
			properties.load(in);
		}
		finally
		{
			in.close();
		}
		TreeSet<String> ids = new TreeSet<String>();
		for (String key : properties.stringPropertyNames())
		{
			if (key.endsWith(".name"))
			{
				ids.add(key.substring(0, key.length() - ".name".length()));
			}
		}
		for (String id : ids)
		{
			String name = properties.getProperty(id + ".name").trim();
			String family = properties.getProperty(id + ".family", "").trim();
			GenericAppConfig application = new GenericAppConfig(name, family);
			if (properties.getProperty(id + ".command") != null)
			{
				application.addVersion("default", readVersion(properties, id));
			}
			TreeSet<String> versions = new TreeSet<String>();
			String prefix = id + ".version.";
			for (String key : properties.stringPropertyNames())
			{
				if (key.startsWith(prefix) && key.endsWith(".command"))
				{
					versions.add(key.substring(prefix.length(), key.length() - ".command".length()));
				}
			}
			for (String version : versions)
			{
				application.addVersion(version, readVersion(properties, prefix + version));
			}
			String defaultVersion = properties.getProperty(id + ".defaultVersion");
			if (defaultVersion != null && application.getVersions().contains(defaultVersion.trim()))
			{
				application.setDefaultVersion(defaultVersion.trim());
			}
			if (application.getDefaultVersion() == null)
			{
				LOGGER.warn("Application " + id + " of " + file + " has no command: ignored");
				continue;
			}
			addApplication(application);
		}
	}

	private static AppConfig readVersion(Properties properties, String prefix) throws IOException
	{
		String command = properties.getProperty(prefix + ".command").trim();
		String arguments = properties.getProperty(prefix + ".arguments");
		String dir = properties.getProperty(prefix + ".executionDir");
		String multi = properties.getProperty(prefix + ".multiSelection");
		try
		{
			return new AppConfig(command, arguments == null ? null : arguments.trim(),
					dir == null ? null : ExecutionDirectory.valueOf(dir.trim()),
					multi == null ? null : MultiSelectionBehavior.valueOf(multi.trim()));
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException("Bad executionDir or multiSelection for " + prefix + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Adds the application to its family.
	 */
	public void addApplication(GenericAppConfig application)
	{
		List<GenericAppConfig> family = families_.get(application.getFamily());
		if (family == null)
		{
			family = new ArrayList<GenericAppConfig>();
			families_.put(application.getFamily(), family);
		}
		family.add(application);
	}

	/**
	 * The applications of the family, null when it has none.
	 */
	public List<GenericAppConfig> getGenericAppConfigListFromFamily(String family)
	{
		List<GenericAppConfig> applications = families_.get(family);
		return applications == null ? null : Collections.unmodifiableList(applications);
	}
}
