// Stand-in for the maker's framework class GContext (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.gcomponent;

import com.rentatix.gaia.foundation.command.ContextI;

import java.util.HashMap;
import java.util.Map;

/**
 * Context of a component (kept, not used here): the inputs registered here, then those of the
 * parent context. Thread safe.
 */
public class GContext implements GContextI
{
	private volatile ContextI parent_;
	private final GComponent component_;
	private final Map<Class<?>, Object> inputs_ = new HashMap<Class<?>, Object>();

	public GContext(GComponent component)
	{
		this(null, component);
	}

	public GContext(ContextI parent, GComponent component)
	{
		parent_ = parent;
		component_ = component;
	}

	/**
	 * The context asked for the inputs not registered here.
	 */
	public void setParentContext(ContextI parent)
	{
		parent_ = parent;
	}

	@SuppressWarnings("unchecked")
	public <T> T getInput(Class<T> key)
	{
		synchronized (inputs_)
		{
			if (inputs_.containsKey(key))
			{
				return (T) inputs_.get(key);
			}
		}
		ContextI parent = parent_;
		return parent == null ? null : parent.getInput(key);
	}

	public Object[] getInput(Class<?>[] keys)
	{
		Object[] inputs = new Object[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			inputs[i] = getInput(keys[i]);
		}
		return inputs;
	}

	public void registerInput(Class<?> key, Object value)
	{
		synchronized (inputs_)
		{
			if (value == null)
			{
				inputs_.remove(key);
			}
			else
			{
				inputs_.put(key, value);
			}
		}
	}
}
