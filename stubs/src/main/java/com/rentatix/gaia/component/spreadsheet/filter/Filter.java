// Stand-in for the maker's framework class Filter (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet.filter;

import com.rentatix.gaia.component.spreadsheet.DynamicTableModelI;
import com.rentatix.gaia.component.spreadsheet.SpreadSheetAccessor;
import com.rentatix.gaia.component.spreadsheet.SpreadSheetPlugin;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/**
 * Spreadsheet panel keeping the rows whose cell (in a column, or in any column) contains a text,
 * or matches it when it has wildcards ('*' any text, '?' one character); case is ignored.
 */
public class Filter extends SpreadSheetPlugin
{
	private static final String ALL_COLUMNS = "All columns";

	private final JComboBox<String> column_ = new JComboBox<String>();
	private final JTextField text_ = new JTextField(12);

	/**
	 * @param model the model of the sheet (the plugin follows the sheet's current model)
	 */
	public Filter(JDialog dialog, DynamicTableModelI model, SpreadSheetAccessor accessor)
	{
		super(dialog, accessor);
	}

	@Override
	protected String getName()
	{
		return "Filter";
	}

	@Override
	protected JComponent createComponent()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		panel.add(new JLabel("Filter"));
		panel.add(column_);
		panel.add(text_);
		ActionListener apply = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				apply();
			}
		};
		text_.addActionListener(apply);
		JButton applyButton = new JButton("Apply");
		applyButton.addActionListener(apply);
		panel.add(applyButton);
		JButton clear = new JButton("Clear");
		clear.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				text_.setText("");
				apply();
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
		column_.addItem(ALL_COLUMNS);
		for (int c = 0; c < model.getColumnCount(); c++)
		{
			column_.addItem(model.getColumnName(c));
		}
	}

	private void apply()
	{
		String text = text_.getText().trim();
		if (text.isEmpty())
		{
			getAccessor().getSorter().setRowFilter(null);
			getAccessor().getTable().getTableHeader().repaint();
			return;
		}
		boolean wildcards = text.indexOf('*') >= 0 || text.indexOf('?') >= 0;
		StringBuilder regex = new StringBuilder(wildcards ? "" : ".*");
		for (char ch : text.toCharArray())
		{
			regex.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
		}
		regex.append(wildcards ? "" : ".*");
		final Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		final int column = column_.getSelectedIndex() - 1;
		getAccessor().getSorter().setRowFilter(new RowFilter<TableModel, Integer>()
		{
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> entry)
			{
				for (int c = 0; c < entry.getValueCount(); c++)
				{
					if ((column < 0 || c == column) && pattern.matcher(entry.getStringValue(c)).matches())
					{
						return true;
					}
				}
				return false;
			}
		});
	}
}
