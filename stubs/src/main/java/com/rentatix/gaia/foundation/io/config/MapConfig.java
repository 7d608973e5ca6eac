// Helper of the stand-ins for the maker's framework (not one of its classes): the property storage the io config stand-ins share, written for their callers in this project.
package com.rentatix.gaia.foundation.io.config;

import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link ConfigI} keeping its properties in memory, keys in insertion order. It is the base of
 * the io configuration classes (DBConfig, DBFilter, DBRequest, URIConfig, ConfigModel,
 * DataDescription).
 */
public class MapConfig implements ConfigI {

	private final Map<String, Object> properties_ = new LinkedHashMap<String, Object>();

	/**
	 * Copies every value of the bean into this config.
	 */
	public void init(GBeanI source) {
		Iterator<String> keys = source.keyIterator();
		while (keys.hasNext()) {
			String key = keys.next();
			setProperty(key, source.getProperty(key));
		}
	}

	/**
	 * @return a new bean holding every property of this config
	 */
	public GBeanI getGBean() {
		GBeanI bean = new GBean();
		Iterator<String> keys = getKeys();
		while (keys.hasNext()) {
			String key = keys.next();
			bean.setProperty(key, getProperty(key));
		}
		return bean;
	}

	public void setProperty(String key, Object value) {
		properties_.put(key, value);
	}

	public Object getProperty(String key) {
		return properties_.get(key);
	}

	/**
	 * Removes the property; does nothing when it is not set.
	 */
	public void removeProperty(String key) {
		properties_.remove(key);
	}

	/**
	 * @return the keys of the properties set, in the order they were first set (a copy: the config
	 *         may be changed while iterating)
	 */
	public Iterator<String> getKeys() {
		return new ArrayList<String>(properties_.keySet()).iterator();
	}

	/**
	 * @return null: a plain config is not persisted
	 */
	public String buildPersistentID() {
		return null;
	}

	/**
	 * The type follows the class of the current value: string, boolean, integer, list, or a single
	 * choice among the constants of an enum; STRING when unset or of another class.
	 */
	public PropertyType getPropertyType(String propertyName) {
		Object value = getProperty(propertyName);
		if (value instanceof Boolean) {
			return PropertyTypes.BOOLEAN;
		}
		if (value instanceof Integer) {
			return PropertyTypes.INTEGER;
		}
		if (value instanceof List) {
			return PropertyTypes.LIST;
		}
		if (value instanceof Enum) {
			Object[] constants = ((Enum<?>) value).getDeclaringClass().getEnumConstants();
			return PropertyTypes.createMonoselectionPropertyType(Arrays.asList(constants));
		}
		return PropertyTypes.STRING;
	}

	public boolean isPropertyModifiable(String propertyName) {
		return true;
	}

	/**
	 * Orders configs by their text form (class name and properties).
	 */
	public int compareTo(Object o) {
		return toString().compareTo(String.valueOf(o));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + properties_;
	}
}
