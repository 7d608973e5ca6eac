// Stand-in for the maker's framework interface TextValidator (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.textfield;

/**
 * Says whether the text of a TextFieldWithValidator is valid, and why not.
 */
public interface TextValidator
{
	/**
	 * @param text the text (after the field's TextProcessor)
	 * @param textHasNotChanged whether it is still the field's initial text
	 */
	boolean checkIfTextIsValid(String text, boolean textHasNotChanged);

	/**
	 * Why the last text checked is not valid.
	 */
	String getInvalidTextMessage();
}
