// Stand-in for the maker's framework interface ElementModelI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.elementviewer;

import com.rentatix.gaia.foundation.command.ContextI;

import java.util.List;

import javax.swing.Icon;

/**
 * An element shown (and selectable) in an element viewer, e.g. a data type grouping data
 * descriptions.
 */
public interface ElementModelI extends Comparable<ElementModelI>
{
	String getName();

	String getTooltip(ContextI context);

	boolean isSelectable(ContextI context);

	Icon getIcon();

	/**
	 * The values of this property (elementID) of the element's items, as instances of clazz.
	 */
	<T> List<T> getProperty(String elementID, Class<T> clazz);
}
