// Stand-in for the maker's framework interface ValueFormatter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common;

import javax.swing.ImageIcon;

/**
 * How the values of a property type are shown (in a table cell, a list): a text and an icon. A
 * PropertyType holds one (setFormatter).
 * 
 * @param <T> the class of the values
 */
public interface ValueFormatter<T>
{
	/**
	 * The text shown for the value.
	 */
	String getDisplayableText(T value);

	/**
	 * The icon shown with the value, or null for none.
	 */
	ImageIcon getDisplayableImage(T value);
}
