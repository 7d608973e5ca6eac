// Stand-in for the maker's framework interface TableSelectionListener (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.simpletable;

/**
 * Told when the selection of a SimpleTablePanel changes.
 */
public interface TableSelectionListener<T>
{
	/**
	 * @param numberOfSelectedElements how many elements are selected now
	 * @param lastSelectedElement the element last clicked if it is selected, else the last
	 *            selected one; null when none is selected
	 */
	void selectionChanged(int numberOfSelectedElements, T lastSelectedElement);
}
