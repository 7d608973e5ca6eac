// Stand-in for the maker's framework interface ConfigI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.config;

import com.rentatix.gaia.foundation.common.property.PropertyType;

import java.util.Iterator;

/**
 * A set of named properties, with a type per property (how to show and edit it), that can be
 * initialised from a GBean.
 */
public interface ConfigI extends Comparable<Object>
{
	void init(GBeanI source);

	GBeanI getGBean();

	void setProperty(String key, Object value);

	Object getProperty(String key);

	Iterator<String> getKeys();

	String buildPersistentID();

	PropertyType getPropertyType(String propertyName);

	boolean isPropertyModifiable(String propertyName);
}
