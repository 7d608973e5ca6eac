// Stand-in for the maker's framework interface SelectionChangedListener (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.dualtable;

import java.util.List;

/**
 * Receives the elements chosen in a DualTablePanel.
 */
public interface SelectionChangedListener<T>
{
	void selectionChanged(List<T> selectedElements);
}
