// Stand-in for the maker's framework class EditionInfo (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

/**
 * What was edited in a property sheet: the property, and the flags its editor gave.
 */
public class EditionInfo
{
	/** The user validated the value (Enter, a choice made, a button). */
	public static final int EXPLICIT_VALIDATION = 1;
	/** The text changed and may still be changing. */
	public static final int TEXT_CHANGED = 16;

	private final String propertyName_;
	private final int flags_;

	public EditionInfo(String propertyName, int flags)
	{
		propertyName_ = propertyName;
		flags_ = flags;
	}

	public String getPropertyName()
	{
		return propertyName_;
	}

	/**
	 * Whether every one of the given flags is set.
	 */
	public boolean hasFlags(int[] flags)
	{
		for (int flag : flags)
		{
			if ((flags_ & flag) != flag)
			{
				return false;
			}
		}
		return true;
	}

	public boolean isExplicitValidation()
	{
		return (flags_ & EXPLICIT_VALIDATION) != 0;
	}

	@Override
	public String toString()
	{
		return "EditionInfo[" + propertyName_ + ", flags=" + flags_ + "]";
	}
}
