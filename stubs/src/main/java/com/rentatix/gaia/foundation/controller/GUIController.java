// Stand-in for the maker's framework class GUIController (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.controller;

import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.gaia.foundation.model.event.SignalEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Controller of a GUIComponent. Besides the Controller actions it has actions with an enabling
 * check, and signals: send(name, content) calls every listener connected to that name (or to
 * every name, when connected with a null name) with a SignalEvent. While active it observes the
 * model of its view and re-evaluates the enabling checks when the model changes.
 */
public class GUIController extends Controller implements Observer
{
	private static final Logger LOGGER = Logger.getLogger(GUIController.class);

	private final List<Connection> connections_ = new ArrayList<Connection>();
	private Observable observed_;

	/**
	 * The GUI (source) of the view.
	 */
	public Component getGUI()
	{
		return getView() == null ? null : getView().getSource();
	}

	/**
	 * The parent GUI of the view, when the view is a GUIComponent.
	 */
	public Container getParentGUI()
	{
		return getView() instanceof GUIComponent ? ((GUIComponent) getView()).getParentGUI() : null;
	}

	/**
	 * Calls target.method(ActionEvent) (or target.method()) when the button (or any component
	 * firing ActionEvents) is used.
	 */
	public void addTargetAction(Object target, String method, Component component)
	{
		addTargetAction(target, method, component, ActionEvent.class);
	}

	/**
	 * As addTargetAction(target, method, component), made only when target.checkMethod() answers
	 * true; with checkDrivesEnable, checkEnable() enables the component from that check.
	 */
	public void addTargetAction(Object target, String method, String checkMethod, Component component,
			boolean checkDrivesEnable)
	{
		addTargetAction(new ComponentAction(target, method, checkMethod, component, ActionEvent.class, null,
				checkDrivesEnable));
	}

	/**
	 * As addTargetAction(target, method, component, eventClass), with an enabling check.
	 */
	public void addTargetAction(Object target, String method, String checkMethod, Component component,
			Class<?> eventClass, boolean checkDrivesEnable)
	{
		addTargetAction(new ComponentAction(target, method, checkMethod, component, eventClass, null,
				checkDrivesEnable));
	}

	/**
	 * Connects listener.method(eventClass) to the signal (null: to every signal).
	 */
	public Connection addConnection(Object listener, String method, String signal, Class<?> eventClass)
	{
		Connection connection = new Connection(listener, method, signal, eventClass);
		synchronized (connections_)
		{
			connections_.add(connection);
		}
		return connection;
	}

	/**
	 * Sends the signal to the listeners connected to it; the event's source is the view.
	 */
	public void send(String signal, Object content)
	{
		List<Connection> connections;
		synchronized (connections_)
		{
			connections = new ArrayList<Connection>(connections_);
		}
		SignalEvent event = new SignalEvent(getView() != null ? getView() : this, signal, content);
		for (Connection connection : connections)
		{
			if (connection.signal_ != null && !connection.signal_.equals(signal))
			{
				continue;
			}
			try
			{
				Method m = connection.listener_.getClass().getMethod(connection.method_, connection.eventClass_);
				m.setAccessible(true);
				m.invoke(connection.listener_, event);
			}
			catch (InvocationTargetException e)
			{
				LOGGER.error("Signal " + signal + " failed in " + connection, e.getCause());
			}
			catch (Exception e)
			{
				LOGGER.error("Cannot send the signal " + signal + " to " + connection, e);
			}
		}
	}

	@Override
	public boolean activate()
	{
		boolean done = super.activate();
		if (done)
		{
			ModelI model = getView() == null ? null : getView().getModel();
			if (model instanceof Observable)
			{
				observed_ = (Observable) model;
				observed_.addObserver(this);
			}
		}
		return done;
	}

	@Override
	public boolean passivate()
	{
		if (observed_ != null)
		{
			observed_.deleteObserver(this);
			observed_ = null;
		}
		return super.passivate();
	}

	/**
	 * The model of the view changed: the enabling checks are evaluated again (on the event
	 * thread).
	 */
	public void update(Observable o, Object arg)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			checkEnable();
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					checkEnable();
				}
			});
		}
	}
}
