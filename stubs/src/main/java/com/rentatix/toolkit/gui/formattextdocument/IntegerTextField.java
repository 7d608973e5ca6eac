// Stand-in for the maker's framework class IntegerTextField (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.formattextdocument;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field accepting only an integer: digits, and a leading minus sign unless only positive
 * numbers are allowed. Text that would break this is refused (typed or set).
 */
public class IntegerTextField extends JTextField
{
	private static final long serialVersionUID = 1L;

	private boolean onlyPositive_;

	public IntegerTextField()
	{
		super();
		setDocument(new IntegerDocument());
	}

	/**
	 * Whether the minus sign is refused.
	 */
	public void setOnlyPositiv(boolean onlyPositive)
	{
		onlyPositive_ = onlyPositive;
	}

	private final class IntegerDocument extends PlainDocument
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
		{
			if (text == null)
			{
				return;
			}
			String current = getText(0, getLength());
			String result = current.substring(0, offset) + text + current.substring(offset);
			if (result.matches(onlyPositive_ ? "[0-9]*" : "-?[0-9]*"))
			{
				super.insertString(offset, text, attributes);
			}
		}
	}
}
