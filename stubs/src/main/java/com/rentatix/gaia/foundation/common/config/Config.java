// Stand-in for the maker's framework class Config (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.config;

import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.gaia.foundation.common.property.OperatorValue;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A ConfigI keeping its properties in memory, keys in the order they were first set. Every
 * property is modifiable; its type follows the class of its value. Not persisted (no persistent
 * id).
 */
public class Config implements ConfigI
{
	private final Map<String, Object> properties_ = new LinkedHashMap<String, Object>();

	public Config()
	{
	}

	/**
	 * Copies every property of source into target (same keys, same values).
	 */
	public static void TransferProperties(ConfigI source, ConfigI target)
	{
		Iterator<String> keys = source.getKeys();
		while (keys.hasNext())
		{
			String key = keys.next();
			target.setProperty(key, source.getProperty(key));
		}
	}

	/**
	 * Copies every value of the bean into this config.
	 */
	public void init(GBeanI source)
	{
		Iterator<String> keys = source.keyIterator();
		while (keys.hasNext())
		{
			String key = keys.next();
			setProperty(key, source.getProperty(key));
		}
	}

	/**
	 * A new bean holding every property of this config.
	 */
	public GBeanI getGBean()
	{
		GBeanI bean = new GBean();
		Iterator<String> keys = getKeys();
		while (keys.hasNext())
		{
			String key = keys.next();
			bean.setProperty(key, getProperty(key));
		}
		return bean;
	}

	public void setProperty(String key, Object value)
	{
		properties_.put(key, value);
	}

	public Object getProperty(String key)
	{
		return properties_.get(key);
	}

	/**
	 * Removes the property; does nothing when it is not set.
	 */
	public void removeProperty(String key)
	{
		properties_.remove(key);
	}

	/**
	 * The keys (a copy: the config may change while they are read).
	 */
	public Iterator<String> getKeys()
	{
		return new ArrayList<String>(properties_.keySet()).iterator();
	}

	public String buildPersistentID()
	{
		return null;
	}

	/**
	 * From the class of the current value: boolean, integer, date, color, list, a single choice
	 * among the constants of an enum, a filter criterion on a string; STRING otherwise (and when
	 * unset).
	 */
	public PropertyType getPropertyType(String propertyName)
	{
		Object value = getProperty(propertyName);
		if (value instanceof Boolean)
		{
			return PropertyTypes.BOOLEAN;
		}
		if (value instanceof Integer)
		{
			return PropertyTypes.INTEGER;
		}
		if (value instanceof GDate)
		{
			return PropertyTypes.GDATE;
		}
		if (value instanceof Color)
		{
			return PropertyTypes.COLOR;
		}
		if (value instanceof List)
		{
			return PropertyTypes.LIST;
		}
		if (value instanceof Enum)
		{
			return PropertyTypes.createMonoselectionPropertyType(Arrays.asList(((Enum<?>) value).getDeclaringClass().getEnumConstants()));
		}
		if (value instanceof OperatorValue)
		{
			return PropertyTypes.createOperatorValuePropertyType(PropertyTypes.STRING);
		}
		return PropertyTypes.STRING;
	}

	public boolean isPropertyModifiable(String propertyName)
	{
		return true;
	}

	/**
	 * Orders configs by their text form (class name and properties).
	 */
	public int compareTo(Object o)
	{
		return toString().compareTo(String.valueOf(o));
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + properties_;
	}
}
