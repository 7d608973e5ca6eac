// Stand-in for the maker's framework class HintTextFieldBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.textfield;

/**
 * Builds HintTextFields.
 */
public final class HintTextFieldBuilder
{
	private HintTextFieldBuilder()
	{
	}

	public static HintTextFieldBuilder init()
	{
		return new HintTextFieldBuilder();
	}

	/**
	 * An empty field showing the hint.
	 */
	public HintTextField build(String hint)
	{
		return new HintTextField(hint);
	}
}
