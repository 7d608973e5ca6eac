package com.rentatix.geodesk.component.jobgenerator;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders the entries of the table combo box of the job generator: the table name with the icon
 * of its type, csv or flow, as registered in the component's table properties.
 */
public class TableBoxRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -3560217414322016071L;

	private JobGeneratorComponent component_;

	public TableBoxRenderer(JobGeneratorComponent component) {
		component_ = component;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		label.setIcon(null);
		if (value == null) {
			return label;
		}
		String tableName = value.toString();
		label.setText(tableName);
		// A name with no registered properties (added by updateTablesBox before the caller
		// registers it) is shown without an icon.
		Map<String, TableProperties> properties = component_.getTablesProperties();
		TableProperties tabProps = (properties == null) ? null : properties.get(tableName);
		if (tabProps != null && tabProps.getType() != null) {
			label.setIcon(tabProps.getIcon(tabProps.getType()));
		}
		return label;
	}
}
