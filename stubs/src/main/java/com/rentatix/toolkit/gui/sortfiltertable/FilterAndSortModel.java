// Stand-in for the maker's framework class FilterAndSortModel (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.sortfiltertable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A view of a table model showing only the rows that match the filters of a filter table, in the
 * order of the sorted column. Row indices of this model are view rows; getFilteredValue_ maps them
 * to the rows of the underlying model.
 */
public class FilterAndSortModel extends AbstractTableModel implements TableModelListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Told around each change of the rows shown, e.g. to keep the selection of the table.
	 */
	public interface TableChangedListener
	{
		/** The rows of the table are about to change. */
		void tableWillChange(JTable table);

		/** The rows of the table changed; more changes of the same update follow. */
		void tableWasChanged(JTable table);

		/** The rows of the table changed, and this update is complete. */
		void tableWasChangedLastTime(JTable table);
	}

	private final TableModel model_;
	/** The filter patterns: row 0, one column per column of the model; null when not filtering. */
	private TableModel filters_;
	private JTable table_;
	private TableChangedListener listener_;
	private List<Integer> rows_ = new ArrayList<Integer>();
	private int sortColumn_ = -1;
	private boolean ascending_ = true;

	FilterAndSortModel(TableModel model)
	{
		model_ = model;
		model_.addTableModelListener(this);
		rows_ = computeRows();
	}

	/**
	 * For each row shown (view order), the index of the row of the underlying model.
	 */
	public Vector<Integer> getFilteredValue_()
	{
		return new Vector<Integer>(rows_);
	}

	void setFilters(TableModel filters)
	{
		filters_ = filters;
		filters_.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent e)
			{
				refresh(false);
			}
		});
		refresh(false);
	}

	void setTable(JTable table, TableChangedListener listener)
	{
		table_ = table;
		listener_ = listener;
	}

	int getSortColumn()
	{
		return sortColumn_;
	}

	boolean isAscending()
	{
		return ascending_;
	}

	/**
	 * Sorts on this model column: ascending at first, then the other way at each call on the same
	 * column.
	 */
	void sortByColumn(int column)
	{
		if (column == sortColumn_)
		{
			ascending_ = !ascending_;
		}
		else
		{
			sortColumn_ = column;
			ascending_ = true;
		}
		refresh(false);
	}

	@Override
	public int getRowCount()
	{
		return rows_.size();
	}

	@Override
	public int getColumnCount()
	{
		return model_.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return model_.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return model_.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return model_.isCellEditable(rows_.get(row), column);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return model_.getValueAt(rows_.get(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		model_.setValueAt(value, rows_.get(row), column);
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		refresh(e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW);
	}

	/**
	 * Filters and sorts the rows again and tells the table: rows updated when the same rows stay in
	 * the same order (the selection stays), data changed otherwise.
	 */
	private void refresh(boolean structureChanged)
	{
		if (table_ != null && listener_ != null)
		{
			listener_.tableWillChange(table_);
		}
		if (structureChanged && sortColumn_ >= model_.getColumnCount())
		{
			sortColumn_ = -1;
		}
		List<Integer> rows = computeRows();
		boolean same = rows.equals(rows_);
		rows_ = rows;
		if (structureChanged)
		{
			fireTableStructureChanged();
		}
		else if (!same)
		{
			fireTableDataChanged();
		}
		else if (!rows_.isEmpty())
		{
			fireTableRowsUpdated(0, rows_.size() - 1);
		}
		if (table_ != null && listener_ != null)
		{
			listener_.tableWasChangedLastTime(table_);
		}
	}

	private List<Integer> computeRows()
	{
		int columns = model_.getColumnCount();
		Pattern[] patterns = new Pattern[columns];
		if (filters_ != null && filters_.getRowCount() > 0)
		{
			for (int c = 0; c < columns && c < filters_.getColumnCount(); c++)
			{
				Object filter = filters_.getValueAt(0, c);
				if (filter != null && filter.toString().trim().length() > 0)
				{
					patterns[c] = toPattern(filter.toString().trim());
				}
			}
		}
		List<Integer> rows = new ArrayList<Integer>();
		int count = model_.getRowCount();
		for (int r = 0; r < count; r++)
		{
			boolean keep = true;
			for (int c = 0; c < columns && keep; c++)
			{
				if (patterns[c] != null)
				{
					keep = patterns[c].matcher(text(model_.getValueAt(r, c))).matches();
				}
			}
			if (keep)
			{
				rows.add(r);
			}
		}
		if (sortColumn_ >= 0 && sortColumn_ < columns)
		{
			final int column = sortColumn_;
			Comparator<Integer> comparator = new Comparator<Integer>()
			{
				@Override
				public int compare(Integer r1, Integer r2)
				{
					return compareValues(model_.getValueAt(r1, column), model_.getValueAt(r2, column));
				}
			};
			Collections.sort(rows, ascending_ ? comparator : Collections.reverseOrder(comparator));
		}
		return rows;
	}

	/**
	 * A filter is matched against the whole text of the cell: '*' stands for any text, '?' for one
	 * character, e.g. "Err*" keeps "Err_job" and "Err_Exec".
	 */
	private static Pattern toPattern(String filter)
	{
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char ch : filter.toCharArray())
		{
			if (ch == '*' || ch == '?')
			{
				if (literal.length() > 0)
				{
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(ch == '*' ? ".*" : ".");
			}
			else
			{
				literal.append(ch);
			}
		}
		if (literal.length() > 0)
		{
			regex.append(Pattern.quote(literal.toString()));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}

	/**
	 * The text of a cell as shown: HTML cells without their tags.
	 */
	private static String text(Object value)
	{
		if (value == null)
		{
			return "";
		}
		String text = value.toString();
		if (text.regionMatches(true, 0, "<html>", 0, 6))
		{
			text = text.replaceAll("<[^>]*>", "");
		}
		return text;
	}

	/**
	 * Nulls first; numbers (and texts that are numbers) by value; other comparable values of one
	 * class by their order; the rest by their text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object v1, Object v2)
	{
		if (v1 == null || v2 == null)
		{
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		}
		Double d1 = number(v1);
		Double d2 = number(v2);
		if (d1 != null && d2 != null)
		{
			return d1.compareTo(d2);
		}
		if (v1 instanceof Comparable && !(v1 instanceof String) && v1.getClass() == v2.getClass())
		{
			return ((Comparable) v1).compareTo(v2);
		}
		return text(v1).compareToIgnoreCase(text(v2));
	}

	private static Double number(Object value)
	{
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue();
		}
		if (value instanceof String)
		{
			String text = ((String) value).trim();
			if (text.length() > 0 && text.length() < 40 && text.matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?"))
			{
				return Double.valueOf(text);
			}
		}
		return null;
	}
}
