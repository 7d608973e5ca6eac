// Stand-in for the maker's framework class DataDescription (not available): written from its callers in this project.
package com.rentatix.gaia.business.io;

import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.io.config.MapConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description of one piece of data of a database: its URI and a set of properties (name, version,
 * ident, size and any other). When built with static properties, those declare the keys (in
 * order) and the types of the properties.
 */
public class DataDescription extends MapConfig {

	private static final String TYPE_KEY = "Data type";
	private static final String DATA_NAME_KEY = "Data name";
	private static final String VERSION_KEY = "Version";
	private static final String IDENT_KEY = "Ident";
	private static final String SIZE_KEY = "Size";

	private final StaticProperty[] staticProperties_;
	private URI uri_;

	/**
	 * @param staticProperties the declared properties, or null for none (the keys are then the
	 *            keys of the properties set)
	 */
	public DataDescription(StaticProperty[] staticProperties) {
		staticProperties_ = staticProperties;
	}

	/** @return the type of the data: the "Data type" property */
	public String getType() {
		return (String) getProperty(TYPE_KEY);
	}

	/**
	 * @return the keys of the static properties when there are some, else the keys set
	 */
	@Override
	public Iterator<String> getKeys() {
		if (staticProperties_ == null) {
			return super.getKeys();
		}
		List<String> keys = new ArrayList<String>(staticProperties_.length);
		for (StaticProperty p : staticProperties_) {
			keys.add(p.key);
		}
		return keys.iterator();
	}

	/**
	 * @return the type of the static property of that key when there is one, else the type
	 *         following the value
	 */
	@Override
	public PropertyType getPropertyType(String propertyName) {
		if (staticProperties_ != null) {
			for (StaticProperty p : staticProperties_) {
				if (p.key.equals(propertyName) && p.type != null) {
					return p.type;
				}
			}
		}
		return super.getPropertyType(propertyName);
	}

	public URI getURI() {
		return uri_;
	}

	public void setURI(URI uri) {
		uri_ = uri;
	}

	public void setDataName(String name) {
		setProperty(DATA_NAME_KEY, name);
	}

	public String getVersion() {
		return (String) getProperty(VERSION_KEY);
	}

	public void setVersion(String version) {
		setProperty(VERSION_KEY, version);
	}

	public String getIdent() {
		return (String) getProperty(IDENT_KEY);
	}

	public void setIdent(String ident) {
		setProperty(IDENT_KEY, ident);
	}

	/** @param size the size of the data in bytes */
	public void setSize(long size) {
		setProperty(SIZE_KEY, Long.valueOf(size));
	}
}
