// Stand-in for the maker's framework class FilteredComboBoxContentBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.filteredcombo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the elements of a filtered combo box by category.
 */
public class FilteredComboBoxContentBuilder<T>
{
	private final Map<String, List<T>> elements_ = new LinkedHashMap<String, List<T>>();

	private FilteredComboBoxContentBuilder()
	{
	}

	public static <T> FilteredComboBoxContentBuilder<T> init()
	{
		return new FilteredComboBoxContentBuilder<T>();
	}

	/**
	 * Adds the element at the end of its category (null: no category).
	 */
	public void add(String category, T element)
	{
		List<T> list = elements_.get(category);
		if (list == null)
		{
			list = new ArrayList<T>();
			elements_.put(category, list);
		}
		list.add(element);
	}

	/**
	 * The categories in the order of their first element.
	 */
	public FilteredComboBoxContent<T> build()
	{
		return new FilteredComboBoxContent<T>(new ArrayList<String>(elements_.keySet()), new ArrayList<List<T>>(elements_.values()));
	}

	/**
	 * The categories named in categoriesOrder first, in that order, then the others in the order
	 * of their first element.
	 */
	public FilteredComboBoxContent<T> buildWithCategoriesOrder(String[] categoriesOrder)
	{
		List<String> categories = new ArrayList<String>();
		for (String category : categoriesOrder)
		{
			if (elements_.containsKey(category) && !categories.contains(category))
			{
				categories.add(category);
			}
		}
		for (String category : elements_.keySet())
		{
			if (!categories.contains(category))
			{
				categories.add(category);
			}
		}
		List<List<T>> elements = new ArrayList<List<T>>();
		for (String category : categories)
		{
			elements.add(elements_.get(category));
		}
		return new FilteredComboBoxContent<T>(categories, elements);
	}
}
