// Stand-in for the maker's framework class GenericAppConfig (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An external application of a family (e.g. "Production Scripts"): its name and its versions,
 * one of them the default.
 */
public class GenericAppConfig
{
	private final String applicationName_;
	private final String family_;
	private final Map<String, AppConfig> versions_ = new LinkedHashMap<String, AppConfig>();
	private String defaultVersion_;

	public GenericAppConfig(String applicationName, String family)
	{
		applicationName_ = applicationName;
		family_ = family;
	}

	public String getApplicationName()
	{
		return applicationName_;
	}

	public String getFamily()
	{
		return family_;
	}

	/**
	 * Adds (or replaces) a version; the first one added is the default until setDefaultVersion.
	 */
	public void addVersion(String version, AppConfig config)
	{
		versions_.put(version, config);
		if (defaultVersion_ == null)
		{
			defaultVersion_ = version;
		}
	}

	public void setDefaultVersion(String version)
	{
		if (!versions_.containsKey(version))
		{
			throw new IllegalArgumentException("No version " + version + " of application " + applicationName_);
		}
		defaultVersion_ = version;
	}

	/**
	 * The default version, null when there is none.
	 */
	public AppConfig getDefaultVersion()
	{
		return defaultVersion_ == null ? null : versions_.get(defaultVersion_);
	}

	public List<String> getVersions()
	{
		return Collections.unmodifiableList(new ArrayList<String>(versions_.keySet()));
	}

	@Override
	public String toString()
	{
		return applicationName_;
	}
}
