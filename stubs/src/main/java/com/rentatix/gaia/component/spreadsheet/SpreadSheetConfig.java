// Stand-in for the configuration of the maker's framework class SpreadSheet (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet;

/**
 * What a spreadsheet offers besides its plugins.
 */
public class SpreadSheetConfig
{
	private boolean helpButton_ = true;
	private Runnable onChange_;

	SpreadSheetConfig()
	{
	}

	void setOnChange(Runnable onChange)
	{
		onChange_ = onChange;
	}

	boolean hasHelpButton()
	{
		return helpButton_;
	}

	/**
	 * Whether the toolbar offers a help button (on by default).
	 */
	public void setHelpButton(boolean helpButton)
	{
		helpButton_ = helpButton;
		if (onChange_ != null)
		{
			onChange_.run();
		}
	}
}
