/*
 * Cell editor for a status column offering five fixed values in a combo box. A SortTable gets the
 * non-editable tableCombo, while any other table gets filterCombo, where free text may also be
 * typed. Choosing or entering a value stores it and stops editing, so getCellEditorValue returns
 * that string.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.toolkit.gui.sortfiltertable.SortTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ProductionViewCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
	private JComboBox tableCombo = null;
	private JComboBox filterCombo = null;

	private String currentValue = null;

	public ProductionViewCellEditor() {
		this.initComboBoxFilter();

		filterCombo.setEditable(true);
		filterCombo.addActionListener(this);
		tableCombo.addActionListener(this);
	}

	public Object getCellEditorValue() {
		return currentValue;
	}

	/**
	 * The cell value is cast to String, so a non-String, non-null value throws ClassCastException.
	 */
	public Component getTableCellEditorComponent(JTable aTable, Object value, boolean selected, int row, int column) {
		currentValue = (String) value;

		if (aTable instanceof SortTable) {
			return tableCombo;
		}
		else {
			return filterCombo;
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The source is whichever combo fired, so both share this handler and the same stored
		// value.
		currentValue = (String) ((JComboBox) e.getSource()).getSelectedItem();
		super.fireEditingStopped();
	}

	private void initComboBoxFilter() {
		Vector<String> statusList = new Vector<String>();
		statusList.add("wait");
		statusList.add("not checked");
		statusList.add("checked");
		statusList.add("Err_job");
		statusList.add("-");

		this.filterCombo = new JComboBox<String>(statusList);
		// A separate Vector copy gives the two combo boxes independent models built from the same
		// list.
		this.tableCombo = new JComboBox<String>(new Vector<String>(statusList));
	}
}
