// Stand-in for the maker's framework class FilteredComboBoxActionDefinition (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.filteredcombo;

import javax.swing.Icon;

/**
 * An action offered below the elements in the popup of a filtered combo box.
 */
public class FilteredComboBoxActionDefinition
{
	private final String label_;
	private final String toolTip_;
	private final Icon icon_;
	private final FilteredComboBoxActionListener listener_;

	public FilteredComboBoxActionDefinition(String label, String toolTip, Icon icon, FilteredComboBoxActionListener listener)
	{
		label_ = label;
		toolTip_ = toolTip;
		icon_ = icon;
		listener_ = listener;
	}

	String getLabel()
	{
		return label_;
	}

	String getToolTip()
	{
		return toolTip_;
	}

	Icon getIcon()
	{
		return icon_;
	}

	FilteredComboBoxActionListener getListener()
	{
		return listener_;
	}
}
