// Stand-in for the maker's framework class GUIComponent (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.controller;

/*
 * Life cycle of a GUIComponent (and of a View):
 *
 * 1. Constructor GUIComponent(parentGUI, initialize) or (name, gparent, parentGUI, context,
 *    initialize): stores the parent GUI, the parent component and the context (the parent's when
 *    none is given). With initialize the source is built at once: createSource(parentGUI).
 *    Nothing else is called, so subclass constructors can set their fields, context, parent GUI
 *    and model first (setModel makes the component observe an Observable model).
 * 2. Built on demand: getGUI()/getSource() calls createSource(parentGUI) once; getController()
 *    calls createDefaultController() once (a controller without view gets this component).
 * 3. init(), run by the first setVisible(true) (or called directly), once:
 *      createModel()          - a non-null result becomes the model
 *      source                 - createSource(parentGUI) unless already built
 *      getController()        - createDefaultController() unless already built (before the
 *                               sub-components: its constructor may build the mask they use)
 *      initView()             - base: source, then createSubComponent(); overrides call
 *                               super.initView() first when they need those. Skipped when the
 *                               base initView() already ran (e.g. called by a constructor).
 *      controller.activate()  - Controller: initActions() (first time only), target actions
 *                               subscribed, checkEnable(), start(); GDController: flag, actions
 *                               subscribed, start()
 * 4. setVisible(true): init() (first time), activation of any passivated controller, then
 *    showView(): base = updateView() then the source made visible.
 *    setVisible(false): hideView(): base = the source hidden. Controllers stay active: they
 *    passivate themselves when they close (passivate: actions unsubscribed, stop()).
 * 5. update(Observable, Object) from the model, or update(): updateView(), once init() ran.
 * 6. dispose(): controllers passivated, view hidden, a window source disposed, model no longer
 *    observed, component left out of its parent's connected components.
 * 7. notifyToConnectedComponents(message): update(null, message) of each component built with
 *    this one as parent.
 */

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.gcomponent.GContextI;
import com.rentatix.gaia.foundation.view.View;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A View shown in Swing, part of a tree of GComponents, working in a context.
 */
public abstract class GUIComponent extends View implements GComponent
{
	private final String name_;
	private final GComponent parent_;
	private Container parentGUI_;
	private final List<GUIComponent> children_ = new ArrayList<GUIComponent>();

	public GUIComponent(Container parentGUI, boolean initialize)
	{
		this(null, null, parentGUI, null, initialize);
	}

	public GUIComponent(String name, GComponent parent, Container parentGUI, ContextI context, boolean initialize)
	{
		name_ = name;
		parent_ = parent;
		parentGUI_ = parentGUI;
		setContext(context);
		if (parent instanceof GUIComponent)
		{
			((GUIComponent) parent).children_.add(this);
		}
		if (initialize)
		{
			getSource();
		}
	}

	/**
	 * The window holding the component: the component itself when it is a window, else its window
	 * ancestor; null when there is none.
	 */
	public static Container getParentContainer(Component component)
	{
		if (component == null || component instanceof Window)
		{
			return (Container) component;
		}
		return SwingUtilities.getWindowAncestor(component);
	}

	/**
	 * The parent component given to the constructor, or null.
	 */
	public GComponent getParent()
	{
		return parent_;
	}

	/**
	 * This component's context, else its parent's. A context that is no GContextI is handed
	 * through a GContextI passing every call on to it.
	 */
	@Override
	public GContextI getContext()
	{
		ContextI context = super.getContext();
		if (context == null && parent_ != null)
		{
			context = parent_.getContext();
		}
		return asGContext(context);
	}

	/**
	 * The context itself when it is a GContextI (or null), else a GContextI passing every call on
	 * to it.
	 */
	protected static GContextI asGContext(ContextI context)
	{
		if (context == null || context instanceof GContextI)
		{
			return (GContextI) context;
		}
		return new ContextView(context);
	}

	/**
	 * Hands the message to the components built with this one as their parent, through their
	 * update(null, message).
	 */
	public void notifyToConnectedComponents(Message message)
	{
		for (GUIComponent child : new ArrayList<GUIComponent>(children_))
		{
			child.update(null, message);
		}
	}

	public Container getParentGUI()
	{
		return parentGUI_;
	}

	public void setParentGUI(Container parentGUI)
	{
		parentGUI_ = parentGUI;
	}

	/**
	 * The Swing component of this component (its source).
	 */
	public Component getGUI()
	{
		return getSource();
	}

	@Override
	protected Object getSourceParent()
	{
		return parentGUI_;
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			init();
			activateControllers();
			showView();
		}
		else
		{
			hideView();
		}
	}

	public void dispose()
	{
		passivateControllers();
		hideView();
		if (isSourceBuilt() && getSource() instanceof Window)
		{
			((Window) getSource()).dispose();
		}
		stopObservingModel();
		if (parent_ instanceof GUIComponent)
		{
			((GUIComponent) parent_).children_.remove(this);
		}
	}

	@Override
	public String toString()
	{
		return getClass().getName() + (name_ != null ? "[" + name_ + "]" : "");
	}

	/**
	 * A context seen as a GContextI: every call goes to the context.
	 */
	private static final class ContextView implements GContextI
	{
		private final ContextI context_;

		ContextView(ContextI context)
		{
			context_ = context;
		}

		public <T> T getInput(Class<T> key)
		{
			return context_.getInput(key);
		}

		public Object[] getInput(Class<?>[] keys)
		{
			return context_.getInput(keys);
		}

		public void registerInput(Class<?> key, Object value)
		{
			context_.registerInput(key, value);
		}
	}
}
