// Stand-in for the maker's framework class Controller (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.controller;

import com.rentatix.gaia.foundation.view.ViewI;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the controllers. A controller keeps a list of target actions (ActionI). activate():
 * initActions() the first time, then every target action is subscribed, then start().
 * passivate(): every target action is unsubscribed, then stop(). An action added while the
 * controller is active is subscribed at once. Subclasses may override activate/passivate
 * (GDController does).
 */
public class Controller implements ControllerI
{
	private ViewI view_;
	private boolean activ_;
	private boolean actionsInitialized_;
	private final List<ActionI> targetActions_ = new ArrayList<ActionI>();

	public Controller()
	{
	}

	public Controller(ViewI view)
	{
		view_ = view;
	}

	public ViewI getView()
	{
		return view_;
	}

	public void setView(ViewI view)
	{
		view_ = view;
	}

	/**
	 * Registers the actions of this controller (addTargetAction); called once, by the first
	 * activate().
	 */
	protected void initActions()
	{
	}

	/**
	 * Called by activate() once the actions are subscribed.
	 */
	public boolean start()
	{
		return true;
	}

	/**
	 * Called by passivate() once the actions are unsubscribed.
	 */
	public boolean stop()
	{
		return true;
	}

	/**
	 * Activates the controller when it is not active.
	 */
	public void init()
	{
		if (!isActiv())
		{
			activate();
		}
	}

	public boolean activate()
	{
		if (activ_)
		{
			return false;
		}
		if (!actionsInitialized_)
		{
			actionsInitialized_ = true;
			initActions();
		}
		isActiv(true);
		for (ActionI action : new ArrayList<ActionI>(targetActions_))
		{
			action.subscribe();
		}
		checkEnable();
		start();
		return true;
	}

	public boolean passivate()
	{
		if (!activ_)
		{
			return false;
		}
		for (ActionI action : new ArrayList<ActionI>(targetActions_))
		{
			action.unsuscribe();
		}
		stop();
		isActiv(false);
		return true;
	}

	public boolean isActiv()
	{
		return activ_;
	}

	protected void isActiv(boolean activ)
	{
		activ_ = activ;
	}

	/**
	 * The target actions, in the order they were added (the list itself).
	 */
	public List<ActionI> getTargetActions()
	{
		return targetActions_;
	}

	/**
	 * Unsubscribes (when active) and forgets every target action.
	 */
	public void removeTargetActions()
	{
		if (activ_)
		{
			for (ActionI action : targetActions_)
			{
				action.unsuscribe();
			}
		}
		targetActions_.clear();
	}

	/**
	 * Adds an action; it is subscribed at once when the controller is active.
	 */
	public void addTargetAction(ActionI action)
	{
		targetActions_.add(action);
		if (activ_)
		{
			action.subscribe();
		}
	}

	/**
	 * Calls target.method(event) (or target.method()) for every event of this class the component
	 * fires, e.g. addTargetAction(this, "doOk", okButton, ActionEvent.class).
	 */
	public void addTargetAction(Object target, String method, Component component, Class<?> eventClass)
	{
		addTargetAction(new ComponentAction(target, method, null, component, eventClass, null, false));
	}

	/**
	 * As addTargetAction(target, method, component, eventClass), for the calls of this listener
	 * method only, e.g. "mouseClicked" of MouseListener.
	 */
	public void addTargetAction(Object target, String method, Component component, Class<?> eventClass,
			String listenerMethod)
	{
		addTargetAction(new ComponentAction(target, method, null, component, eventClass, listenerMethod, false));
	}

	/**
	 * Re-evaluates the enabling checks of the actions.
	 */
	public void checkEnable()
	{
		for (ActionI action : targetActions_)
		{
			if (action instanceof ComponentAction)
			{
				((ComponentAction) action).updateEnabled();
			}
		}
	}
}
