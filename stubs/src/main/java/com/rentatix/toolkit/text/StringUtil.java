// Stand-in for the maker's toolkit class StringUtil (not available): written from its callers in this project.
package com.rentatix.toolkit.text;

/**
 * English plurals of counted words.
 */
public final class StringUtil
{
	private StringUtil()
	{
	}

	/**
	 * The count and the word, with an "s" unless the count is 1 or -1: ("job", 1) gives "1 job",
	 * ("job", 0) gives "0 jobs".
	 */
	public static String pluralize(String word, int count)
	{
		return pluralize(word, word + "s", count);
	}

	/**
	 * The count and the singular when the count is 1 or -1, else the plural: ("directory is",
	 * "directories are", 2) gives "2 directories are".
	 */
	public static String pluralize(String singular, String plural, int count)
	{
		return count + " " + (isSingular(count, 0) ? singular : plural);
	}

	/**
	 * The word alone, with an "s" unless the count is 1 or -1 (e.g. "the file" or "the files").
	 * 
	 * @param zeroRule 0 writes a count of 0 in the plural, as English does ("no files"); any other
	 *            value writes it in the singular
	 */
	public static String pluralizeWithoutQuantity(String word, int count, int zeroRule)
	{
		return isSingular(count, zeroRule) ? word : word + "s";
	}

	private static boolean isSingular(int count, int zeroRule)
	{
		int n = Math.abs(count);
		return n == 1 || (n == 0 && zeroRule != 0);
	}
}
