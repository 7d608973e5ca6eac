// Stand-in for the maker's framework class FilteringContent (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.filtering;

import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What a data source offers for filtering: for each element id (e.g. "Version"), the elements
 * found, by name. The maps and ids go in the same order.
 */
public class FilteringContent
{
	private final List<Map<String, ElementModelI>> elements_;
	private final List<String> elementIDs_;

	public FilteringContent(List<Map<String, ElementModelI>> elements, List<String> elementIDs)
	{
		if (elements.size() != elementIDs.size())
		{
			throw new IllegalArgumentException(elements.size() + " element maps for " + elementIDs.size() + " element ids");
		}
		elements_ = new ArrayList<Map<String, ElementModelI>>(elements);
		elementIDs_ = new ArrayList<String>(elementIDs);
	}

	/**
	 * The element ids, in order (a copy); the data board shows one filtering list per id.
	 */
	public List<String> getElementIDs()
	{
		return new ArrayList<String>(elementIDs_);
	}

	/**
	 * The elements of this id, by name; an empty map for an unknown id.
	 */
	public Map<String, ElementModelI> getElements(String elementID)
	{
		int i = elementIDs_.indexOf(elementID);
		return i < 0 ? Collections.<String, ElementModelI> emptyMap() : elements_.get(i);
	}
}
