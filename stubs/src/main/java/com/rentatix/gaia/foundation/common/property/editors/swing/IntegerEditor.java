// Stand-in for the maker's framework class IntegerEditor (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property.editors.swing;

/**
 * Edits an Integer as text. An empty field stands for null; any other text must be a whole
 * number for the value to be valid.
 */
public class IntegerEditor extends StringEditor
{
	public IntegerEditor()
	{
	}

	@Override
	protected Object getValue(String text)
	{
		String trimmed = text == null ? "" : text.trim();
		if (trimmed.length() == 0)
		{
			return null;
		}
		try
		{
			return Integer.valueOf(trimmed);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	@Override
	public boolean isValid()
	{
		String trimmed = getTextField().getText().trim();
		return trimmed.length() == 0 || getValue(trimmed) != null;
	}
}
