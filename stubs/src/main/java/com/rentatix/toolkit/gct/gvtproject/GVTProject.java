// Stand-in for the maker's toolkit class GVTProject (not available): written from its callers in this project.
package com.rentatix.toolkit.gct.gvtproject;

import com.rentatix.toolkit.text.PropertyResolver;
import com.rentatix.toolkit.tools.files.OSPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A project of the processing software, as held by the client (GeoClient.get/setGvtProject),
 * described by the ".gvtProject" file of its directory: a properties file (key=value lines) of
 * its resources, e.g. "Home", the home directory of the project.
 */
public class GVTProject
{
	/** The name of the description file in the project directory. */
	private static final String DESCRIPTION_FILE = ".gvtProject";

	private final String directory_;
	private final String software_;
	private final int version_;
	private final Properties resources_ = new Properties();

	/**
	 * Reads the description of the project of that directory.
	 * 
	 * @param directory the project directory, holding the ".gvtProject" file
	 * @param software the software the project is for (e.g. "Geovecteur")
	 * @param version the version of that software
	 * @throws GVTProjectException when the description file cannot be read
	 */
	public GVTProject(String directory, String software, int version) throws GVTProjectException
	{
		directory_ = directory;
		software_ = software;
		version_ = version;
		File description = new File(directory, DESCRIPTION_FILE);
		try (InputStream in = new FileInputStream(description))
		{
			resources_.load(in);
		}
		catch (IOException e)
		{
			throw new GVTProjectException("Cannot read the " + software + " " + version + " project description "
					+ description, e);
		}
	}

	/**
	 * The value of the resource (e.g. "Home"), or null when the description has none.
	 */
	public String getRessourceString(String key)
	{
		return resources_.getProperty(key);
	}

	/**
	 * The path with its ${NAME} placeholders replaced (system properties, then environment
	 * variables) and normalized (see OSPath.normalize).
	 * 
	 * @throws GVTProjectException when the path is empty, names an undefined variable or is not
	 *             absolute
	 */
	public static String analysePath(String path) throws GVTProjectException
	{
		if (path == null || path.trim().isEmpty())
		{
			throw new GVTProjectException("Empty path");
		}
		String resolved = PropertyResolver.resolveSysEnvProperties(path.trim());
		if (resolved.contains("${"))
		{
			throw new GVTProjectException("Undefined variable in path " + path);
		}
		if (!new File(resolved).isAbsolute())
		{
			throw new GVTProjectException("Not an absolute path: " + path);
		}
		return OSPath.normalize(resolved);
	}

	@Override
	public String toString()
	{
		return software_ + " " + version_ + " project " + directory_;
	}
}
