// Stand-in for the maker's framework class URIConfig (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.io.config.MapConfig;

/**
 * A URI of a protocol in decoded form: the type, name, identifier and version of the data it
 * points to (kept as properties), its format, and any other property.
 */
public abstract class URIConfig extends MapConfig {

	private static final String TYPE_KEY = "Data type";
	private static final String DATA_NAME_KEY = "Data name";
	private static final String IDENT_KEY = "Ident";
	private static final String VERSION_KEY = "Version";

	private IOFormat format_;

	/** @return the protocol the URI belongs to */
	public abstract IOProtocol getProtocol();

	public void setType(String type) {
		setProperty(TYPE_KEY, type);
	}

	public void setDataName(String name) {
		setProperty(DATA_NAME_KEY, name);
	}

	public String getDataName() {
		return (String) getProperty(DATA_NAME_KEY);
	}

	public void setIdent(String ident) {
		setProperty(IDENT_KEY, ident);
	}

	public String getIdent() {
		return (String) getProperty(IDENT_KEY);
	}

	public void setVersion(String version) {
		setProperty(VERSION_KEY, version);
	}

	public String getVersion() {
		return (String) getProperty(VERSION_KEY);
	}

	public void setFormat(IOFormat format) {
		format_ = format;
	}

	public IOFormat getFormat() {
		return format_;
	}
}
