// Stand-in for the maker's framework class DummyGComponent (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.gcomponent;

import com.rentatix.gaia.foundation.command.ContextI;

/**
 * A component with no GUI, standing for the owner of a context built outside the component tree
 * (e.g. the context of a popup menu). Its context is its parent's, or null.
 */
public class DummyGComponent implements GComponent
{
	private final String name_;
	private final GComponent parent_;

	public DummyGComponent(String name, GComponent parent)
	{
		name_ = name;
		parent_ = parent;
	}

	public ContextI getContext()
	{
		return parent_ == null ? null : parent_.getContext();
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[" + name_ + "]";
	}
}
