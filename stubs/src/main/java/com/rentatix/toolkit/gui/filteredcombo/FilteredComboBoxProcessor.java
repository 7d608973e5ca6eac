// Stand-in for the maker's framework interface FilteredComboBoxProcessor (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.filteredcombo;

/**
 * Visits the elements of a filtered combo box, category by category.
 */
public interface FilteredComboBoxProcessor<T>
{
	/**
	 * @param categoryName the category of the element (null for content without categories)
	 * @return true to stop the visit
	 */
	boolean process(String categoryName, T element);
}
