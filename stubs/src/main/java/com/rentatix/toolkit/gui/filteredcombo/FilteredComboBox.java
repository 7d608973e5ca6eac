// Stand-in for the maker's framework class FilteredComboBox (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.filteredcombo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A text field with a popup listing the elements (by category) whose text contains what is typed.
 * Picking an element, pressing Enter or leaving the field after a change ends the edit and tells
 * the interaction. The text of an element is its toString().
 */
public class FilteredComboBox<T> extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final Color BEING_EDITED_COLOR = new Color(255, 250, 205);
	private static final int MAX_VISIBLE_ROWS = 12;

	private final JTextField textField_ = new JTextField();
	private final JButton arrowButton_ = new BasicArrowButton(BasicArrowButton.SOUTH);
	private final JPopupMenu popup_ = new JPopupMenu();
	private final DefaultListModel<Object> listModel_ = new DefaultListModel<Object>();
	private final JList<Object> list_ = new JList<Object>(listModel_);
	private final FilteredComboBoxInteraction interaction_;
	private final boolean backgroundColorBeingEdited_;
	private final boolean requestFocusOnTextField_;
	private final Color normalBackground_;
	private final JScrollPane listScroll_;
	private final boolean hasActions_;

	private FilteredComboBoxContent<T> content_;
	private T selected_;
	/** The text at the last end of an edit, to tell only real changes. */
	private String lastStoppedText_ = "";
	/** Set while the text is changed by the program, not typed. */
	private boolean adjusting_;

	FilteredComboBox(FilteredComboBoxContent<T> content, String toolTipText, FilteredComboBoxInteraction interaction,
			boolean backgroundColorBeingEdited, MouseListener mouseListener, boolean requestFocusOnTextField,
			List<FilteredComboBoxActionDefinition> actions)
	{
		super(new BorderLayout());
		content_ = content;
		interaction_ = interaction;
		backgroundColorBeingEdited_ = backgroundColorBeingEdited;
		requestFocusOnTextField_ = requestFocusOnTextField;
		normalBackground_ = textField_.getBackground();

		textField_.setToolTipText(toolTipText);
		if (mouseListener != null)
		{
			textField_.addMouseListener(mouseListener);
		}
		add(textField_, BorderLayout.CENTER);
		add(arrowButton_, BorderLayout.EAST);
		arrowButton_.setFocusable(false);
		arrowButton_.setToolTipText(toolTipText);

		list_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list_.setFocusable(false);
		list_.setCellRenderer(new EntryRenderer());
		listScroll_ = new JScrollPane(list_);
		listScroll_.setBorder(BorderFactory.createEmptyBorder());
		popup_.setFocusable(false);
		popup_.setLayout(new BorderLayout());
		popup_.add(listScroll_, BorderLayout.CENTER);
		hasActions_ = !actions.isEmpty();
		if (hasActions_)
		{
			JPanel actionPanel = new JPanel(new java.awt.GridLayout(0, 1));
			actionPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
			for (final FilteredComboBoxActionDefinition action : actions)
			{
				// A button, not a menu item: a menu item outside a menu closes the popup when the
				// pointer enters it
				JButton item = new JButton(action.getLabel(), action.getIcon());
				item.setHorizontalAlignment(SwingConstants.LEFT);
				item.setBorderPainted(false);
				item.setContentAreaFilled(false);
				item.setFocusable(false);
				item.setToolTipText(action.getToolTip());
				item.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						popup_.setVisible(false);
						action.getListener().actionPerformed(FilteredComboBox.this);
					}
				});
				actionPanel.add(item);
			}
			popup_.add(actionPanel, BorderLayout.SOUTH);
		}

		installListeners();
		fillList(false);
	}

	static <E> FilteredComboBoxContent<E> contentOf(Collection<E> elements)
	{
		FilteredComboBoxContentBuilder<E> builder = FilteredComboBoxContentBuilder.init();
		for (E element : elements)
		{
			builder.add(null, element);
		}
		return builder.build();
	}

	/**
	 * Visits the elements in display order until the processor returns true.
	 */
	public void iterateOverContent(FilteredComboBoxProcessor<T> processor)
	{
		content_.iterate(processor);
	}

	/**
	 * Replaces the elements. The text stays; the selection is the element equal to the former one,
	 * else the element of that text, else none.
	 */
	public void updateContent(FilteredComboBoxContent<T> content)
	{
		content_ = content;
		T former = selected_;
		selected_ = null;
		if (former != null)
		{
			selected_ = find(former);
		}
		if (selected_ == null)
		{
			selected_ = findByText(textField_.getText());
		}
		fillList(isPopupShown());
		updateBackground();
	}

	/**
	 * Replaces the elements by these, without categories.
	 */
	public void updateContentFromCollection(Collection<T> elements)
	{
		updateContent(contentOf(elements));
	}

	/**
	 * Selects the element (null: none) and shows its text.
	 * @param notify whether the interaction is told, as when the user picks it
	 */
	public void setValue(T value, boolean notify)
	{
		selected_ = value;
		setText(value == null ? "" : value.toString());
		if (notify)
		{
			stopEditing(false);
		}
		else
		{
			lastStoppedText_ = textField_.getText();
		}
	}

	/**
	 * Shows the text and selects the element of that text, if any.
	 */
	public void setValueFromText(String text)
	{
		setText(text == null ? "" : text);
		selected_ = findByText(textField_.getText());
		lastStoppedText_ = textField_.getText();
		updateBackground();
	}

	/**
	 * The element selected, or null when the text is none of the elements.
	 */
	public T getSelectedValue()
	{
		return selected_;
	}

	public String getTextOfTextField()
	{
		return textField_.getText();
	}

	/**
	 * Whether the text is empty or the text of an element.
	 */
	public boolean textIsValid()
	{
		String text = textField_.getText();
		return text.isEmpty() || findByText(text) != null;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		textField_.setEnabled(enabled);
		arrowButton_.setEnabled(enabled);
		if (!enabled)
		{
			popup_.setVisible(false);
		}
	}

	@Override
	public void grabFocus()
	{
		textField_.grabFocus();
	}

	private void installListeners()
	{
		textField_.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				textChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				textChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
		});
		textField_.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				switch (e.getKeyCode())
				{
				case KeyEvent.VK_DOWN:
					if (!isPopupShown())
					{
						showPopup(false);
					}
					else
					{
						moveListSelection(1);
					}
					e.consume();
					break;
				case KeyEvent.VK_UP:
					if (isPopupShown())
					{
						moveListSelection(-1);
						e.consume();
					}
					break;
				case KeyEvent.VK_ENTER:
					Object entry = list_.getSelectedValue();
					if (isPopupShown() && entry instanceof Element)
					{
						choose(valueOf(entry), true);
					}
					else
					{
						popup_.setVisible(false);
						selected_ = findByText(textField_.getText());
						stopEditing(true);
					}
					e.consume();
					break;
				case KeyEvent.VK_ESCAPE:
					if (isPopupShown())
					{
						popup_.setVisible(false);
					}
					else
					{
						setText(selected_ == null ? lastStoppedText_ : selected_.toString());
					}
					e.consume();
					break;
				default:
					break;
				}
			}
		});
		textField_.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if (e.isTemporary())
				{
					return;
				}
				popup_.setVisible(false);
				if (!textField_.getText().equals(lastStoppedText_))
				{
					selected_ = findByText(textField_.getText());
					stopEditing(false);
				}
			}
		});
		arrowButton_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isPopupShown())
				{
					popup_.setVisible(false);
					return;
				}
				if (requestFocusOnTextField_)
				{
					textField_.requestFocusInWindow();
				}
				showPopup(true);
			}
		});
		list_.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				int index = list_.locationToIndex(e.getPoint());
				if (index >= 0 && list_.getCellBounds(index, index).contains(e.getPoint()))
				{
					Object entry = listModel_.get(index);
					if (entry instanceof Element)
					{
						choose(valueOf(entry), false);
					}
				}
			}
		});
	}

	private void textChanged()
	{
		if (adjusting_)
		{
			return;
		}
		selected_ = findByText(textField_.getText());
		updateBackground();
		if (textField_.isFocusOwner())
		{
			showPopup(false);
		}
	}

	private void choose(T value, boolean enterPressed)
	{
		popup_.setVisible(false);
		selected_ = value;
		setText(value == null ? "" : value.toString());
		stopEditing(enterPressed);
	}

	private void stopEditing(boolean enterPressed)
	{
		lastStoppedText_ = textField_.getText();
		updateBackground();
		if (interaction_ != null)
		{
			interaction_.stopEditing(enterPressed);
		}
	}

	private void setText(String text)
	{
		adjusting_ = true;
		try
		{
			textField_.setText(text);
			textField_.setCaretPosition(text.length());
		}
		finally
		{
			adjusting_ = false;
		}
		updateBackground();
	}

	private void updateBackground()
	{
		if (!backgroundColorBeingEdited_)
		{
			return;
		}
		String text = textField_.getText();
		boolean edited = !text.isEmpty() && (selected_ == null || !selected_.toString().equals(text));
		textField_.setBackground(edited ? BEING_EDITED_COLOR : normalBackground_);
	}

	private boolean isPopupShown()
	{
		return popup_.isVisible();
	}

	/**
	 * @param all every element, else those containing the text (all when the text is the one of
	 *            the selected element)
	 */
	private void showPopup(boolean all)
	{
		if (!isShowing() || !isEnabled())
		{
			return;
		}
		fillList(!all);
		if (listModel_.isEmpty() && !hasActions_)
		{
			popup_.setVisible(false);
			return;
		}
		list_.setVisibleRowCount(Math.min(MAX_VISIBLE_ROWS, listModel_.getSize()));
		listScroll_.setVisible(!listModel_.isEmpty());
		popup_.setPreferredSize(null);
		Dimension size = popup_.getPreferredSize();
		popup_.setPopupSize(new Dimension(Math.max(getWidth(), size.width), size.height));
		if (popup_.isVisible())
		{
			popup_.pack();
		}
		else
		{
			popup_.show(this, 0, getHeight());
		}
	}

	private void fillList(boolean filtered)
	{
		String text = textField_.getText().trim().toLowerCase();
		if (!filtered || text.isEmpty() || (selected_ != null && selected_.toString().equalsIgnoreCase(text)))
		{
			text = "";
		}
		Object current = list_.getSelectedValue();
		listModel_.clear();
		List<String> categories = content_.getCategories();
		for (int c = 0; c < categories.size(); c++)
		{
			List<Element> shown = new ArrayList<Element>();
			for (T value : content_.getElements(c))
			{
				if (String.valueOf(value).toLowerCase().contains(text))
				{
					shown.add(new Element(value));
				}
			}
			if (!shown.isEmpty())
			{
				if (categories.get(c) != null)
				{
					listModel_.addElement(new Category(categories.get(c)));
				}
				for (Element element : shown)
				{
					listModel_.addElement(element);
				}
			}
		}
		int select = -1;
		for (int i = 0; i < listModel_.getSize(); i++)
		{
			Object entry = listModel_.get(i);
			if (entry instanceof Element && (entry.equals(current) || (selected_ != null && valueOf(entry) == selected_)))
			{
				select = i;
				break;
			}
		}
		if (select < 0)
		{
			list_.clearSelection();
		}
		else
		{
			list_.setSelectedIndex(select);
			list_.ensureIndexIsVisible(select);
		}
	}

	private void moveListSelection(int step)
	{
		int index = list_.getSelectedIndex();
		for (int i = index + step; i >= 0 && i < listModel_.getSize(); i += step)
		{
			if (listModel_.get(i) instanceof Element)
			{
				list_.setSelectedIndex(i);
				list_.ensureIndexIsVisible(i);
				return;
			}
		}
	}

	private T find(final T value)
	{
		final List<T> found = new ArrayList<T>(1);
		content_.iterate(new FilteredComboBoxProcessor<T>()
		{
			@Override
			public boolean process(String categoryName, T element)
			{
				if (value.equals(element))
				{
					found.add(element);
					return true;
				}
				return false;
			}
		});
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The selected element if it has this text, else the first element of this text.
	 */
	private T findByText(final String text)
	{
		if (text.isEmpty())
		{
			return null;
		}
		if (selected_ != null && text.equals(selected_.toString()))
		{
			return selected_;
		}
		final List<T> found = new ArrayList<T>(1);
		content_.iterate(new FilteredComboBoxProcessor<T>()
		{
			@Override
			public boolean process(String categoryName, T element)
			{
				if (element != null && text.equals(element.toString()))
				{
					found.add(element);
					return true;
				}
				return false;
			}
		});
		return found.isEmpty() ? null : found.get(0);
	}

	/** A category title in the popup list. */
	private static final class Category
	{
		private final String name_;

		Category(String name)
		{
			name_ = name;
		}
	}

	@SuppressWarnings("unchecked")
	private T valueOf(Object entry)
	{
		return (T) ((Element) entry).value_;
	}

	/** An element in the popup list. */
	private static final class Element
	{
		private final Object value_;

		Element(Object value)
		{
			value_ = value;
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof Element && ((Element) o).value_ == value_;
		}

		@Override
		public int hashCode()
		{
			return System.identityHashCode(value_);
		}
	}

	private static final class EntryRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			if (value instanceof Category)
			{
				JLabel label = (JLabel) super.getListCellRendererComponent(list, ((Category) value).name_, index, false, false);
				label.setFont(label.getFont().deriveFont(Font.BOLD));
				label.setForeground(UIManager.getColor("Label.disabledForeground"));
				return label;
			}
			String text = String.valueOf(((Element) value).value_);
			JLabel label = (JLabel) super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			label.setFont(label.getFont().deriveFont(Font.PLAIN));
			label.setBorder(BorderFactory.createEmptyBorder(1, 12, 1, 2));
			return label;
		}
	}
}
