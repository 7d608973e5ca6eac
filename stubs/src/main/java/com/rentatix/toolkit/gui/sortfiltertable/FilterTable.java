// Stand-in for the maker's framework class FilterTable (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.sortfiltertable;

import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * The one-row table above a sort table holding a filter pattern per column ('*' any text, '?' one
 * character; empty for no filter). It shares the columns of the sort table, so widths, order and
 * editors follow each other. setValueAt(pattern, 0, modelColumn) filters at once.
 */
public class FilterTable extends JTable
{
	private static final long serialVersionUID = 1L;

	FilterTable(FilterAndSortModel sortModel, TableColumnModel columns)
	{
		super(new FilterModel(sortModel), columns);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setBackground(new Color(255, 255, 225));
		setToolTipText("Filter: '*' matches any text, '?' one character");
		setSurrendersFocusOnKeystroke(true);
	}

	/**
	 * The columns are sized by the sort table sharing them, not here.
	 */
	@Override
	public void doLayout()
	{
	}

	/**
	 * As wide as the columns are now, one row high.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(getColumnModel().getTotalColumnWidth(), getRowHeight() * getRowCount());
	}

	/**
	 * Empties every filter, so that all the rows are shown.
	 * @throws FilterException if the filter being edited cannot be ended
	 */
	public void clearFilters() throws FilterException
	{
		if (isEditing() && !getCellEditor().stopCellEditing())
		{
			throw new FilterException("The filter being edited cannot be ended");
		}
		((FilterModel) getModel()).clear();
	}

	/**
	 * The patterns, by model column; the column names are those of the filtered model.
	 */
	private static final class FilterModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		private final FilterAndSortModel sortModel_;
		private final Map<Integer, String> filters_ = new HashMap<Integer, String>();

		FilterModel(FilterAndSortModel sortModel)
		{
			sortModel_ = sortModel;
		}

		void clear()
		{
			if (!filters_.isEmpty())
			{
				filters_.clear();
				fireTableRowsUpdated(0, 0);
			}
		}

		@Override
		public int getRowCount()
		{
			return 1;
		}

		@Override
		public int getColumnCount()
		{
			return sortModel_.getColumnCount();
		}

		@Override
		public String getColumnName(int column)
		{
			return sortModel_.getColumnName(column);
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return true;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			return filters_.get(column);
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			String filter = value == null ? "" : value.toString();
			String old = filters_.get(column);
			if (filter.length() == 0)
			{
				filters_.remove(column);
			}
			else
			{
				filters_.put(column, filter);
			}
			if (old == null ? filter.length() > 0 : !old.equals(filter))
			{
				fireTableCellUpdated(0, column);
			}
		}
	}
}
