/*
 * Paints table cells with a background chosen by model column: a fixed color for column 0, the
 * adjustable firstRegColor for column 1 and white elsewhere, so each color stays with its column
 * if columns are reordered.
 */
package com.rentatix.geodesk.component.aspro.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableFooterRenderer extends DefaultTableCellRenderer {

	private Color firstRegColor = new Color(231,252,255);

	public Component getTableCellRendererComponent(JTable table,
	Object data, boolean isSelected, boolean hasFocus, int row,
	int column) {
	
		setEnabled(table == null || table.isEnabled());
		int modelColumn = table.convertColumnIndexToModel(column);

		// background depends on the model column: first, second, others
		if (modelColumn == 0) {
			setBackground(new Color(176,196,222)); 
		} else if (modelColumn == 1) {
			setBackground(firstRegColor);
		} else {
			setBackground(Color.white);
		}
		// setBackground must come first, because DefaultTableCellRenderer keeps that value as the
		// unselected background, which the super call applies unless the cell is selected.
		super.getTableCellRendererComponent(table, data, isSelected, hasFocus,
		row, column);

		return this;
	}

	public Color getFirstRegColor() {
	return firstRegColor;
	}

	public void setFirstRegColor(Color firstRegColor) {
	this.firstRegColor = firstRegColor;
	}
}
