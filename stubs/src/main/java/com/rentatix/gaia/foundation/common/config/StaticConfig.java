// Stand-in for the maker's framework class StaticConfig (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.config;

import com.rentatix.gaia.foundation.common.property.PropertyType;

import java.util.HashMap;
import java.util.Map;

/**
 * A Config whose properties may be declared with their type (setProperty with a PropertyType):
 * a declared property keeps that type whatever its value; the others get the type following
 * their value, as in Config.
 */
public class StaticConfig extends Config
{
	private final Map<String, PropertyType> types_ = new HashMap<String, PropertyType>();

	public StaticConfig()
	{
	}

	/**
	 * Sets the value of the property and declares its type (a null type drops the declaration).
	 */
	public void setProperty(String key, Object value, PropertyType type)
	{
		if (type == null)
		{
			types_.remove(key);
		}
		else
		{
			types_.put(key, type);
		}
		setProperty(key, value);
	}

	/**
	 * The declared type, else the type following the value.
	 */
	@Override
	public PropertyType getPropertyType(String propertyName)
	{
		PropertyType type = types_.get(propertyName);
		return type != null ? type : super.getPropertyType(propertyName);
	}
}
