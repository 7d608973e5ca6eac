// Stand-in for the maker's framework interface TextProcessor (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.textfield;

/**
 * Turns the text of a TextFieldWithValidator into the text that is validated.
 */
public interface TextProcessor
{
	/** Keeps the text as it is. */
	TextProcessor NULL = new TextProcessor()
	{
		public String process(String text)
		{
			return text;
		}
	};

	String process(String text);
}
