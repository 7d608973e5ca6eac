// Stand-in for the maker's framework class DualTablePanel (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.dualtable;

import com.rentatix.toolkit.gui.simpletable.SimpleTablePanel;
import com.rentatix.toolkit.gui.simpletable.SimpleTablePanelBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

/**
 * Two tables side by side, the available elements and the selected ones, with buttons (or a
 * double click) moving elements from one to the other.
 */
public class DualTablePanel<T> extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final SimpleTablePanel<T> available_;
	private final SimpleTablePanel<T> selected_;

	DualTablePanel(List<T> available, List<T> selected, String availableTableName, String selectedTableName,
			TableCellRenderer renderer, boolean wildcardFilterBoxOnAvailable, boolean tableSortingOnAvailable)
	{
		super(new GridBagLayout());
		SimpleTablePanelBuilder availableBuilder = new SimpleTablePanelBuilder().withColumnName(availableTableName);
		if (wildcardFilterBoxOnAvailable)
		{
			availableBuilder.withWildcardFilterBox();
		}
		if (tableSortingOnAvailable)
		{
			availableBuilder.withTableSorting();
		}
		available_ = availableBuilder.build();
		selected_ = new SimpleTablePanelBuilder().withColumnName(selectedTableName).build();
		if (renderer != null)
		{
			available_.getTable().setDefaultRenderer(Object.class, renderer);
			selected_.getTable().setDefaultRenderer(Object.class, renderer);
		}
		available_.addElements(available);
		selected_.addElements(selected);
		available_.setName("availableTablePanel");
		selected_.setName("selectedTablePanel");

		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
		buttons.add(button(">", "Add the elements selected", available_, selected_, false));
		buttons.add(button(">>", "Add all the elements shown", available_, selected_, true));
		buttons.add(button("<", "Remove the elements selected", selected_, available_, false));
		buttons.add(button("<<", "Remove all the elements", selected_, available_, true));
		add(available_, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		add(buttons, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		add(selected_, new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		doubleClickMoves(available_, selected_);
		doubleClickMoves(selected_, available_);
	}

	/**
	 * Every selected element (the content of the right-hand table), in its order.
	 */
	public List<T> getSelectedElements()
	{
		return new ArrayList<T>(selected_.getElements());
	}

	private JButton button(String text, String toolTip, final SimpleTablePanel<T> from, final SimpleTablePanel<T> to,
			final boolean all)
	{
		JButton button = new JButton(text);
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(2, 6, 2, 6));
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				move(from, to, all ? shown(from) : from.getSelectedElements());
			}
		});
		return button;
	}

	private void doubleClickMoves(final SimpleTablePanel<T> from, final SimpleTablePanel<T> to)
	{
		from.getTable().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
				{
					move(from, to, from.getSelectedElements());
				}
			}
		});
	}

	/**
	 * The elements the table shows (its filter applied), in display order.
	 */
	private List<T> shown(SimpleTablePanel<T> panel)
	{
		List<T> shown = new ArrayList<T>();
		for (int row = 0; row < panel.getTable().getRowCount(); row++)
		{
			@SuppressWarnings("unchecked")
			T element = (T) panel.getTable().getValueAt(row, 0);
			shown.add(element);
		}
		return shown;
	}

	private void move(SimpleTablePanel<T> from, SimpleTablePanel<T> to, List<T> elements)
	{
		if (elements.isEmpty())
		{
			return;
		}
		from.removeElements(elements);
		to.addElements(elements);
	}
}
