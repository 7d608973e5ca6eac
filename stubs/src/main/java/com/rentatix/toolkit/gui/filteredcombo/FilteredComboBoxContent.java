// Stand-in for the maker's framework class FilteredComboBoxContent (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.filteredcombo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The elements of a filtered combo box, grouped by category, in display order. Built by
 * FilteredComboBoxContentBuilder; not changed afterwards.
 */
public class FilteredComboBoxContent<T>
{
	private final List<String> categories_;
	private final List<List<T>> elements_;

	FilteredComboBoxContent(List<String> categories, List<List<T>> elements)
	{
		categories_ = Collections.unmodifiableList(new ArrayList<String>(categories));
		List<List<T>> copy = new ArrayList<List<T>>();
		for (List<T> list : elements)
		{
			copy.add(Collections.unmodifiableList(new ArrayList<T>(list)));
		}
		elements_ = Collections.unmodifiableList(copy);
	}

	List<String> getCategories()
	{
		return categories_;
	}

	List<T> getElements(int category)
	{
		return elements_.get(category);
	}

	/**
	 * Visits every element in display order until the processor asks to stop.
	 * @return whether the processor stopped the visit
	 */
	boolean iterate(FilteredComboBoxProcessor<T> processor)
	{
		for (int c = 0; c < categories_.size(); c++)
		{
			for (T element : elements_.get(c))
			{
				if (processor.process(categories_.get(c), element))
				{
					return true;
				}
			}
		}
		return false;
	}
}
