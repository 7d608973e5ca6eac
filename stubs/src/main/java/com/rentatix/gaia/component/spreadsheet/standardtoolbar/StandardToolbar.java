// Stand-in for the maker's framework class StandardToolbar (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet.standardtoolbar;

import com.rentatix.gaia.component.spreadsheet.DynamicTableModelI;
import com.rentatix.gaia.component.spreadsheet.SpreadSheetAccessor;
import com.rentatix.gaia.component.spreadsheet.SpreadSheetPlugin;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/**
 * Spreadsheet toolbar: copy, cut and paste cells as tab-separated text through the system
 * clipboard, and colour the selected rows.
 */
public class StandardToolbar extends SpreadSheetPlugin
{
	private static final Logger LOGGER = Logger.getLogger(StandardToolbar.class);

	private final StandardToolbarConfig config_ = new StandardToolbarConfig();
	private final JButton copy_ = new JButton("Copy");
	private final JButton cut_ = new JButton("Cut");
	private final JButton paste_ = new JButton("Paste");
	private final JButton rowColor_ = new JButton("Row colour...");

	/**
	 * @param model the model of the sheet (the plugin follows the sheet's current model)
	 */
	public StandardToolbar(JDialog dialog, DynamicTableModelI model, SpreadSheetAccessor accessor)
	{
		super(dialog, accessor);
		config_.setOnChange(new Runnable()
		{
			@Override
			public void run()
			{
				cut_.setVisible(config_.hasCutOption());
				rowColor_.setVisible(config_.hasRowColorOption());
			}
		});
	}

	public StandardToolbarConfig getConfig()
	{
		return config_;
	}

	@Override
	protected String getName()
	{
		return "Edit";
	}

	@Override
	protected JComponent createComponent()
	{
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		copy_.setToolTipText("Copy the selected cells");
		copy_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				copy();
			}
		});
		cut_.setToolTipText("Copy the selected cells and empty them");
		cut_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				copy();
				setSelected("");
			}
		});
		paste_.setToolTipText("Paste tab-separated text from the first selected cell on");
		paste_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				paste();
			}
		});
		rowColor_.setToolTipText("Colour the selected rows");
		rowColor_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Color color = JColorChooser.showDialog(getDialog(), "Row colour", Color.WHITE);
				if (color != null)
				{
					for (int row : getAccessor().getSelectedRows())
					{
						getAccessor().setRowColor(row, color);
					}
				}
			}
		});
		bar.add(copy_);
		bar.add(cut_);
		bar.add(paste_);
		bar.add(rowColor_);
		cut_.setVisible(config_.hasCutOption());
		rowColor_.setVisible(config_.hasRowColorOption());
		return bar;
	}

	@Override
	protected void checkEnable()
	{
		boolean selection = getAccessor().getTable().getSelectedRowCount() > 0;
		copy_.setEnabled(selection);
		cut_.setEnabled(selection);
		paste_.setEnabled(selection);
		rowColor_.setEnabled(selection);
	}

	/**
	 * The selected columns (view indices): all of them when whole rows are selected.
	 */
	private int[] selectedColumns()
	{
		JTable table = getAccessor().getTable();
		if (!table.getColumnSelectionAllowed())
		{
			int[] all = new int[table.getColumnCount()];
			for (int c = 0; c < all.length; c++)
			{
				all[c] = c;
			}
			return all;
		}
		return table.getSelectedColumns();
	}

	private void copy()
	{
		JTable table = getAccessor().getTable();
		StringBuilder text = new StringBuilder();
		for (int row : table.getSelectedRows())
		{
			int[] columns = selectedColumns();
			for (int i = 0; i < columns.length; i++)
			{
				Object value = table.getValueAt(row, columns[i]);
				text.append(i > 0 ? "\t" : "").append(value == null ? "" : value.toString());
			}
			text.append('\n');
		}
		StringSelection selection = new StringSelection(text.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	/**
	 * Sets the editable selected cells to the value.
	 */
	private void setSelected(Object value)
	{
		JTable table = getAccessor().getTable();
		stopEditing(table);
		for (int row : table.getSelectedRows())
		{
			for (int column : selectedColumns())
			{
				if (table.isCellEditable(row, column))
				{
					table.setValueAt(value, row, column);
				}
			}
		}
		getAccessor().rowsChanged();
	}

	private void paste()
	{
		JTable table = getAccessor().getTable();
		int[] rows = table.getSelectedRows();
		int[] columns = selectedColumns();
		if (rows.length == 0 || columns.length == 0)
		{
			return;
		}
		String text;
		try
		{
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			text = (String) clipboard.getData(DataFlavor.stringFlavor);
		}
		catch (UnsupportedFlavorException | IOException | IllegalStateException e)
		{
			LOGGER.warn("Nothing to paste", e);
			JOptionPane.showMessageDialog(getDialog(), "The clipboard holds no text to paste.", "Paste", JOptionPane.WARNING_MESSAGE);
			return;
		}
		stopEditing(table);
		String[] lines = text.split("\r?\n");
		for (int l = 0; l < lines.length && rows[0] + l < table.getRowCount(); l++)
		{
			String[] cells = lines[l].split("\t", -1);
			for (int c = 0; c < cells.length && columns[0] + c < table.getColumnCount(); c++)
			{
				int row = rows[0] + l;
				int column = columns[0] + c;
				if (table.isCellEditable(row, column))
				{
					table.setValueAt(cells[c], row, column);
				}
			}
		}
		getAccessor().rowsChanged();
	}

	private static void stopEditing(JTable table)
	{
		if (table.isEditing())
		{
			table.getCellEditor().stopCellEditing();
		}
	}
}
