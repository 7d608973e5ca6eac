// Stand-in for the maker's framework class DataBoardPanel (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard;

import com.rentatix.gaia.business.io.DataDescription;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * The Swing panel of a {@link DataBoard}: an optional tool bar (source location, refresh), the
 * filtering lists on the left (one per filtering element id, shown only when the source offers
 * filtering), the table of the data descriptions (one column per property key) and a status
 * line.
 */
public class DataBoardPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JTextField locationField_ = new JTextField(30);
	private final JButton refreshButton_;
	private final JPanel filteringPanel_ = new JPanel(new GridLayout(0, 1, 0, 4));
	private final JScrollPane filteringScroll_ = new JScrollPane(filteringPanel_);
	private final DescriptionTableModel tableModel_ = new DescriptionTableModel();
	private final JTable table_ = new JTable(tableModel_);
	private final JLabel statusLabel_ = new JLabel(" ");

	public DataBoardPanel(boolean withToolBar)
	{
		super(new BorderLayout());
		URL refreshImage = DataBoardPanel.class.getResource("images/refresh.gif");
		refreshButton_ = refreshImage != null ? new JButton(new ImageIcon(refreshImage)) : new JButton("Refresh");
		refreshButton_.setToolTipText("Refresh the list");
		if (withToolBar)
		{
			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBar.add(new JLabel("Location: "));
			toolBar.add(locationField_);
			toolBar.addSeparator();
			toolBar.add(refreshButton_);
			add(toolBar, BorderLayout.NORTH);
		}
		table_.setRowSorter(createSorter());
		table_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table_.setFillsViewportHeight(true);
		add(new JScrollPane(table_), BorderLayout.CENTER);
		filteringScroll_.setPreferredSize(new Dimension(180, 100));
		filteringScroll_.setVisible(false);
		add(filteringScroll_, BorderLayout.WEST);
		statusLabel_.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(statusLabel_, BorderLayout.SOUTH);
	}

	/** The source location shown (and edited) in the tool bar. */
	public JTextField getLocationField()
	{
		return locationField_;
	}

	public JButton getRefreshButton()
	{
		return refreshButton_;
	}

	public JTable getTable()
	{
		return table_;
	}

	public void setStatus(String text)
	{
		statusLabel_.setText(text == null || text.isEmpty() ? " " : text);
	}

	/**
	 * Shows the descriptions, one row each; the columns are the property keys of the descriptions
	 * in the order they are first met.
	 */
	public void setContents(List<DataDescription> descriptions)
	{
		tableModel_.setContents(descriptions);
	}

	/** The descriptions of the selected rows, in row order. */
	public List<DataDescription> getSelectedDescriptions()
	{
		List<DataDescription> selected = new ArrayList<DataDescription>();
		for (int row : table_.getSelectedRows())
		{
			selected.add(tableModel_.getDescription(table_.convertRowIndexToModel(row)));
		}
		return selected;
	}

	/**
	 * Replaces the filtering lists, one per element id (titled by it) holding the element names;
	 * no list hides the filtering area.
	 */
	public void setFilteringLists(List<String> elementIDs, List<JList<String>> lists)
	{
		filteringPanel_.removeAll();
		for (int i = 0; i < elementIDs.size(); i++)
		{
			JScrollPane scroll = new JScrollPane(lists.get(i));
			scroll.setBorder(BorderFactory.createTitledBorder(elementIDs.get(i)));
			filteringPanel_.add(scroll);
		}
		filteringScroll_.setVisible(!elementIDs.isEmpty());
		revalidate();
		repaint();
	}

	private TableRowSorter<DescriptionTableModel> createSorter()
	{
		TableRowSorter<DescriptionTableModel> sorter = new TableRowSorter<DescriptionTableModel>(tableModel_)
		{
			@Override
			public Comparator<?> getComparator(int column)
			{
				return VALUE_ORDER;
			}

			@Override
			protected boolean useToString(int column)
			{
				return false;
			}
		};
		return sorter;
	}

	/** Values of the same comparable class in their natural order, others by their text. */
	private static final Comparator<Object> VALUE_ORDER = new Comparator<Object>()
	{
		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int compare(Object a, Object b)
		{
			if (a == null || b == null)
			{
				return a == b ? 0 : (a == null ? -1 : 1);
			}
			if (a instanceof Comparable && a.getClass() == b.getClass())
			{
				return ((Comparable) a).compareTo(b);
			}
			return a.toString().compareToIgnoreCase(b.toString());
		}
	};

	private static final class DescriptionTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		private List<DataDescription> descriptions_ = Collections.emptyList();
		private final List<String> keys_ = new ArrayList<String>();

		void setContents(List<DataDescription> descriptions)
		{
			descriptions_ = new ArrayList<DataDescription>(descriptions);
			List<String> keys = new ArrayList<String>();
			for (DataDescription d : descriptions_)
			{
				for (Iterator<String> it = d.getKeys(); it.hasNext();)
				{
					String key = it.next();
					if (!keys.contains(key))
					{
						keys.add(key);
					}
				}
			}
			if (keys.equals(keys_))
			{
				fireTableDataChanged();
			}
			else
			{
				keys_.clear();
				keys_.addAll(keys);
				fireTableStructureChanged();
			}
		}

		DataDescription getDescription(int row)
		{
			return descriptions_.get(row);
		}

		@Override
		public int getRowCount()
		{
			return descriptions_.size();
		}

		@Override
		public int getColumnCount()
		{
			return keys_.size();
		}

		@Override
		public String getColumnName(int column)
		{
			return keys_.get(column);
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			return descriptions_.get(row).getProperty(keys_.get(column));
		}
	}
}
