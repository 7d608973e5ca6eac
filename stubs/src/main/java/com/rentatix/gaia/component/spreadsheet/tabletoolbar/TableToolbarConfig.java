// Stand-in for the configuration of the maker's framework class TableToolbar (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet.tabletoolbar;

/**
 * Which of its options the table toolbar offers (all by default).
 */
public class TableToolbarConfig
{
	private boolean insertRow_ = true;
	private boolean deleteRow_ = true;
	private boolean insertColumn_ = true;
	private boolean deleteColumn_ = true;
	private Runnable onChange_;

	TableToolbarConfig()
	{
	}

	void setOnChange(Runnable onChange)
	{
		onChange_ = onChange;
	}

	boolean hasInsertRow()
	{
		return insertRow_;
	}

	boolean hasDeleteRow()
	{
		return deleteRow_;
	}

	boolean hasInsertColumn()
	{
		return insertColumn_;
	}

	boolean hasDeleteColumn()
	{
		return deleteColumn_;
	}

	public void setDeleteRow(boolean deleteRow)
	{
		deleteRow_ = deleteRow;
		changed();
	}

	public void setInsertColumn(boolean insertColumn)
	{
		insertColumn_ = insertColumn;
		changed();
	}

	public void setDeleteColumn(boolean deleteColumn)
	{
		deleteColumn_ = deleteColumn;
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
