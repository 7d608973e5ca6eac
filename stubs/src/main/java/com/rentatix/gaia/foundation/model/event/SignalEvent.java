// Stand-in for the maker's framework class SignalEvent (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.model.event;

import java.util.EventObject;

/**
 * A named signal sent by a component, with its content (e.g. the new selection).
 */
public class SignalEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final String name_;
	private final transient Object content_;

	public SignalEvent(Object source, String name, Object content)
	{
		super(source);
		name_ = name;
		content_ = content;
	}

	public String getName()
	{
		return name_;
	}

	public Object getContent()
	{
		return content_;
	}

	@Override
	public String toString()
	{
		return "SignalEvent[" + name_ + "]";
	}
}
