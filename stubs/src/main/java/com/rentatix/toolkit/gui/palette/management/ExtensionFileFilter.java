// Stand-in for the maker's framework class ExtensionFileFilter (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.palette.management;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter keeping the directories and the files of one extension (case ignored).
 */
public class ExtensionFileFilter extends FileFilter
{
	private final String extension_;
	private final String description_;

	/**
	 * @param extension without the dot, e.g. "csv"
	 * @param description shown before the pattern, e.g. "Excel Table file:" gives
	 *            "Excel Table file: *.csv"
	 */
	public ExtensionFileFilter(String extension, String description)
	{
		extension_ = extension.startsWith(".") ? extension.substring(1) : extension;
		description_ = description;
	}

	@Override
	public boolean accept(File file)
	{
		if (file.isDirectory())
		{
			return true;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 && name.substring(dot + 1).equalsIgnoreCase(extension_);
	}

	@Override
	public String getDescription()
	{
		return description_ + " *." + extension_;
	}
}
