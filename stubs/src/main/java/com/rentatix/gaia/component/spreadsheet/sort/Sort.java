// Stand-in for the maker's framework class Sort (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet.sort;

import com.rentatix.gaia.component.spreadsheet.DynamicTableModelI;
import com.rentatix.gaia.component.spreadsheet.SpreadSheetAccessor;
import com.rentatix.gaia.component.spreadsheet.SpreadSheetPlugin;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;

/**
 * Spreadsheet panel sorting the rows on a column, ascending or descending (a click on a column
 * header does the same).
 */
public class Sort extends SpreadSheetPlugin
{
	private final JComboBox<String> column_ = new JComboBox<String>();
	private final JComboBox<String> order_ = new JComboBox<String>(new String[] { "Ascending", "Descending" });

	/**
	 * @param model the model of the sheet (the plugin follows the sheet's current model)
	 */
	public Sort(JDialog dialog, DynamicTableModelI model, SpreadSheetAccessor accessor)
	{
		super(dialog, accessor);
	}

	@Override
	protected String getName()
	{
		return "Sort";
	}

	@Override
	protected JComponent createComponent()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		panel.add(new JLabel("Sort by"));
		panel.add(column_);
		panel.add(order_);
		JButton sort = new JButton("Sort");
		sort.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int column = column_.getSelectedIndex();
				if (column >= 0)
				{
					SortOrder order = order_.getSelectedIndex() == 0 ? SortOrder.ASCENDING : SortOrder.DESCENDING;
					getAccessor().getSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(column, order)));
				}
			}
		});
		panel.add(sort);
		JButton clear = new JButton("Unsort");
		clear.setToolTipText("Back to the order of the model");
		clear.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				getAccessor().getSorter().setSortKeys(null);
			}
		});
		panel.add(clear);
		modelChanged();
		return panel;
	}

	@Override
	protected void modelChanged()
	{
		TableModel model = getAccessor().getModel();
		column_.removeAllItems();
		for (int c = 0; c < model.getColumnCount(); c++)
		{
			column_.addItem(model.getColumnName(c));
		}
	}
}
