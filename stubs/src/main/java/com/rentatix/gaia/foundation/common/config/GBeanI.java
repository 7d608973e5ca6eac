// Stand-in for the maker's framework interface GBeanI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.config;

import java.util.Iterator;
import java.util.List;

/**
 * A bag of named values (a "generic bean") that can be stored and read back: plain values, lists
 * and nested beans. The factory key names the kind of object the bean was built from.
 */
public interface GBeanI
{
	String getFactoryKey();

	boolean containsKey(String key);

	Iterator<String> keyIterator();

	Object getProperty(String key);

	void setProperty(String key, Object value);

	String getString(String key);

	void setString(String key, String value);

	int getInt(String key);

	void setInt(String key, int value);

	boolean getBoolean(String key);

	void setBoolean(String key, boolean value);

	<T> List<T> getList(String key);

	void setList(String key, List<?> value);

	GBeanI getGBean(String key);

	void setGBean(String key, GBeanI value);
}
