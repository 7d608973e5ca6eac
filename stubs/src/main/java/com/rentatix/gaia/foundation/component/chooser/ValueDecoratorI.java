// Stand-in for the maker's framework interface ValueDecoratorI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.chooser;

import com.rentatix.gaia.foundation.common.config.ConfigI;

import javax.swing.Icon;

/**
 * How a Chooser shows its values: a name, an icon, a line of information, a category to group
 * them by, and optionally their properties.
 * 
 * @param <T> the class of the values
 */
public interface ValueDecoratorI<T>
{
	/**
	 * The properties a chooser can order its values on.
	 */
	enum SortableProperty
	{
		NAME, CATEGORY
	}

	String getName(T value);

	/**
	 * May be null.
	 */
	Icon getIcon(T value);

	/**
	 * Shown after the name (may be null).
	 */
	String getInfoLine(T value);

	/**
	 * Values of the same category are shown together, under it (null for none).
	 */
	String getCategory(T value);

	/**
	 * The properties of the value (may be null).
	 */
	ConfigI getConfiguration(T value);
}
