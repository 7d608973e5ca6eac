// Stand-in for the maker's framework class TagSet (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.tagseteditor;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of tags (words), kept in the order they were added, written as comma-separated values
 * ("a,b,c").
 */
public class TagSet
{
	private final Set<String> tags_ = new LinkedHashSet<String>();

	public TagSet()
	{
	}

	/**
	 * Replaces the tags with those of the comma-separated text. Tags are trimmed; empty ones and
	 * repeats are dropped. Null or empty text gives no tag.
	 */
	public void setFromCSV(String csv)
	{
		tags_.clear();
		if (csv == null)
		{
			return;
		}
		for (String tag : csv.split(","))
		{
			add(tag);
		}
	}

	/**
	 * The tags joined with ",", in their order; "" when there is none.
	 */
	public String asCSV()
	{
		StringBuilder csv = new StringBuilder();
		for (String tag : tags_)
		{
			if (csv.length() > 0)
			{
				csv.append(',');
			}
			csv.append(tag);
		}
		return csv.toString();
	}

	public boolean contains(String tag)
	{
		return tag != null && tags_.contains(tag.trim());
	}

	/**
	 * Adds the trimmed tag; an empty tag or one holding a comma is ignored.
	 */
	public void add(String tag)
	{
		if (tag == null)
		{
			return;
		}
		String trimmed = tag.trim();
		if (trimmed.length() > 0 && trimmed.indexOf(',') < 0)
		{
			tags_.add(trimmed);
		}
	}

	public void remove(String tag)
	{
		if (tag != null)
		{
			tags_.remove(tag.trim());
		}
	}

	@Override
	public String toString()
	{
		return asCSV();
	}
}
