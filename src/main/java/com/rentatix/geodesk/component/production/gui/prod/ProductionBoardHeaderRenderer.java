package com.rentatix.geodesk.component.production.gui.prod;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a header cell of the production board as a two-row list. Header values have the form
 * "first#second" ("Owner#", "table#first register", "model#statistics"): row 0 shows the text
 * before the first '#', row 1 the text after it. The rows themselves are painted by the list cell
 * renderer, a ProductionBoardSortButtonRenderer.
 */
public class ProductionBoardHeaderRenderer extends JList implements TableCellRenderer
{
	private static final long serialVersionUID = 2967440036123788124L;

	/** Separator of the two parts of a header value */
	public static final String SEPARATOR = "#";

	/**
	 * View column painted last, and its table. They are valid only while a header cell is painted,
	 * which is when the list cell renderer asks for them.
	 */
	private int column = -1;
	private JTable table = null;

	private Vector<String> headers = new Vector<String>();

	public ProductionBoardHeaderRenderer()
	{
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col)
	{
		column = col;
		this.table = table;

		String header = (value == null) ? "" : value.toString();
		headers.clear();
		int sep = header.indexOf(SEPARATOR);
		if (sep < 0)
		{
			// A value without '#' is shown whole on the first row.
			headers.add(header);
			headers.add("");
		}
		else
		{
			headers.add(header.substring(0, sep));
			headers.add(header.substring(sep + 1));
		}

		setListData(headers);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}

	/**
	 * @return the view column of the header cell being painted
	 */
	public int getColumn()
	{
		return column;
	}

	/**
	 * @return the table whose header cell is being painted
	 */
	public JTable getTable()
	{
		return table;
	}
}
