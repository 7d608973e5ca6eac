// Stand-in for the maker's framework class GBean (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GBeanI kept in memory, keys in insertion order. Missing values read as null, 0 or false; a
 * missing list reads as an empty list.
 */
public class GBean implements GBeanI
{
	private final String factoryKey_;
	private final Map<String, Object> values_ = new LinkedHashMap<String, Object>();

	public GBean()
	{
		this(null);
	}

	public GBean(String factoryKey)
	{
		factoryKey_ = factoryKey;
	}

	public String getFactoryKey()
	{
		return factoryKey_;
	}

	public boolean containsKey(String key)
	{
		return values_.containsKey(key);
	}

	public Iterator<String> keyIterator()
	{
		return new ArrayList<String>(values_.keySet()).iterator();
	}

	public Object getProperty(String key)
	{
		return values_.get(key);
	}

	public void setProperty(String key, Object value)
	{
		values_.put(key, value);
	}

	public String getString(String key)
	{
		Object value = values_.get(key);
		return value == null ? null : value.toString();
	}

	public void setString(String key, String value)
	{
		values_.put(key, value);
	}

	/**
	 * A number, or a string holding one.
	 */
	public int getInt(String key)
	{
		Object value = values_.get(key);
		if (value instanceof Number)
		{
			return ((Number) value).intValue();
		}
		if (value != null)
		{
			return Integer.parseInt(value.toString().trim());
		}
		return 0;
	}

	public void setInt(String key, int value)
	{
		values_.put(key, Integer.valueOf(value));
	}

	/**
	 * A Boolean, or a string "true"/"false".
	 */
	public boolean getBoolean(String key)
	{
		Object value = values_.get(key);
		if (value instanceof Boolean)
		{
			return ((Boolean) value).booleanValue();
		}
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}

	public void setBoolean(String key, boolean value)
	{
		values_.put(key, Boolean.valueOf(value));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key)
	{
		Object value = values_.get(key);
		if (value == null)
		{
			return new ArrayList<T>();
		}
		return (List<T>) value;
	}

	public void setList(String key, List<?> value)
	{
		values_.put(key, value == null ? null : new ArrayList<Object>(value));
	}

	public GBeanI getGBean(String key)
	{
		return (GBeanI) values_.get(key);
	}

	public void setGBean(String key, GBeanI value)
	{
		values_.put(key, value);
	}

	@Override
	public String toString()
	{
		return "GBean" + (factoryKey_ != null ? "[" + factoryKey_ + "]" : "") + values_;
	}
}
