// Stand-in for the maker's framework interface ChildProviderI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.elementviewer;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.datatree.StringTreeNode;

import java.util.List;

/**
 * Gives an element viewer the nodes shown under each element (in its tree style), and which
 * elements it shows.
 */
public interface ChildProviderI
{
	/**
	 * How many nodes of the viewer the user may select at once.
	 */
	enum TreeSelectionMode
	{
		SINGLE_SELECTION,
		MULTIPLE_SELECTION;
	}

	/**
	 * The nodes under the element (each may hold nodes of its own); null or empty for none.
	 */
	List<StringTreeNode> getChildrenNode(ElementModelI elementModel);

	/**
	 * Whether the element may have nodes under it (asked before getChildrenNode).
	 */
	boolean hasChild(ElementModelI elementModel);

	/**
	 * Whether the viewer shows the element.
	 */
	boolean isVisible(ElementModelI elementModel);

	ContextI getContext();

	void setContext(ContextI context);

	TreeSelectionMode getSelectionMode();

	void setSelectionMode(TreeSelectionMode selectionMode);
}
