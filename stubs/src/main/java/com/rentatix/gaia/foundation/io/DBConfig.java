// Stand-in for the maker's framework class DBConfig (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.io.config.MapConfig;

/**
 * Configuration of a data store (database) of a protocol: its location and other properties.
 */
public abstract class DBConfig extends MapConfig {

	protected DBConfig() {
		setEmptyProperties();
	}

	/**
	 * Sets an empty value for every property the config knows; called by the constructor.
	 */
	protected abstract void setEmptyProperties();

	/** @return the protocol of the data store */
	public abstract IOProtocol getProtocol();

	/** @return where the data store is */
	public abstract String getLocation();

	public abstract void setLocation(String location);
}
