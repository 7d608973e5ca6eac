// Stand-in for the maker's framework interface SelectionI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.model;

import java.util.List;

/**
 * The elements a user selected (e.g. the URIs of the selected rows), as a component registers it
 * in its context for the commands.
 * 
 * @param <T> the class of the selected elements
 */
public interface SelectionI<T>
{
	/**
	 * The selected elements, in order; empty when nothing is selected.
	 */
	List<T> getMultipleSelection();

	/**
	 * The first selected element, or null when there is none.
	 */
	T getSingleSelection();

	/**
	 * How many elements are selected.
	 */
	int getSelectionCount();
}
