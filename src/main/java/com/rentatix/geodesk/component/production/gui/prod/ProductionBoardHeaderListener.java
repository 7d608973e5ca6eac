package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.geodesk.component.production.view.ProductionBoardView;
import com.rentatix.geodesk.util.GeoUtils;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Mouse listener on a header of the production board. With a sort button (the profiles header),
 * a left click sorts the board on the clicked column and a right click opens the popup with the
 * column resizing actions. Without one (the jobs header), clicks are left to the controller, which
 * selects model columns and opens its own popup on that header.
 */
public class ProductionBoardHeaderListener implements MouseListener, ActionListener
{
	static final String RESIZE = "Resize column";
	static final String RESIZE_HEADER = "Resize column including header";
	static final String RESIZE_ALL = "Resize all columns";
	static final String RESIZE_ALL_HEADER = "Resize all columns including header";
	static final String UNRESIZE = "Unresize column";
	static final String UNRESIZE_ALL = "Unresize all columns";

	private JTableHeader header;
	private ProductionBoardSortButtonRenderer sorter;
	private JPopupMenu popup;
	private ProductionBoardView view;

	/** Model index of the column right-clicked last */
	private int resizeCol = -1;

	/** Widths by view position, taken before the first resizing action */
	private int[] initialWidth = null;

	/**
	 * @param header the header listened to
	 * @param sorter the sort button renderer of the header, or null when the header does not sort
	 * @param popup the popup menu, filled here with the resizing actions when the header sorts
	 * @param view the production board view that sorts the rows
	 */
	public ProductionBoardHeaderListener(JTableHeader header, ProductionBoardSortButtonRenderer sorter,
			JPopupMenu popup, ProductionBoardView view)
	{
		this.header = header;
		this.sorter = sorter;
		this.popup = popup;
		this.view = view;
		// Only a header that sorts shows this popup; the jobs header has the controller's.
		if (sorter != null)
			initPopup();
	}

	private void initPopup()
	{
		String[] actions = { RESIZE, RESIZE_HEADER, RESIZE_ALL, RESIZE_ALL_HEADER, UNRESIZE, UNRESIZE_ALL };
		for (String action : actions)
		{
			JMenuItem item = new JMenuItem(action);
			item.addActionListener(this);
			popup.add(item);
		}
	}

	public void mouseClicked(MouseEvent e)
	{
		if (sorter == null)
			return;

		JTable table = header.getTable();
		int col = header.columnAtPoint(e.getPoint());
		if (col < 0)
			return;

		if (table.isEditing())
			table.getCellEditor().stopCellEditing();

		if (e.getButton() == MouseEvent.BUTTON1)
		{
			// The state toggles before it is read: a first click sorts ascending, the next one
			// descending.
			sorter.setPressedColumn(col);
			sorter.setSelectedColumn(col);
			header.repaint();

			boolean isAscent = (sorter.getState(col) == ProductionBoardSortButtonRenderer.DOWN);
			view.sortByColumn(table.convertColumnIndexToModel(col), isAscent);
			view.updateTables();
		}
		else if (e.getButton() == MouseEvent.BUTTON3)
		{
			resizeCol = table.convertColumnIndexToModel(col);
			popup.show(header, e.getX(), e.getY());
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		header.repaint();
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		boolean isResize = RESIZE.equals(command) || RESIZE_HEADER.equals(command)
				|| RESIZE_ALL.equals(command) || RESIZE_ALL_HEADER.equals(command);
		boolean isAll = RESIZE_ALL.equals(command) || RESIZE_ALL_HEADER.equals(command)
				|| UNRESIZE_ALL.equals(command);
		boolean isHeader = RESIZE_HEADER.equals(command) || RESIZE_ALL_HEADER.equals(command);

		JTable table = header.getTable();
		FontMetrics fm = header.getFontMetrics(header.getFont());

		if (initialWidth == null)
		{
			initialWidth = new int[table.getColumnModel().getColumnCount()];
			for (int ic = 0; ic < initialWidth.length; ic++)
				initialWidth[ic] = table.getColumnModel().getColumn(ic).getWidth();
		}

		int ic = -1;
		Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
		while (columns.hasMoreElements())
		{
			ic++;
			TableColumn column = columns.nextElement();
			int columnIndex = column.getModelIndex();
			if (!isAll && columnIndex != resizeCol)
				continue;

			if (isResize)
			{
				int width = 0;
				for (int row = 0; row < table.getRowCount(); row++)
				{
					Object value = table.getModel().getValueAt(row, columnIndex);
					// Job cells may be HTML; their plain text is measured.
					String str = (value == null) ? "" : GeoUtils.convertHTMLToString(value);
					width = Math.max(fm.stringWidth(str == null ? "" : str), width);
				}
				if (isHeader)
				{
					// Both parts of a "first#second" header are measured.
					String title = table.getModel().getColumnName(columnIndex);
					for (String part : title.split(ProductionBoardHeaderRenderer.SEPARATOR))
						width = Math.max(fm.stringWidth(part), width);
				}
				column.setPreferredWidth(width + 30);
			}
			else if (ic < initialWidth.length)
			{
				// Columns added after the widths were taken keep their width.
				column.setPreferredWidth(initialWidth[ic]);
			}
		}
	}
}
