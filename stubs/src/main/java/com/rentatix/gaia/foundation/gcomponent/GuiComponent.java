// Stand-in for the maker's framework class GuiComponent (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.gcomponent;

import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.view.ViewI;

import java.awt.Component;

/**
 * A GUIComponent built around an inner view (e.g. a property editor): the subclass makes that
 * view in createView, which runs once, just before the source is built (so createSource can
 * use what createView made). The life cycle is otherwise GUIComponent's: setVisible(true) builds
 * the component (createView, createSource, controllers), then shows it; getGUI() gives the
 * source.
 */
public abstract class GuiComponent extends GUIComponent
{
	private final GComponent parent_;
	private boolean viewCreated_;

	/**
	 * The component is not one of the parent's connected components: it gets no
	 * notifyToConnectedComponents messages (only the updates of what it observes).
	 * 
	 * @param name the name of the component
	 * @param parent the component it belongs to (its context is used until one is set)
	 */
	public GuiComponent(String name, GComponent parent)
	{
		super(name, null, null, null, false);
		parent_ = parent;
	}

	@Override
	public GComponent getParent()
	{
		return parent_;
	}

	/**
	 * The context set with setContext, else the parent's.
	 */
	@Override
	public GContextI getContext()
	{
		GContextI context = super.getContext();
		if (context == null && parent_ != null)
		{
			return asGContext(parent_.getContext());
		}
		return context;
	}

	/**
	 * Makes the inner view of the component (the objects its source is built from).
	 * 
	 * @param parent the parent component when it is a view, else null
	 * @return the inner view, or null
	 */
	protected abstract ViewI createView(ViewI parent);

	/**
	 * Shows the properties of the component in its Swing components.
	 */
	protected abstract void updateComponentFromProperties();

	/**
	 * Reads the properties of the component back from its Swing components.
	 */
	protected abstract void updatePropertiesFromComponent();

	/**
	 * The source, built by createSource once createView ran.
	 */
	@Override
	public Component getSource()
	{
		if (!viewCreated_)
		{
			viewCreated_ = true;
			createView(getParent() instanceof ViewI ? (ViewI) getParent() : null);
		}
		return super.getSource();
	}
}
