// Stand-in for the maker's framework class SystemPropertiesUtil (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common;

import org.apache.log4j.Logger;

/**
 * Reads typed values from the system properties, falling back to a default when the property is
 * absent or cannot be read as the wanted type.
 */
public final class SystemPropertiesUtil
{
	private static final Logger LOGGER = Logger.getLogger(SystemPropertiesUtil.class);

	private SystemPropertiesUtil()
	{
	}

	public static int getInt(String key, int defaultValue)
	{
		String value = System.getProperty(key);
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			LOGGER.warn("System property " + key + "=" + value + " is not an integer, using " + defaultValue);
			return defaultValue;
		}
	}

	public static long getLong(String key, long defaultValue)
	{
		String value = System.getProperty(key);
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Long.parseLong(value.trim());
		}
		catch (NumberFormatException e)
		{
			LOGGER.warn("System property " + key + "=" + value + " is not a long, using " + defaultValue);
			return defaultValue;
		}
	}

	/**
	 * The property names a constant of the default value's enum (case-insensitive).
	 */
	public static <E extends Enum<E>> E getEnum(String key, E defaultValue)
	{
		String value = System.getProperty(key);
		if (value == null)
		{
			return defaultValue;
		}
		for (E constant : defaultValue.getDeclaringClass().getEnumConstants())
		{
			if (constant.name().equalsIgnoreCase(value.trim()))
			{
				return constant;
			}
		}
		LOGGER.warn("System property " + key + "=" + value + " names no " + defaultValue.getDeclaringClass().getSimpleName() + ", using " + defaultValue);
		return defaultValue;
	}
}
