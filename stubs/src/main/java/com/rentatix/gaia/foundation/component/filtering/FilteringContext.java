// Stand-in for the maker's framework class FilteringContext (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.filtering;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.gcomponent.GContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of a filter on a data source: for each element id, the elements that can be selected
 * (those of the content) and those selected. A context, so that elements can ask it whether they
 * are selectable.
 */
public class FilteringContext extends GContext
{
	/**
	 * The selected elements of one element id.
	 */
	public static class Selection
	{
		private final Map<String, ElementModelI> content_ = new LinkedHashMap<String, ElementModelI>();

		/**
		 * The selected elements by name (the live map: put and remove change the selection).
		 */
		public Map<String, ElementModelI> getContentMap()
		{
			return content_;
		}
	}

	private final FilteringContent content_;
	private final Map<String, Selection> selections_ = new HashMap<String, Selection>();

	public FilteringContext(ContextI parent, FilteringContent content)
	{
		super(parent, null);
		content_ = content;
	}

	/**
	 * The selection of this element id (empty until elements are put in it).
	 */
	public synchronized Selection getSelection(String elementID)
	{
		Selection selection = selections_.get(elementID);
		if (selection == null)
		{
			selection = new Selection();
			selections_.put(elementID, selection);
		}
		return selection;
	}

	/**
	 * The elements of this id that can be selected, by name.
	 */
	public Map<String, ElementModelI> getSelectable(String elementID)
	{
		return content_.getElements(elementID);
	}

	/**
	 * Whether the element is among those of this id that can be selected.
	 */
	public boolean isSelectable(ElementModelI element, String elementID)
	{
		return getSelectable(elementID).containsKey(element.getName());
	}
}
