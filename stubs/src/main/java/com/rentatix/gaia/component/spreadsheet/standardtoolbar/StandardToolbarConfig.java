// Stand-in for the configuration of the maker's framework class StandardToolbar (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet.standardtoolbar;

/**
 * Which of its options the standard toolbar offers (all by default).
 */
public class StandardToolbarConfig
{
	private boolean cutOption_ = true;
	private boolean rowColorOption_ = true;
	private Runnable onChange_;

	StandardToolbarConfig()
	{
	}

	void setOnChange(Runnable onChange)
	{
		onChange_ = onChange;
	}

	boolean hasCutOption()
	{
		return cutOption_;
	}

	boolean hasRowColorOption()
	{
		return rowColorOption_;
	}

	public void setCutOption(boolean cutOption)
	{
		cutOption_ = cutOption;
		changed();
	}

	public void setRowColorOption(boolean rowColorOption)
	{
		rowColorOption_ = rowColorOption;
		changed();
	}

	private void changed()
	{
		if (onChange_ != null)
		{
			onChange_.run();
		}
	}
}
