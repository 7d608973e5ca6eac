// Stand-in for the maker's framework class SimpleTablePanel (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.simpletable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A one-column table of elements (shown by their toString()), optionally with a wildcard filter
 * box and sorting. The cells hold the elements themselves.
 */
public class SimpleTablePanel<T> extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final ElementsModel model_;
	private final JTable table_;
	private final TableRowSorter<TableModel> sorter_;
	private final JTextField filterField_;

	SimpleTablePanel(String columnName, boolean wildcardFilterBox, boolean tableSorting, final TableSelectionListener<T> listener)
	{
		super(new BorderLayout());
		model_ = new ElementsModel(columnName);
		table_ = new JTable(model_);
		table_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table_.setFillsViewportHeight(true);
		sorter_ = new TableRowSorter<TableModel>(model_);
		sorter_.setSortable(0, tableSorting);
		sorter_.setComparator(0, new java.util.Comparator<Object>()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
			}
		});
		table_.setRowSorter(sorter_);
		add(new JScrollPane(table_), BorderLayout.CENTER);

		if (wildcardFilterBox)
		{
			filterField_ = new JTextField();
			filterField_.setToolTipText("Filter: '*' matches any text, '?' one character");
			filterField_.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					applyFilter();
				}

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					applyFilter();
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
				}
			});
			JPanel filterPanel = new JPanel(new BorderLayout(4, 0));
			filterPanel.add(new JLabel("Filter:"), BorderLayout.WEST);
			filterPanel.add(filterField_, BorderLayout.CENTER);
			add(filterPanel, BorderLayout.NORTH);
		}
		else
		{
			filterField_ = null;
		}

		if (listener != null)
		{
			table_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					if (e.getValueIsAdjusting())
					{
						return;
					}
					List<T> selected = getSelectedElements();
					T last = null;
					int lead = table_.getSelectionModel().getLeadSelectionIndex();
					if (lead >= 0 && lead < table_.getRowCount() && table_.isRowSelected(lead))
					{
						last = model_.get(table_.convertRowIndexToModel(lead));
					}
					else if (!selected.isEmpty())
					{
						last = selected.get(selected.size() - 1);
					}
					listener.selectionChanged(selected.size(), last);
				}
			});
		}
	}

	/**
	 * Adds the elements not already in the table, at its end.
	 */
	public void addElements(Collection<? extends T> elements)
	{
		model_.add(elements);
	}

	/**
	 * The selected elements, in the order shown.
	 */
	public List<T> getSelectedElements()
	{
		List<T> selected = new ArrayList<T>();
		for (int row : table_.getSelectedRows())
		{
			selected.add(model_.get(table_.convertRowIndexToModel(row)));
		}
		return selected;
	}

	/**
	 * Removes these elements from the table.
	 */
	public void removeElements(Collection<? extends T> elements)
	{
		model_.remove(elements);
	}

	/**
	 * Every element, shown or filtered out, in the order they were added.
	 */
	public List<T> getElements()
	{
		return Collections.unmodifiableList(new ArrayList<T>(model_.elements_));
	}

	/**
	 * The table showing the elements.
	 */
	public JTable getTable()
	{
		return table_;
	}

	@Override
	public void grabFocus()
	{
		if (filterField_ != null)
		{
			filterField_.grabFocus();
		}
		else
		{
			table_.grabFocus();
		}
	}

	private void applyFilter()
	{
		String text = filterField_.getText().trim();
		if (text.isEmpty())
		{
			sorter_.setRowFilter(null);
			return;
		}
		StringBuilder regex = new StringBuilder(".*");
		for (String part : text.split("(?=[*?])|(?<=[*?])"))
		{
			if (part.equals("*"))
			{
				regex.append(".*");
			}
			else if (part.equals("?"))
			{
				regex.append('.');
			}
			else if (!part.isEmpty())
			{
				regex.append(Pattern.quote(part));
			}
		}
		regex.append(".*");
		final Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		sorter_.setRowFilter(new RowFilter<TableModel, Integer>()
		{
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> entry)
			{
				return pattern.matcher(String.valueOf(entry.getValue(0))).matches();
			}
		});
	}

	/**
	 * The elements, one per row.
	 */
	private final class ElementsModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		private final String columnName_;
		private final List<T> elements_ = new ArrayList<T>();

		ElementsModel(String columnName)
		{
			columnName_ = columnName;
		}

		T get(int row)
		{
			return elements_.get(row);
		}

		void add(Collection<? extends T> elements)
		{
			int first = elements_.size();
			for (T element : elements)
			{
				if (!elements_.contains(element))
				{
					elements_.add(element);
				}
			}
			if (elements_.size() > first)
			{
				fireTableRowsInserted(first, elements_.size() - 1);
			}
		}

		void remove(Collection<? extends T> elements)
		{
			if (elements_.removeAll(elements))
			{
				fireTableDataChanged();
			}
		}

		@Override
		public int getRowCount()
		{
			return elements_.size();
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public String getColumnName(int column)
		{
			return columnName_;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			return elements_.get(row);
		}
	}
}
