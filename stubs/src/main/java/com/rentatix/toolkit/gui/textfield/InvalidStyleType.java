// Stand-in for the maker's framework enum InvalidStyleType (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.textfield;

/**
 * How a TextFieldWithValidator shows that its text is not valid.
 */
public enum InvalidStyleType
{
	/** A red background, and the reason as tool tip. */
	RED_BG_AND_TOOLTIP
}
