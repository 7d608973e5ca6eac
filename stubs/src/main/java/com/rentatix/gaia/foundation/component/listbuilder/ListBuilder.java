// Stand-in for the maker's framework class ListBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.listbuilder;

import com.rentatix.gaia.foundation.component.chooser.Chooser;
import com.rentatix.gaia.foundation.component.chooser.ValueDecoratorI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Builds an ordered list of values picked in a Chooser: the chooser at the left, the list at the
 * right, and buttons to add the chosen values (also by a double click in the chooser), remove
 * the selected ones and move them up or down. The model listeners are told of each change the
 * user makes (not of setList).
 * 
 * @param <T> the class of the values
 */
public class ListBuilder<T>
{
	private final Chooser<T> chooser_;
	private final DefaultListModel<T> listModel_ = new DefaultListModel<T>();
	private final JList<T> list_ = new JList<T>(listModel_);
	private final JSplitPane gui_;
	private final ChangeNotifier notifier_ = new ChangeNotifier();

	public ListBuilder(Chooser<T> chooser)
	{
		chooser_ = chooser;
		list_.setCellRenderer(new Renderer());
		chooser_.addChooseListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addChosen();
			}
		});
		JButton addButton = button(">", "Add the values chosen at the left", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addChosen();
			}
		});
		JButton removeButton = button("<", "Remove the selected values", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeSelected();
			}
		});
		JButton upButton = button("Up", "Move the selected values up", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveSelected(-1);
			}
		});
		JButton downButton = button("Down", "Move the selected values down", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveSelected(1);
			}
		});
		JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 4));
		buttons.add(addButton);
		buttons.add(removeButton);
		buttons.add(upButton);
		buttons.add(downButton);
		JPanel buttonColumn = new JPanel(new BorderLayout());
		buttonColumn.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		buttonColumn.add(buttons, BorderLayout.NORTH);
		JPanel right = new JPanel(new BorderLayout());
		right.add(buttonColumn, BorderLayout.WEST);
		right.add(new JScrollPane(list_), BorderLayout.CENTER);
		gui_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, chooser_.getGUI(), right);
		gui_.setResizeWeight(0.5);
	}

	private static JButton button(String text, String toolTip, ActionListener action)
	{
		JButton button = new JButton(text);
		button.setToolTipText(toolTip);
		button.addActionListener(action);
		return button;
	}

	private void addChosen()
	{
		List<T> chosen = chooser_.getSelectedValues();
		if (chosen.isEmpty())
		{
			return;
		}
		for (T value : chosen)
		{
			if (!listModel_.contains(value))
			{
				listModel_.addElement(value);
			}
		}
		notifier_.changed();
	}

	private void removeSelected()
	{
		int[] selected = list_.getSelectedIndices();
		if (selected.length == 0)
		{
			return;
		}
		for (int i = selected.length - 1; i >= 0; i--)
		{
			listModel_.remove(selected[i]);
		}
		notifier_.changed();
	}

	/**
	 * Moves the selected values one place up (-1) or down (1), when they all can.
	 */
	private void moveSelected(int offset)
	{
		int[] selected = list_.getSelectedIndices();
		if (selected.length == 0 || selected[0] + offset < 0 || selected[selected.length - 1] + offset >= listModel_.size())
		{
			return;
		}
		List<T> values = getList();
		List<T> moved = new ArrayList<T>();
		for (int index : selected)
		{
			moved.add(values.get(index));
		}
		if (offset < 0)
		{
			for (int index : selected)
			{
				values.add(index + offset, values.remove(index));
			}
		}
		else
		{
			for (int i = selected.length - 1; i >= 0; i--)
			{
				values.add(selected[i] + offset, values.remove(selected[i]));
			}
		}
		fillList(values);
		int[] newSelection = new int[selected.length];
		for (int i = 0; i < selected.length; i++)
		{
			newSelection[i] = selected[i] + offset;
		}
		list_.setSelectedIndices(newSelection);
		notifier_.changed();
	}

	private void fillList(List<T> values)
	{
		listModel_.clear();
		if (values != null)
		{
			for (T value : values)
			{
				listModel_.addElement(value);
			}
		}
	}

	/**
	 * Shows the values as the list (the model listeners are not told).
	 */
	public void setList(List<T> values)
	{
		fillList(values);
	}

	/**
	 * The list, in order (a copy).
	 */
	public List<T> getList()
	{
		List<T> values = new ArrayList<T>();
		for (int i = 0; i < listModel_.size(); i++)
		{
			values.add(listModel_.get(i));
		}
		return values;
	}

	/**
	 * The observer is told of each change of the list by the user (the argument is the list).
	 */
	public void connectModelListener(Observer observer)
	{
		notifier_.addObserver(observer);
	}

	public JComponent getGUI()
	{
		return gui_;
	}

	private final class ChangeNotifier extends Observable
	{
		void changed()
		{
			setChanged();
			notifyObservers(getList());
		}
	}

	private final class Renderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		@SuppressWarnings("unchecked")
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			ValueDecoratorI<T> decorator = chooser_.getDecorator();
			T v = (T) value;
			JLabel label = (JLabel) super.getListCellRendererComponent(list, (index + 1) + ". " + decorator.getName(v), index, isSelected,
					cellHasFocus);
			label.setIcon(decorator.getIcon(v));
			return label;
		}
	}
}
