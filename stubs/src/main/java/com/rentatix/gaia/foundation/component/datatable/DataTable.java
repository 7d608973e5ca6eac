// Stand-in for the maker's framework class DataTable (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.datatable;

import com.rentatix.gaia.foundation.common.ValueFormatter;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.component.datatable.impl.SimpleDataTableFormat;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * A table of elements (one per row) whose columns a SimpleDataTableFormat describes. A click on a
 * column header sorts; the header popup menu filters a column ('*' any text, '?' one character;
 * without wildcards the cell text must contain the filter, case ignored) and packs the columns.
 */
public class DataTable<T>
{
	private final DataTableModel<T> model_ = new DataTableModel<T>();
	private final JTable table_;
	private final DataTablePanel gui_;
	private final boolean manualSorting_;
	/** The filter patterns, by model column. */
	private final Map<Integer, String> filters_ = new HashMap<Integer, String>();

	/**
	 * An empty table, with sorting, filtering, column moves and multiple selection; give it a
	 * format and elements later.
	 */
	public DataTable()
	{
		this(true, true, JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS, true, true, true);
	}

	DataTable(boolean manualFiltering, boolean manualSorting, int autoResizeMode, boolean columnOrderingAllowed,
			boolean columnResizing, boolean multipleSelection)
	{
		manualSorting_ = manualSorting;
		table_ = new JTable(model_)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				TableColumn tableColumn = getColumnModel().getColumn(column);
				if (tableColumn.getCellRenderer() != null)
				{
					return tableColumn.getCellRenderer();
				}
				if (getModel().getValueAt(convertRowIndexToModel(row), tableColumn.getModelIndex()) instanceof Boolean)
				{
					return getDefaultRenderer(Boolean.class);
				}
				return valueRenderer_;
			}
		};
		model_.setTable(table_);
		table_.setRowSorter(new Sorter());
		table_.setAutoResizeMode(autoResizeMode);
		table_.getTableHeader().setReorderingAllowed(columnOrderingAllowed);
		table_.getTableHeader().setResizingAllowed(columnResizing);
		table_.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		table_.setFillsViewportHeight(true);
		if (manualFiltering)
		{
			table_.getTableHeader().addMouseListener(new HeaderPopup());
		}
		gui_ = new DataTablePanel(table_);
	}

	public DataTablePanel getGUI()
	{
		return gui_;
	}

	public DataTableModel<T> getModel()
	{
		return model_;
	}

	/**
	 * Shows the elements with this format from now on (the filters are dropped).
	 */
	public void setTableFormat(SimpleDataTableFormat<T> format)
	{
		filters_.clear();
		model_.setTableFormat(format);
		applyFilters();
	}

	/**
	 * Changes format and elements at once (the filters are dropped).
	 */
	public void setFormatAndSourceList(SimpleDataTableFormat<T> format, List<T> elements)
	{
		filters_.clear();
		model_.setFormatAndSourceList(format, elements);
		applyFilters();
	}

	/**
	 * The elements of the selected rows, in the order shown.
	 */
	public List<T> getSelection()
	{
		List<T> selection = new ArrayList<T>();
		for (int row : table_.getSelectedRows())
		{
			selection.add(model_.getElement(table_.convertRowIndexToModel(row)));
		}
		return selection;
	}

	/**
	 * Selects the rows of these elements (those shown), and only them.
	 */
	public void setSelection(List<T> elements)
	{
		ListSelectionModel selection = table_.getSelectionModel();
		selection.setValueIsAdjusting(true);
		try
		{
			table_.clearSelection();
			for (int row = 0; row < table_.getRowCount(); row++)
			{
				if (elements.contains(model_.getElement(table_.convertRowIndexToModel(row))))
				{
					selection.addSelectionInterval(row, row);
				}
			}
		}
		finally
		{
			selection.setValueIsAdjusting(false);
		}
	}

	/**
	 * Paints the table again (e.g. after its elements changed inside).
	 */
	public void updateView()
	{
		table_.getTableHeader().repaint();
		table_.repaint();
	}

	private void applyFilters()
	{
		@SuppressWarnings("unchecked")
		TableRowSorter<DataTableModel<T>> sorter = (TableRowSorter<DataTableModel<T>>) table_.getRowSorter();
		for (int column = 0; column < table_.getColumnCount(); column++)
		{
			TableColumn tableColumn = table_.getColumnModel().getColumn(column);
			String name = model_.getColumnName(tableColumn.getModelIndex());
			String filter = filters_.get(tableColumn.getModelIndex());
			tableColumn.setHeaderValue(filter == null ? name : name + " [" + filter + "]");
		}
		table_.getTableHeader().repaint();
		if (filters_.isEmpty())
		{
			sorter.setRowFilter(null);
			return;
		}
		final Map<Integer, Pattern> patterns = new HashMap<Integer, Pattern>();
		for (Map.Entry<Integer, String> filter : filters_.entrySet())
		{
			patterns.put(filter.getKey(), toPattern(filter.getValue()));
		}
		sorter.setRowFilter(new RowFilter<DataTableModel<T>, Integer>()
		{
			@Override
			public boolean include(Entry<? extends DataTableModel<T>, ? extends Integer> entry)
			{
				for (Map.Entry<Integer, Pattern> pattern : patterns.entrySet())
				{
					if (pattern.getKey() >= entry.getValueCount()
							|| !pattern.getValue().matcher(text(entry.getModel(), pattern.getKey(), entry.getValue(pattern.getKey()))).matches())
					{
						return false;
					}
				}
				return true;
			}
		});
	}

	private static Pattern toPattern(String filter)
	{
		boolean wildcards = filter.indexOf('*') >= 0 || filter.indexOf('?') >= 0;
		StringBuilder regex = new StringBuilder(wildcards ? "" : ".*");
		for (char ch : filter.toCharArray())
		{
			if (ch == '*')
			{
				regex.append(".*");
			}
			else if (ch == '?')
			{
				regex.append('.');
			}
			else
			{
				regex.append(Pattern.quote(String.valueOf(ch)));
			}
		}
		regex.append(wildcards ? "" : ".*");
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	/**
	 * The text of a value as the table shows it in this column: from the formatter of the
	 * column's property type if it has one, elapsed times (milliseconds) as h:mm:ss, else the
	 * value's text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String text(DataTableModel<?> model, int column, Object value)
	{
		PropertyType type = propertyType(model, column);
		if (type != null && type.getFormatter() instanceof ValueFormatter)
		{
			Object text = ((ValueFormatter) type.getFormatter()).getDisplayableText(value);
			return text == null ? "" : text.toString();
		}
		if (value == null)
		{
			return "";
		}
		if (type != null && "INTEGER_ELAPSED_TIME".equals(type.getName()) && value instanceof Number)
		{
			long seconds = ((Number) value).longValue() / 1000;
			return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
		}
		return value.toString();
	}

	/**
	 * The icon the formatter of the column's property type gives the value, if any.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Icon icon(DataTableModel<?> model, int column, Object value)
	{
		PropertyType type = propertyType(model, column);
		if (type != null && type.getFormatter() instanceof ValueFormatter)
		{
			Object icon = ((ValueFormatter) type.getFormatter()).getDisplayableImage(value);
			return icon instanceof Icon ? (Icon) icon : null;
		}
		return null;
	}

	private static PropertyType propertyType(DataTableModel<?> model, int column)
	{
		SimpleDataTableFormat<?> format = model.getTableFormat();
		return format == null || column >= format.getColumnCount() ? null : format.getPropertyType(column);
	}

	private final TableCellRenderer valueRenderer_ = new DefaultTableCellRenderer()
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			int modelColumn = table.convertColumnIndexToModel(column);
			super.getTableCellRendererComponent(table, text(model_, modelColumn, value), isSelected, hasFocus, row, column);
			setIcon(icon(model_, modelColumn, value));
			setHorizontalAlignment(value instanceof Number ? RIGHT : LEFT);
			return this;
		}
	};

	/**
	 * Sorts every column (when sorting is on) with nulls first, then by the comparator of the
	 * column's property type if it has one, else numbers by value, other values of one comparable
	 * class by their order, the rest by their text.
	 */
	private final class Sorter extends TableRowSorter<DataTableModel<T>>
	{
		private final Comparator<Object> comparator_ = new Comparator<Object>()
		{
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(Object v1, Object v2)
			{
				if (v1 instanceof Number && v2 instanceof Number)
				{
					return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
				}
				if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
				{
					return ((Comparable) v1).compareTo(v2);
				}
				return v1.toString().compareToIgnoreCase(v2.toString());
			}
		};

		Sorter()
		{
			super(model_);
		}

		@Override
		public Comparator<?> getComparator(int column)
		{
			PropertyType type = propertyType(model_, column);
			return type != null && type.getComparator() != null ? type.getComparator() : comparator_;
		}

		@Override
		protected boolean useToString(int column)
		{
			return false;
		}

		@Override
		public boolean isSortable(int column)
		{
			return manualSorting_;
		}
	}

	/**
	 * The popup menu of the column headers: filter the column, clear the filters, pack the columns.
	 */
	private final class HeaderPopup extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			maybeShow(e);
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			maybeShow(e);
		}

		private void maybeShow(MouseEvent e)
		{
			if (!e.isPopupTrigger())
			{
				return;
			}
			int column = table_.getTableHeader().columnAtPoint(e.getPoint());
			if (column < 0)
			{
				return;
			}
			final int modelColumn = table_.convertColumnIndexToModel(column);
			final String name = model_.getColumnName(modelColumn);
			JPopupMenu menu = new JPopupMenu();
			JMenuItem filter = new JMenuItem("Filter \"" + name + "\"...");
			filter.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					Object value = JOptionPane.showInputDialog(table_, "Show the rows whose \"" + name
							+ "\" contains (or matches, with '*' and '?'):", "Filter", JOptionPane.QUESTION_MESSAGE, null,
							null, filters_.get(modelColumn));
					if (value != null)
					{
						String text = value.toString().trim();
						if (text.isEmpty())
						{
							filters_.remove(modelColumn);
						}
						else
						{
							filters_.put(modelColumn, text);
						}
						applyFilters();
					}
				}
			});
			menu.add(filter);
			JMenuItem clear = new JMenuItem("Clear all filters");
			clear.setEnabled(!filters_.isEmpty());
			clear.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					filters_.clear();
					applyFilters();
				}
			});
			menu.add(clear);
			menu.addSeparator();
			JMenuItem pack = new JMenuItem("Pack columns");
			pack.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					TablePacker.packAll(table_, true);
				}
			});
			menu.add(pack);
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
