// Stand-in for the maker's framework class StaticProperty (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.config;

import com.rentatix.gaia.foundation.common.property.PropertyType;

/**
 * Declaration of a property: its key, the class of its values, its type, a default value, and
 * whether it is shown by default.
 */
public class StaticProperty
{
	public final String key;
	public final Class<?> valueClass;
	public final PropertyType type;
	public final Object defaultValue;
	public final boolean visibleByDefault;

	public StaticProperty(String key, Class<?> valueClass, PropertyType type)
	{
		this(key, valueClass, type, null, false);
	}

	public StaticProperty(String key, Class<?> valueClass, PropertyType type, Object defaultValue, boolean visibleByDefault)
	{
		this.key = key;
		this.valueClass = valueClass;
		this.type = type;
		this.defaultValue = defaultValue;
		this.visibleByDefault = visibleByDefault;
	}
}
