// Stand-in for the maker's framework interface FilteredComboBoxActionListener (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.filteredcombo;

import javax.swing.JPanel;

/**
 * Runs an action offered at the bottom of the popup of a filtered combo box.
 */
public interface FilteredComboBoxActionListener
{
	/**
	 * @param comboBoxPanel the combo box whose popup offered the action
	 */
	void actionPerformed(JPanel comboBoxPanel);
}
