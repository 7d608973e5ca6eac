// Stand-in for the maker's framework class DataTableBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.datatable;

import com.rentatix.gaia.foundation.component.datatable.impl.SimpleDataTableFormat;

import java.util.List;

import javax.swing.JTable;

/**
 * Sets up and builds a DataTable.
 */
public class DataTableBuilder
{
	private boolean manualFiltering_ = true;
	private boolean manualSorting_ = true;
	private int autoResizeMode_ = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
	private boolean columnOrderingAllowed_ = true;
	private boolean columnResizing_ = true;
	private boolean multipleSelection_ = true;

	/**
	 * Whether a popup menu on the column headers filters the rows by column (and packs the
	 * columns).
	 */
	public DataTableBuilder withManualFilteringAndHeaderPopupMenu(boolean manualFiltering)
	{
		manualFiltering_ = manualFiltering;
		return this;
	}

	/**
	 * Whether a click on a column header sorts the rows.
	 */
	public DataTableBuilder withManualSorting(boolean manualSorting)
	{
		manualSorting_ = manualSorting;
		return this;
	}

	/**
	 * One of the JTable.AUTO_RESIZE_* modes.
	 */
	public DataTableBuilder withAutoResizeMode(int autoResizeMode)
	{
		autoResizeMode_ = autoResizeMode;
		return this;
	}

	public DataTableBuilder withColumnOrderingAllowed(boolean columnOrderingAllowed)
	{
		columnOrderingAllowed_ = columnOrderingAllowed;
		return this;
	}

	public DataTableBuilder withColumnResizing(boolean columnResizing)
	{
		columnResizing_ = columnResizing;
		return this;
	}

	public DataTableBuilder withMultipleSelection(boolean multipleSelection)
	{
		multipleSelection_ = multipleSelection;
		return this;
	}

	/**
	 * A table showing the elements, one per row, as the format says.
	 */
	public <T> DataTable<T> build(SimpleDataTableFormat<T> format, List<T> elements)
	{
		DataTable<T> table = new DataTable<T>(manualFiltering_, manualSorting_, autoResizeMode_, columnOrderingAllowed_,
				columnResizing_, multipleSelection_);
		table.setFormatAndSourceList(format, elements);
		return table;
	}
}
