// Stand-in for the maker's framework class SortTable (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.sortfiltertable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The table showing the rows of a FilterAndSortModel. A click on a column header sorts on that
 * column (again: the other way); the popup trigger on a header is handed to the popup listener.
 */
public class SortTable extends JTable
{
	private static final long serialVersionUID = 1L;

	private final FilterAndSortModel model_;
	private TableCellRenderer renderer_;
	private HeaderPopupListener popupListener_;
	/** What the enclosing scroll pane shows above the rows (header and filters), if not the header. */
	private JComponent columnHeaderView_;

	SortTable(FilterAndSortModel model)
	{
		super(model);
		model_ = model;
		final JTableHeader header = getTableHeader();
		header.setDefaultRenderer(new SortHeaderRenderer(header.getDefaultRenderer()));
		header.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				maybePopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				maybePopup(e);
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (!SwingUtilities.isLeftMouseButton(e) || e.isPopupTrigger()
						|| header.getCursor().getType() == Cursor.E_RESIZE_CURSOR)
				{
					return;
				}
				int column = header.columnAtPoint(e.getPoint());
				if (column >= 0)
				{
					if (isEditing())
					{
						getCellEditor().stopCellEditing();
					}
					model_.sortByColumn(convertColumnIndexToModel(column));
					header.repaint();
				}
			}
		});
	}

	public FilterAndSortModel getFilterSortModel()
	{
		return model_;
	}

	/**
	 * Renders every cell of the columns that have no renderer of their own.
	 */
	public void setRenderer(TableCellRenderer renderer)
	{
		renderer_ = renderer;
		repaint();
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		if (renderer_ != null && getColumnModel().getColumn(column).getCellRenderer() == null)
		{
			return renderer_;
		}
		return super.getCellRenderer(row, column);
	}

	public void setHeaderBackgroundColor(Color color)
	{
		getTableHeader().setBackground(color);
		getTableHeader().repaint();
	}

	public void setPopupListener(HeaderPopupListener listener)
	{
		popupListener_ = listener;
	}

	void setColumnHeaderView(JComponent view)
	{
		columnHeaderView_ = view;
	}

	@Override
	protected void configureEnclosingScrollPane()
	{
		if (columnHeaderView_ == null)
		{
			super.configureEnclosingScrollPane();
			return;
		}
		Container parent = getParent();
		if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane)
		{
			JScrollPane scrollPane = (JScrollPane) parent.getParent();
			if (scrollPane.getViewport() == parent && ((JViewport) parent).getView() == this)
			{
				scrollPane.setColumnHeaderView(columnHeaderView_);
			}
		}
	}

	private void maybePopup(MouseEvent e)
	{
		if (popupListener_ == null || !e.isPopupTrigger())
		{
			return;
		}
		int column = getTableHeader().columnAtPoint(e.getPoint());
		if (column >= 0)
		{
			popupListener_.maybeShowPopup(getTableHeader(), e, convertColumnIndexToModel(column));
		}
	}

	/**
	 * The look and feel's header renderer, with an arrow on the sorted column.
	 */
	private final class SortHeaderRenderer implements TableCellRenderer
	{
		private final TableCellRenderer delegate_;

		SortHeaderRenderer(TableCellRenderer delegate)
		{
			delegate_ = delegate;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			Component c = delegate_.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (c instanceof JLabel)
			{
				JLabel label = (JLabel) c;
				Icon icon = null;
				if (column >= 0 && convertColumnIndexToModel(column) == model_.getSortColumn())
				{
					icon = UIManager.getIcon(model_.isAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon");
				}
				label.setIcon(icon);
				label.setHorizontalTextPosition(SwingConstants.LEADING);
				label.setBackground(getTableHeader().getBackground());
			}
			return c;
		}
	}
}
