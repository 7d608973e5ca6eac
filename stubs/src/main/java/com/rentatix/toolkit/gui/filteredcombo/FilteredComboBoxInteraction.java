// Stand-in for the maker's framework interface FilteredComboBoxInteraction (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.filteredcombo;

/**
 * Told by a filtered combo box when the user has finished choosing.
 */
public interface FilteredComboBoxInteraction
{
	/**
	 * The user picked an element, pressed Enter or left the text field after changing it.
	 * @param enterPressed whether Enter ended the edit
	 */
	void stopEditing(boolean enterPressed);
}
