// Part of the stand-in for the maker's framework package configeditor (not available): the editors ConfigEditor picks for the property kinds.
package com.rentatix.gaia.foundation.component.configeditor;

import com.rentatix.gaia.foundation.common.property.EditionInfo;
import com.rentatix.gaia.foundation.common.property.PropertyEditorI;
import com.rentatix.gaia.foundation.common.property.PropertyEditorObserverI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.toolkit.gui.tagseteditor.TagSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The editors of the plain property kinds (boolean, colour, choice, list, multi-line text, tag
 * set). Each tells its observer with flag 1 when the user validated a value, 16 while text is
 * typed.
 */
final class DefaultEditors
{
	private DefaultEditors()
	{
	}

	/**
	 * What the editors share: the observer, the user object, a fixed height.
	 */
	private abstract static class BaseEditor<T> implements PropertyEditorI<T>
	{
		private PropertyEditorObserverI observer_;
		private Object userObject_;
		/** Set while setValue runs: the component's own events are then not told. */
		boolean settingValue_;

		public void init(PropertyEditorObserverI observer, PropertyType propertyType, Object parentGUI)
		{
			observer_ = observer;
		}

		void notifyObserver(int flags)
		{
			if (observer_ != null && !settingValue_)
			{
				observer_.notifyUpdate(this, flags);
			}
		}

		public void reset(PropertyType propertyType, T value)
		{
			setValue(value);
		}

		public Component[] getCustomComponents()
		{
			return new Component[0];
		}

		public boolean isValid()
		{
			return true;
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

	/**
	 * A check box; null shows as unchecked.
	 */
	static class BooleanEditor extends BaseEditor<Boolean>
	{
		private final JCheckBox checkBox_ = new JCheckBox();

		BooleanEditor()
		{
			checkBox_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					notifyObserver(EditionInfo.EXPLICIT_VALIDATION);
				}
			});
		}

		public Component getEditorComponent()
		{
			return checkBox_;
		}

		public Boolean getValue()
		{
			return Boolean.valueOf(checkBox_.isSelected());
		}

		public void setValue(Boolean value)
		{
			settingValue_ = true;
			checkBox_.setSelected(Boolean.TRUE.equals(value));
			settingValue_ = false;
		}

		public void allowEdition(boolean allowEdition)
		{
			checkBox_.setEnabled(allowEdition);
		}
	}

	/**
	 * A button showing the colour and its red, green, blue values; a click opens a colour
	 * chooser.
	 */
	static class ColorEditor extends BaseEditor<Color>
	{
		private final JButton button_ = new JButton();
		private Color color_;

		ColorEditor()
		{
			button_.setHorizontalAlignment(JButton.LEFT);
			button_.setIcon(new Icon()
			{
				public void paintIcon(Component c, Graphics g, int x, int y)
				{
					g.setColor(color_ == null ? c.getBackground() : color_);
					g.fillRect(x, y, 24, 12);
					g.setColor(Color.DARK_GRAY);
					g.drawRect(x, y, 24, 12);
				}

				public int getIconWidth()
				{
					return 25;
				}

				public int getIconHeight()
				{
					return 13;
				}
			});
			button_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Color chosen = JColorChooser.showDialog(button_, "Choose a colour", color_);
					if (chosen != null)
					{
						setValue(chosen);
						notifyObserver(EditionInfo.EXPLICIT_VALIDATION);
					}
				}
			});
		}

		public Component getEditorComponent()
		{
			return button_;
		}

		public Color getValue()
		{
			return color_;
		}

		public void setValue(Color value)
		{
			color_ = value;
			button_.setText(value == null ? "" : value.getRed() + ", " + value.getGreen() + ", " + value.getBlue());
			button_.repaint();
		}

		public boolean isValid()
		{
			return color_ != null;
		}

		public void allowEdition(boolean allowEdition)
		{
			button_.setEnabled(allowEdition);
		}
	}

	/**
	 * A combo box of the type's choices; a value outside them is added to the list.
	 */
	static class ChoiceEditor extends BaseEditor<Object>
	{
		private final JComboBox<Object> combo_ = new JComboBox<Object>();

		ChoiceEditor()
		{
			combo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					notifyObserver(EditionInfo.EXPLICIT_VALIDATION);
				}
			});
		}

		@Override
		public void init(PropertyEditorObserverI observer, PropertyType propertyType, Object parentGUI)
		{
			super.init(observer, propertyType, parentGUI);
			settingValue_ = true;
			for (Object choice : propertyType.getChoices())
			{
				combo_.addItem(choice);
			}
			settingValue_ = false;
		}

		public Component getEditorComponent()
		{
			return combo_;
		}

		public Object getValue()
		{
			return combo_.getSelectedItem();
		}

		public void setValue(Object value)
		{
			settingValue_ = true;
			if (value != null && indexOf(value) < 0)
			{
				combo_.addItem(value);
			}
			combo_.setSelectedItem(value);
			settingValue_ = false;
		}

		private int indexOf(Object value)
		{
			for (int i = 0; i < combo_.getItemCount(); i++)
			{
				if (value.equals(combo_.getItemAt(i)))
				{
					return i;
				}
			}
			return -1;
		}

		public void allowEdition(boolean allowEdition)
		{
			combo_.setEnabled(allowEdition);
		}
	}

	/**
	 * Shows the elements of a list value in a combo box; the list itself is not edited.
	 */
	static class ListEditor extends BaseEditor<List<?>>
	{
		private final JComboBox<Object> combo_ = new JComboBox<Object>();
		private List<?> list_;

		public Component getEditorComponent()
		{
			return combo_;
		}

		public List<?> getValue()
		{
			return list_;
		}

		public void setValue(List<?> value)
		{
			list_ = value;
			combo_.removeAllItems();
			if (value != null)
			{
				for (Object element : value)
				{
					combo_.addItem(element);
				}
			}
		}

		public void allowEdition(boolean allowEdition)
		{
			// only shown
		}
	}

	/**
	 * A text area of a few rows taking the free height. Leaving it after a change validates the
	 * text.
	 */
	static class TextAreaEditor extends BaseEditor<Object>
	{
		private final JTextArea textArea_ = new JTextArea(3, 20);
		private final JScrollPane scrollPane_ = new JScrollPane(textArea_);
		private String validatedText_ = "";

		TextAreaEditor()
		{
			textArea_.setLineWrap(true);
			textArea_.setWrapStyleWord(true);
			textArea_.getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					notifyObserver(EditionInfo.TEXT_CHANGED);
				}

				public void removeUpdate(DocumentEvent e)
				{
					notifyObserver(EditionInfo.TEXT_CHANGED);
				}

				public void changedUpdate(DocumentEvent e)
				{
					notifyObserver(EditionInfo.TEXT_CHANGED);
				}
			});
			textArea_.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					if (!textArea_.getText().equals(validatedText_))
					{
						validatedText_ = textArea_.getText();
						notifyObserver(EditionInfo.EXPLICIT_VALIDATION);
					}
				}
			});
		}

		public Component getEditorComponent()
		{
			return scrollPane_;
		}

		public Object getValue()
		{
			return textArea_.getText();
		}

		public void setValue(Object value)
		{
			String text = value == null ? "" : String.valueOf(value);
			settingValue_ = true;
			textArea_.setText(text);
			textArea_.setCaretPosition(0);
			settingValue_ = false;
			validatedText_ = text;
		}

		public void allowEdition(boolean allowEdition)
		{
			textArea_.setEditable(allowEdition);
		}

		@Override
		public boolean hasFixedHeight()
		{
			return false;
		}
	}

	/**
	 * The tags as comma-separated text, and a button listing the type's predefined tags to
	 * switch them on and off.
	 */
	static class TagSetEditor extends BaseEditor<TagSet>
	{
		private final JTextField textField_ = new JTextField(20);
		private final JButton tagsButton_ = new JButton("Tags");
		private PropertyType type_;
		private String validatedText_ = "";

		TagSetEditor()
		{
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
					if (!textField_.getText().equals(validatedText_))
					{
						validateText();
					}
				}
			});
			tagsButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showPredefinedTags();
				}
			});
		}

		@Override
		public void init(PropertyEditorObserverI observer, PropertyType propertyType, Object parentGUI)
		{
			super.init(observer, propertyType, parentGUI);
			type_ = propertyType;
			tagsButton_.setVisible(!propertyType.getChoices().isEmpty());
		}

		private void validateText()
		{
			// written back in its normal form (trimmed, no repeat)
			setValue(getValue());
			notifyObserver(EditionInfo.EXPLICIT_VALIDATION);
		}

		private void showPredefinedTags()
		{
			final TagSet tags = getValue();
			JPopupMenu menu = new JPopupMenu();
			for (Object choice : type_.getChoices())
			{
				final String tag = String.valueOf(choice);
				final JCheckBoxMenuItem item = new JCheckBoxMenuItem(tag, tags.contains(tag));
				item.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if (item.isSelected())
						{
							tags.add(tag);
						}
						else
						{
							tags.remove(tag);
						}
						setValue(tags);
						notifyObserver(EditionInfo.EXPLICIT_VALIDATION);
					}
				});
				menu.add(item);
			}
			menu.show(tagsButton_, 0, tagsButton_.getHeight());
		}

		public Component getEditorComponent()
		{
			return textField_;
		}

		@Override
		public Component[] getCustomComponents()
		{
			return new Component[] { tagsButton_ };
		}

		public TagSet getValue()
		{
			TagSet tags = new TagSet();
			tags.setFromCSV(textField_.getText());
			return tags;
		}

		public void setValue(TagSet value)
		{
			String text = value == null ? "" : value.asCSV();
			settingValue_ = true;
			textField_.setText(text);
			settingValue_ = false;
			validatedText_ = text;
		}

		public void allowEdition(boolean allowEdition)
		{
			textField_.setEditable(allowEdition);
			tagsButton_.setEnabled(allowEdition);
		}
	}
}
