// Stand-in for the maker's framework class ColorTableRenderer (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.sortfiltertable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer painting even and odd rows in their own background colours; selected cells keep
 * the table's selection colours.
 */
public class ColorTableRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	private Color colorEvenRows_ = Color.WHITE;
	private Color colorOddRows_ = new Color(238, 238, 246);

	public void setColorEvenRows(Color color)
	{
		colorEvenRows_ = color;
	}

	public void setColorOddRows(Color color)
	{
		colorOddRows_ = color;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected)
		{
			setBackground(row % 2 == 0 ? colorEvenRows_ : colorOddRows_);
			setForeground(table == null ? Color.BLACK : table.getForeground());
		}
		setIcon(null);
		return this;
	}
}
