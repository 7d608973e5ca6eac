// Stand-in for the maker's framework class StringIconData (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common;

import javax.swing.Icon;

/**
 * A text with an icon, e.g. the user object of a tree node: its text form is the text.
 */
public class StringIconData
{
	private final String text_;
	private final Icon icon_;

	public StringIconData(String text, Icon icon)
	{
		text_ = text;
		icon_ = icon;
	}

	/**
	 * The icon, or null.
	 */
	public Icon getIcon()
	{
		return icon_;
	}

	@Override
	public String toString()
	{
		return text_;
	}
}
