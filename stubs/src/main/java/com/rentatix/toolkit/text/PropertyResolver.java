// Stand-in for the maker's toolkit class PropertyResolver (not available): written from its callers in this project.
package com.rentatix.toolkit.text;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expands ${NAME} placeholders (system properties, environment) and %{NAME} placeholders (a map).
 */
public final class PropertyResolver
{
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");
	private static final Pattern MAP_PLACEHOLDER = Pattern.compile("%\\{([^}]+)\\}");

	private PropertyResolver()
	{
	}

	/**
	 * Replaces each ${NAME} by the system property NAME, else the environment variable NAME; a
	 * placeholder that neither defines is left as it is. Null gives null.
	 */
	public static String resolveSysEnvProperties(String value)
	{
		if (value == null)
		{
			return null;
		}
		Matcher m = PLACEHOLDER.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String name = m.group(1);
			String replacement = System.getProperty(name);
			if (replacement == null)
			{
				replacement = System.getenv(name);
			}
			if (replacement == null)
			{
				replacement = m.group(0);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Replaces each %{NAME} by the value of NAME in the map (its text form); a placeholder whose
	 * name the map has no value for is left as it is: ("run %{Job}", {Job=/p/j1}) gives
	 * "run /p/j1". Null gives null.
	 */
	public static String resolveProperties(Map<String, Object> properties, String value)
	{
		if (value == null)
		{
			return null;
		}
		Matcher m = MAP_PLACEHOLDER.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			Object replacement = properties == null ? null : properties.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement == null ? m.group(0) : replacement.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
