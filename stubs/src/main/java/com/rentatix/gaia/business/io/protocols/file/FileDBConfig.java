// Stand-in for the maker's framework class FileDBConfig (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.file;

import com.rentatix.gaia.foundation.io.DBConfig;
import com.rentatix.gaia.foundation.io.IOProtocol;

/**
 * The data store of the file protocol: a directory of the file system (property "Location").
 */
public class FileDBConfig extends DBConfig {

	private static final String LOCATION_KEY = "Location";

	@Override
	protected void setEmptyProperties() {
		setProperty(LOCATION_KEY, null);
	}

	@Override
	public IOProtocol getProtocol() {
		return FileProtocol.instance();
	}

	/** @return the path of the directory */
	@Override
	public String getLocation() {
		return (String) getProperty(LOCATION_KEY);
	}

	@Override
	public void setLocation(String location) {
		setProperty(LOCATION_KEY, location);
	}
}
