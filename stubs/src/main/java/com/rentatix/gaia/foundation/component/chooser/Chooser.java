// Stand-in for the maker's framework class Chooser (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.chooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A list to choose values from: grouped by category (each group under its category in bold),
 * ordered by name in a group, shown with their icon, name and information line (decorator). A
 * filter field keeps the values whose name, information or category holds its text. A double
 * click (or Enter) on values tells the choose listeners.
 * 
 * @param <T> the class of the values
 */
public class Chooser<T>
{
	private final List<T> values_;
	private final ValueDecoratorI<T> decorator_;
	private final JPanel panel_ = new JPanel(new BorderLayout(0, 2));
	private final DefaultListModel<Object> listModel_ = new DefaultListModel<Object>();
	private final JList<Object> list_ = new JList<Object>(listModel_);
	private final JTextField filterField_ = new JTextField();
	private final List<ActionListener> chooseListeners_ = new ArrayList<ActionListener>();

	/**
	 * @param values the values to choose from
	 * @param decorator how they are shown
	 * @param parentGUI the container the caller shows the chooser in (may be null)
	 * @param multipleSelection whether several values can be chosen at once
	 * @param withFilter whether the filter field is shown
	 */
	public Chooser(List<T> values, ValueDecoratorI<T> decorator, Container parentGUI, boolean multipleSelection, boolean withFilter)
	{
		values_ = new ArrayList<T>(values);
		decorator_ = decorator;
		Collections.sort(values_, new Comparator<T>()
		{
			public int compare(T a, T b)
			{
				int c = text(decorator_.getCategory(a)).compareToIgnoreCase(text(decorator_.getCategory(b)));
				return c != 0 ? c : text(decorator_.getName(a)).compareToIgnoreCase(text(decorator_.getName(b)));
			}
		});
		list_.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		list_.setCellRenderer(new Renderer());
		list_.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					fireChosen();
				}
			}
		});
		filterField_.setToolTipText("Filter: shows the values holding this text");
		filterField_.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				fill();
			}

			public void removeUpdate(DocumentEvent e)
			{
				fill();
			}

			public void changedUpdate(DocumentEvent e)
			{
				fill();
			}
		});
		filterField_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fireChosen();
			}
		});
		if (withFilter)
		{
			panel_.add(filterField_, BorderLayout.NORTH);
		}
		panel_.add(new JScrollPane(list_), BorderLayout.CENTER);
		fill();
	}

	private static String text(String s)
	{
		return s == null ? "" : s;
	}

	/**
	 * The list: the values passing the filter, a category header before each group.
	 */
	private void fill()
	{
		String filter = filterField_.getText().trim().toLowerCase();
		listModel_.clear();
		String category = null;
		for (T value : values_)
		{
			String valueCategory = text(decorator_.getCategory(value));
			String all = (text(decorator_.getName(value)) + " " + text(decorator_.getInfoLine(value)) + " " + valueCategory).toLowerCase();
			if (filter.length() > 0 && !all.contains(filter))
			{
				continue;
			}
			if (valueCategory.length() > 0 && !valueCategory.equals(category))
			{
				listModel_.addElement(new CategoryHeader(valueCategory));
			}
			category = valueCategory;
			listModel_.addElement(new Entry(value));
		}
	}

	/**
	 * The values selected (category headers left out), in list order.
	 */
	@SuppressWarnings("unchecked")
	public List<T> getSelectedValues()
	{
		List<T> selected = new ArrayList<T>();
		for (Object o : list_.getSelectedValuesList())
		{
			if (o instanceof Chooser.Entry)
			{
				selected.add(((Entry) o).value_);
			}
		}
		return selected;
	}

	/**
	 * Told (the source being this chooser) when the user chooses the selected values.
	 */
	public void addChooseListener(ActionListener listener)
	{
		chooseListeners_.add(listener);
	}

	private void fireChosen()
	{
		if (getSelectedValues().isEmpty())
		{
			return;
		}
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "choose");
		for (ActionListener listener : new ArrayList<ActionListener>(chooseListeners_))
		{
			listener.actionPerformed(event);
		}
	}

	public ValueDecoratorI<T> getDecorator()
	{
		return decorator_;
	}

	public JComponent getGUI()
	{
		return panel_;
	}

	public void setVisible(boolean visible)
	{
		panel_.setVisible(visible);
	}

	private final class Entry
	{
		private final T value_;

		Entry(T value)
		{
			value_ = value;
		}
	}

	private static final class CategoryHeader
	{
		private final String category_;

		CategoryHeader(String category)
		{
			category_ = category;
		}
	}

	private final class Renderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		@SuppressWarnings("unchecked")
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (value instanceof CategoryHeader)
			{
				JLabel label = (JLabel) super.getListCellRendererComponent(list, ((CategoryHeader) value).category_, index, false, false);
				label.setFont(label.getFont().deriveFont(Font.BOLD));
				label.setIcon(null);
				label.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));
				return label;
			}
			T v = ((Entry) value).value_;
			String info = decorator_.getInfoLine(v);
			String text = text(decorator_.getName(v)) + (info == null || info.length() == 0 ? "" : "  (" + info + ")");
			JLabel label = (JLabel) super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			label.setIcon(decorator_.getIcon(v));
			label.setBorder(BorderFactory.createEmptyBorder(0, 14, 0, 2));
			return label;
		}
	}
}
