// Stand-in for the accessor of the maker's framework class SpreadSheet (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Gives the plugins (and the sheet's users) the table of a spreadsheet: its selection in model
 * indices, its model, its sorter, and tells the table when the model changed behind its back.
 */
public class SpreadSheetAccessor
{
	private final JTable table_;
	private final TableRowSorter<TableModel> sorter_;
	private final Map<Integer, Color> rowColors_ = new HashMap<Integer, Color>();
	private SpreadSheetController controller_;

	SpreadSheetAccessor(JTable table, TableRowSorter<TableModel> sorter)
	{
		table_ = table;
		sorter_ = sorter;
	}

	void setController(SpreadSheetController controller)
	{
		controller_ = controller;
	}

	/**
	 * The rows selected, as indices of the model's rows (sorting and filtering undone), top to
	 * bottom as shown.
	 */
	public int[] getSelectedRows()
	{
		int[] rows = table_.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = table_.convertRowIndexToModel(rows[i]);
		}
		return rows;
	}

	/**
	 * The columns selected, as indices of the model's columns.
	 */
	public int[] getSelectedColumns()
	{
		int[] columns = table_.getSelectedColumns();
		for (int i = 0; i < columns.length; i++)
		{
			columns[i] = table_.convertColumnIndexToModel(columns[i]);
		}
		return columns;
	}

	public JTable getTable()
	{
		return table_;
	}

	public DynamicTableModelI getModel()
	{
		return (DynamicTableModelI) table_.getModel();
	}

	public TableRowSorter<TableModel> getSorter()
	{
		return sorter_;
	}

	/**
	 * The rows (or values) of the model changed: the table reads them again.
	 */
	public void rowsChanged()
	{
		table_.tableChanged(new TableModelEvent(table_.getModel()));
		if (controller_ != null)
		{
			controller_.checkEnable();
		}
	}

	/**
	 * The columns of the model changed: the table builds its columns again.
	 */
	public void structureChanged()
	{
		rowColors_.clear();
		table_.tableChanged(new TableModelEvent(table_.getModel(), TableModelEvent.HEADER_ROW));
		if (controller_ != null)
		{
			controller_.modelChanged();
		}
	}

	/**
	 * The background of a model row (null: the table's).
	 */
	public void setRowColor(int modelRow, Color color)
	{
		if (color == null)
		{
			rowColors_.remove(modelRow);
		}
		else
		{
			rowColors_.put(modelRow, color);
		}
		table_.repaint();
	}

	Color getRowColor(int modelRow)
	{
		return rowColors_.get(modelRow);
	}

	void clearRowColors()
	{
		rowColors_.clear();
	}
}
