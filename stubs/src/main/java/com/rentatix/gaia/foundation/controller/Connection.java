// Stand-in for the maker's framework class Connection (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.controller;

/**
 * Link between a signal of a controller and a listener method (see GUIController.addConnection).
 */
public class Connection
{
	final Object listener_;
	final String method_;
	final String signal_;
	final Class<?> eventClass_;

	Connection(Object listener, String method, String signal, Class<?> eventClass)
	{
		listener_ = listener;
		method_ = method;
		signal_ = signal;
		eventClass_ = eventClass;
	}

	@Override
	public String toString()
	{
		return "Connection[" + (signal_ == null ? "*" : signal_) + " -> " + listener_.getClass().getName() + "." + method_ + "]";
	}
}
