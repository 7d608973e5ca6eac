// Stand-in for the maker's framework class StringEditor (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property.editors.swing;

import com.rentatix.gaia.foundation.common.property.EditionInfo;
import com.rentatix.gaia.foundation.common.property.PropertyEditorI;
import com.rentatix.gaia.foundation.common.property.PropertyEditorObserverI;
import com.rentatix.gaia.foundation.common.property.PropertyType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits a value as one line of text. Enter, or leaving the field after typing in it, validates
 * the value (flag 1); each change of the text is told with flag 16.
 */
public class StringEditor implements PropertyEditorI<Object>
{
	private final JTextField textField_ = new JTextField(20);
	private PropertyEditorObserverI observer_;
	private Object userObject_;
	/** Whether the user changed the text since it was last set or validated. */
	private boolean edited_;
	private boolean settingValue_;

	public StringEditor()
	{
	}

	public JTextField getTextField()
	{
		return textField_;
	}

	public void init(PropertyEditorObserverI observer, PropertyType propertyType, Object parentGUI)
	{
		observer_ = observer;
		textField_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateText();
			}
		});
		textField_.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if (edited_)
				{
					validateText();
				}
			}
		});
		textField_.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				textChanged();
			}

			public void removeUpdate(DocumentEvent e)
			{
				textChanged();
			}

			public void changedUpdate(DocumentEvent e)
			{
				textChanged();
			}
		});
	}

	private void validateText()
	{
		edited_ = false;
		notifyObserver(EditionInfo.EXPLICIT_VALIDATION);
	}

	private void textChanged()
	{
		if (!settingValue_)
		{
			// a change while the user is in the field is his
			if (textField_.isFocusOwner())
			{
				edited_ = true;
			}
			notifyObserver(EditionInfo.TEXT_CHANGED);
		}
	}

	/**
	 * Tells the observer (once init ran) that the value changed.
	 */
	protected void notifyObserver(int flags)
	{
		if (observer_ != null)
		{
			observer_.notifyUpdate(this, flags);
		}
	}

	public void reset(PropertyType propertyType, Object value)
	{
		setValue(value);
	}

	public Component getEditorComponent()
	{
		return textField_;
	}

	public Component[] getCustomComponents()
	{
		return new Component[0];
	}

	public Object getValue()
	{
		return getValue(textField_.getText());
	}

	/**
	 * The value the text stands for: the text itself here.
	 */
	protected Object getValue(String text)
	{
		return text;
	}

	/**
	 * Shows the value as text (null as an empty field), without telling the observer.
	 */
	public void setValue(Object value)
	{
		String text = value == null ? "" : String.valueOf(value);
		settingValue_ = true;
		try
		{
			textField_.setText(text);
			textField_.setCaretPosition(0);
		}
		finally
		{
			settingValue_ = false;
		}
		edited_ = false;
	}

	public boolean isValid()
	{
		return true;
	}

	public void allowEdition(boolean allowEdition)
	{
		textField_.setEditable(allowEdition);
	}

	public boolean hasFixedHeight()
	{
		return true;
	}

	public Object getUserObject()
	{
		return userObject_;
	}

	public void setUserObject(Object userObject)
	{
		userObject_ = userObject;
	}
}
