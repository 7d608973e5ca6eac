// Stand-in for the maker's framework class CascadedContext (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.command;

import java.util.HashMap;
import java.util.Map;

/**
 * A context over a parent context: inputs registered here hide the parent's for this context
 * only; the others are the parent's.
 */
public class CascadedContext implements ContextI
{
	private final ContextI parent_;
	private final Map<Class<?>, Object> inputs_ = new HashMap<Class<?>, Object>();

	public CascadedContext(ContextI parent)
	{
		parent_ = parent;
	}

	public ContextI getParentContext()
	{
		return parent_;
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
		return parent_ == null ? null : parent_.getInput(key);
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

	/**
	 * Registers the object in this context only (a null value removes it, the parent's input then
	 * shows again).
	 */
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
