// Stand-in for the controller of the maker's framework class SpreadSheet (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the plugins of a spreadsheet in line with its selection and model.
 */
public class SpreadSheetController
{
	private final List<SpreadSheetPlugin> plugins_ = new ArrayList<SpreadSheetPlugin>();

	SpreadSheetController()
	{
	}

	void add(SpreadSheetPlugin plugin)
	{
		plugins_.add(plugin);
	}

	/**
	 * Enables in every plugin what applies to the current selection and model.
	 */
	public void checkEnable()
	{
		for (SpreadSheetPlugin plugin : plugins_)
		{
			plugin.checkEnable();
		}
	}

	void modelChanged()
	{
		for (SpreadSheetPlugin plugin : plugins_)
		{
			plugin.modelChanged();
		}
		checkEnable();
	}
}
