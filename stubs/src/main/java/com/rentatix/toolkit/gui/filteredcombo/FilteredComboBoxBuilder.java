// Stand-in for the maker's framework class FilteredComboBoxBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.filteredcombo;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Sets up and builds a FilteredComboBox.
 */
public class FilteredComboBoxBuilder<T>
{
	private String toolTipText_;
	private FilteredComboBoxInteraction interaction_;
	private boolean backgroundColorBeingEdited_;
	private MouseListener mouseListener_;
	private boolean requestFocusOnTextField_ = true;
	private final List<FilteredComboBoxActionDefinition> actions_ = new ArrayList<FilteredComboBoxActionDefinition>();

	private FilteredComboBoxBuilder()
	{
	}

	public static <T> FilteredComboBoxBuilder<T> init()
	{
		return new FilteredComboBoxBuilder<T>();
	}

	public FilteredComboBoxBuilder<T> withToolTipText(String toolTipText)
	{
		toolTipText_ = toolTipText;
		return this;
	}

	/**
	 * Told when the user has finished choosing.
	 */
	public FilteredComboBoxBuilder<T> withComboBoxInteraction(FilteredComboBoxInteraction interaction)
	{
		interaction_ = interaction;
		return this;
	}

	/**
	 * Whether the text field changes colour while its text is not (yet) one of the elements.
	 */
	public FilteredComboBoxBuilder<T> withBackgroundColorBeingEdited(boolean backgroundColorBeingEdited)
	{
		backgroundColorBeingEdited_ = backgroundColorBeingEdited;
		return this;
	}

	/**
	 * Listens to the mouse on the text field.
	 */
	public FilteredComboBoxBuilder<T> withMouseListener(MouseListener mouseListener)
	{
		mouseListener_ = mouseListener;
		return this;
	}

	/**
	 * Opening the popup with the arrow button leaves the focus where it is.
	 */
	public FilteredComboBoxBuilder<T> disableRequestFocusOnTextField()
	{
		requestFocusOnTextField_ = false;
		return this;
	}

	/**
	 * Actions offered below the elements in the popup.
	 */
	public FilteredComboBoxBuilder<T> withActionsAtBottomOfPopup(FilteredComboBoxActionDefinition... actions)
	{
		actions_.addAll(Arrays.asList(actions));
		return this;
	}

	public <E extends T> FilteredComboBox<E> build(FilteredComboBoxContent<E> content)
	{
		return new FilteredComboBox<E>(content, toolTipText_, interaction_, backgroundColorBeingEdited_, mouseListener_,
				requestFocusOnTextField_, actions_);
	}

	/**
	 * The elements without categories, in the order of the collection.
	 */
	public <E extends T> FilteredComboBox<E> buildFromCollection(Collection<E> elements)
	{
		return build(FilteredComboBox.contentOf(elements));
	}
}
