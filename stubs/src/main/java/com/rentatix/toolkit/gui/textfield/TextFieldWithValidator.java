// Stand-in for the maker's framework class TextFieldWithValidator (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.textfield;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field checking its text at each change with its validator, and showing an invalid text
 * in the given style.
 */
public class TextFieldWithValidator extends JTextField
{
	private static final long serialVersionUID = 1L;
	private static final Color INVALID_BACKGROUND = new Color(255, 170, 170);

	private final TextValidator validator_;
	private final TextProcessor processor_;
	private final String initialText_;
	private final InvalidStyleType invalidStyle_;
	private Color validBackground_;
	private String validToolTip_;
	private boolean valid_ = true;

	public TextFieldWithValidator(TextValidator validator, TextProcessor processor, String initialText, InvalidStyleType invalidStyle)
	{
		super(initialText);
		validator_ = validator;
		processor_ = processor == null ? TextProcessor.NULL : processor;
		initialText_ = initialText == null ? "" : initialText;
		invalidStyle_ = invalidStyle;
		getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				check();
			}

			public void removeUpdate(DocumentEvent e)
			{
				check();
			}

			public void changedUpdate(DocumentEvent e)
			{
				check();
			}
		});
		check();
	}

	/**
	 * Checks the text again and shows the result.
	 */
	public void updateTextFieldValidation()
	{
		check();
	}

	private void check()
	{
		String text = processor_.process(getText());
		boolean valid = validator_ == null || validator_.checkIfTextIsValid(text, initialText_.equals(text));
		if (valid == valid_)
		{
			if (!valid)
			{
				setToolTipText(validator_.getInvalidTextMessage());
			}
			return;
		}
		valid_ = valid;
		if (invalidStyle_ == InvalidStyleType.RED_BG_AND_TOOLTIP)
		{
			if (!valid)
			{
				validBackground_ = getBackground();
				validToolTip_ = getToolTipText();
				setBackground(INVALID_BACKGROUND);
				setToolTipText(validator_.getInvalidTextMessage());
			}
			else
			{
				setBackground(validBackground_);
				setToolTipText(validToolTip_);
			}
		}
	}
}
