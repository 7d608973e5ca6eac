// Stand-in for the maker's framework class ElementViewerModel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.elementviewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an element viewer shows: its elements in order, its title and its style.
 */
public class ElementViewerModel
{
	/** The elements as a tree, each with the nodes its child provider gives. */
	public static final int ELEMENT_TREE_STYLE = 1;
	/** The elements as a flat list. */
	static final int ELEMENT_LIST_STYLE = 0;

	private final List<ElementModelI> content_ = new ArrayList<ElementModelI>();
	private String title_;
	private int style_ = ELEMENT_LIST_STYLE;

	ElementViewerModel(String title)
	{
		title_ = title;
	}

	/**
	 * The elements in the order shown. The list is the model's own: a change shows at the next
	 * setContent of the viewer.
	 */
	public List<ElementModelI> getContent()
	{
		return content_;
	}

	/**
	 * The elements by name, in the order shown (a copy).
	 */
	public Map<String, ElementModelI> getContentMap()
	{
		Map<String, ElementModelI> map = new LinkedHashMap<String, ElementModelI>();
		for (ElementModelI element : content_)
		{
			map.put(element.getName(), element);
		}
		return map;
	}

	String getTitle()
	{
		return title_;
	}

	int getStyle()
	{
		return style_;
	}

	void setStyle(int style)
	{
		style_ = style;
	}

	/**
	 * Shows these elements in their order.
	 */
	void setContent(List<ElementModelI> content, String title)
	{
		List<ElementModelI> copy = new ArrayList<ElementModelI>(content);
		content_.clear();
		content_.addAll(copy);
		title_ = title;
	}

	/**
	 * Shows these elements: in the map's order when it keeps one (e.g. the one of getContentMap),
	 * else sorted.
	 */
	void setContent(Map<String, ElementModelI> content, String title)
	{
		List<ElementModelI> elements = new ArrayList<ElementModelI>(content.values());
		if (!(content instanceof LinkedHashMap) && !(content instanceof java.util.SortedMap))
		{
			Collections.sort(elements);
		}
		setContent(elements, title);
	}
}
