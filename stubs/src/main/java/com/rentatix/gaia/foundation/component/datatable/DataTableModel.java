// Stand-in for the table model of the maker's framework class DataTable (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.datatable;

import com.rentatix.gaia.foundation.component.datatable.impl.SimpleDataTableFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The rows of a DataTable: one element of the source list per row, its cells given by the table
 * format.
 */
public class DataTableModel<T> extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private SimpleDataTableFormat<T> format_;
	private final List<T> elements_ = new ArrayList<T>();
	private JTable table_;

	DataTableModel()
	{
	}

	void setTable(JTable table)
	{
		table_ = table;
	}

	public SimpleDataTableFormat<T> getTableFormat()
	{
		return format_;
	}

	void setTableFormat(SimpleDataTableFormat<T> format)
	{
		format_ = format;
		fireTableStructureChanged();
	}

	void setFormatAndSourceList(SimpleDataTableFormat<T> format, List<T> elements)
	{
		format_ = format;
		elements_.clear();
		if (elements != null)
		{
			elements_.addAll(elements);
		}
		fireTableStructureChanged();
	}

	/**
	 * Shows these elements, one per row, instead of the former ones.
	 */
	public void setSourceList(List<T> elements)
	{
		elements_.clear();
		if (elements != null)
		{
			elements_.addAll(elements);
		}
		fireTableDataChanged();
	}

	/**
	 * Every element, shown or filtered out, in the order of the source list.
	 */
	public List<T> getEventList()
	{
		return Collections.unmodifiableList(new ArrayList<T>(elements_));
	}

	/**
	 * The elements shown, in the order shown (filters and sorting applied).
	 */
	public List<T> getModelList()
	{
		List<T> shown = new ArrayList<T>();
		int rows = table_ == null ? elements_.size() : table_.getRowCount();
		for (int row = 0; row < rows; row++)
		{
			shown.add(elements_.get(table_ == null ? row : table_.convertRowIndexToModel(row)));
		}
		return shown;
	}

	T getElement(int row)
	{
		return elements_.get(row);
	}

	@Override
	public int getRowCount()
	{
		return elements_.size();
	}

	@Override
	public int getColumnCount()
	{
		return format_ == null ? 0 : format_.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return format_.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		Class<?> columnClass = format_.getColumnClass(column);
		return columnClass == null ? Object.class : columnClass;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return format_.getColumnValue(elements_.get(row), column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return format_.isEditable(elements_.get(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		T element = format_.setColumnValue(elements_.get(row), value, column);
		if (element != null)
		{
			elements_.set(row, element);
		}
		fireTableRowsUpdated(row, row);
	}
}
