// Helper of the stand-ins for the maker's framework controllers (not available): written from the callers of Controller.addTargetAction in this project.
package com.rentatix.gaia.foundation.controller;

import java.awt.Component;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EventListener;

import javax.swing.JTable;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Action calling a public method of a target when a component fires an event. The listener is
 * the one of the event class (XxxEvent gives XxxListener; a listener interface may also be given),
 * registered on the component (on the selection model, table model or document where the
 * component has no such listener). With a listener method name only that listener method
 * triggers the call. With a check method (public, no argument, returning boolean) the call is
 * made only when the check answers true, and, when the check drives the enabled state,
 * Controller.checkEnable() enables or disables the component from it.
 */
class ComponentAction implements ActionI
{
	private static final Logger LOGGER = Logger.getLogger(ComponentAction.class);

	private final Object target_;
	private final String method_;
	private final String checkMethod_;
	private final Component component_;
	private final Class<?> listenerClass_;
	private final String listenerMethod_;
	private final boolean checkDrivesEnable_;
	private Object registeredOn_;
	private Object proxy_;

	ComponentAction(Object target, String method, String checkMethod, Component component, Class<?> eventClass,
			String listenerMethod, boolean checkDrivesEnable)
	{
		target_ = target;
		method_ = method;
		checkMethod_ = checkMethod;
		component_ = component;
		listenerClass_ = listenerClassOf(eventClass);
		listenerMethod_ = listenerMethod;
		checkDrivesEnable_ = checkDrivesEnable;
	}

	public void subscribe()
	{
		if (proxy_ != null || component_ == null)
		{
			return;
		}
		Object on = registrationTarget();
		Object proxy = Proxy.newProxyInstance(listenerClass_.getClassLoader(), new Class<?>[] {listenerClass_},
				new Handler());
		if (call(on, "add", proxy))
		{
			registeredOn_ = on;
			proxy_ = proxy;
		}
	}

	public void unsuscribe()
	{
		if (proxy_ == null)
		{
			return;
		}
		call(registeredOn_, "remove", proxy_);
		proxy_ = null;
		registeredOn_ = null;
	}

	/**
	 * Sets the enabled state of the component from the check, when the check drives it.
	 */
	void updateEnabled()
	{
		if (checkMethod_ != null && checkDrivesEnable_ && component_ != null)
		{
			component_.setEnabled(check());
		}
	}

	private boolean check()
	{
		if (checkMethod_ == null)
		{
			return true;
		}
		try
		{
			Method m = target_.getClass().getMethod(checkMethod_);
			m.setAccessible(true);
			return Boolean.TRUE.equals(m.invoke(target_));
		}
		catch (InvocationTargetException e)
		{
			LOGGER.error("Check " + checkMethod_ + " of " + target_.getClass().getName() + " failed", e.getCause());
		}
		catch (Exception e)
		{
			LOGGER.error("Cannot call the check " + checkMethod_ + " of " + target_.getClass().getName(), e);
		}
		return false;
	}

	private void perform(Object event)
	{
		if (!check())
		{
			return;
		}
		Method withEvent = null;
		Method withoutArg = null;
		for (Method m : target_.getClass().getMethods())
		{
			if (!m.getName().equals(method_))
			{
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			if (types.length == 1 && (event == null || types[0].isInstance(event)))
			{
				withEvent = m;
			}
			else if (types.length == 0)
			{
				withoutArg = m;
			}
		}
		try
		{
			if (withEvent != null)
			{
				withEvent.setAccessible(true);
				withEvent.invoke(target_, event);
			}
			else if (withoutArg != null)
			{
				withoutArg.setAccessible(true);
				withoutArg.invoke(target_);
			}
			else
			{
				LOGGER.error("No public method " + method_ + " taking " + (event == null ? "nothing" : event.getClass().getName())
						+ " in " + target_.getClass().getName());
			}
		}
		catch (InvocationTargetException e)
		{
			LOGGER.error("Action " + method_ + " of " + target_.getClass().getName() + " failed", e.getCause());
		}
		catch (Exception e)
		{
			LOGGER.error("Cannot call the action " + method_ + " of " + target_.getClass().getName(), e);
		}
	}

	private Object registrationTarget()
	{
		if (component_ instanceof JTable && listenerClass_ == ListSelectionListener.class)
		{
			return ((JTable) component_).getSelectionModel();
		}
		if (component_ instanceof JTable && listenerClass_ == TableModelListener.class)
		{
			return ((JTable) component_).getModel();
		}
		if (component_ instanceof JTextComponent && listenerClass_ == DocumentListener.class)
		{
			return ((JTextComponent) component_).getDocument();
		}
		return component_;
	}

	private boolean call(Object on, String prefix, Object listener)
	{
		String name = prefix + listenerClass_.getSimpleName();
		try
		{
			Method m = on.getClass().getMethod(name, listenerClass_);
			m.invoke(on, listener);
			return true;
		}
		catch (Exception e)
		{
			LOGGER.error("Cannot call " + name + " on " + on.getClass().getName(), e);
			return false;
		}
	}

	private static Class<?> listenerClassOf(Class<?> eventClass)
	{
		if (eventClass.isInterface() && EventListener.class.isAssignableFrom(eventClass))
		{
			return eventClass;
		}
		String name = eventClass.getName();
		if (name.endsWith("Event"))
		{
			try
			{
				return Class.forName(name.substring(0, name.length() - "Event".length()) + "Listener");
			}
			catch (ClassNotFoundException e)
			{
				// reported below
			}
		}
		throw new IllegalArgumentException("No listener for the event class " + name);
	}

	/**
	 * Forwards the listener calls.
	 */
	private class Handler implements InvocationHandler
	{
		public Object invoke(Object proxy, Method method, Object[] args)
		{
			if (method.getDeclaringClass() == Object.class)
			{
				if (method.getName().equals("equals"))
				{
					return Boolean.valueOf(proxy == args[0]);
				}
				if (method.getName().equals("hashCode"))
				{
					return Integer.valueOf(System.identityHashCode(proxy));
				}
				return "Action " + method_ + " on " + listenerClass_.getSimpleName();
			}
			if (listenerMethod_ == null || listenerMethod_.equals(method.getName()))
			{
				perform(args == null || args.length == 0 ? null : args[0]);
			}
			return null;
		}
	}
}
