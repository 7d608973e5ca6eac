// Stand-in for the maker's framework class SizeConverter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common;

import java.util.Locale;

/**
 * Sizes written for people.
 */
public final class SizeConverter
{
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB", "EB" };

	private SizeConverter()
	{
	}

	/**
	 * The size in the largest unit (powers of 1024) in which it is at least 1, with one decimal
	 * from KB on: 512 gives "512 B", 1536 gives "1.5 KB", 10485760 gives "10.0 MB". A negative
	 * size is written in bytes.
	 */
	public static String convertBytesToHumanReadable(long bytes)
	{
		if (bytes < 1024)
		{
			return bytes + " " + UNITS[0];
		}
		double value = bytes;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1)
		{
			value /= 1024;
			unit++;
		}
		return String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit]);
	}
}
