// Stand-in for the maker's framework class TableToolbar (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet.tabletoolbar;

import com.rentatix.gaia.business.common.data.DataAccessException;
import com.rentatix.gaia.component.spreadsheet.DynamicTableModelI;
import com.rentatix.gaia.component.spreadsheet.SpreadSheetAccessor;
import com.rentatix.gaia.component.spreadsheet.SpreadSheetPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/**
 * Spreadsheet toolbar inserting and deleting rows and columns of the model.
 */
public class TableToolbar extends SpreadSheetPlugin
{
	private static final Logger LOGGER = Logger.getLogger(TableToolbar.class);

	private final TableToolbarConfig config_ = new TableToolbarConfig();
	private final JButton insertRow_ = new JButton("Insert row");
	private final JButton deleteRow_ = new JButton("Delete rows");
	private final JButton insertColumn_ = new JButton("Insert column");
	private final JButton deleteColumn_ = new JButton("Delete columns");

	/**
	 * @param model the model of the sheet (the plugin follows the sheet's current model)
	 */
	public TableToolbar(JDialog dialog, DynamicTableModelI model, SpreadSheetAccessor accessor)
	{
		super(dialog, accessor);
		config_.setOnChange(new Runnable()
		{
			@Override
			public void run()
			{
				showOptions();
			}
		});
	}

	public TableToolbarConfig getConfig()
	{
		return config_;
	}

	@Override
	protected String getName()
	{
		return "Table";
	}

	@Override
	protected JComponent createComponent()
	{
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		insertRow_.setToolTipText("Insert a row at the selected row (at the end without selection)");
		insertRow_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int[] rows = getAccessor().getSelectedRows();
				stopEditing();
				getAccessor().getModel().insertRowsAt(rows.length > 0 ? rows[0] : getAccessor().getModel().getRowCount(), 1);
				getAccessor().rowsChanged();
			}
		});
		deleteRow_.setToolTipText("Delete the selected rows");
		deleteRow_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int[] rows = getAccessor().getSelectedRows();
				if (rows.length > 0 && JOptionPane.showConfirmDialog(getDialog(), "Delete the " + rows.length + " selected rows?",
						"Delete rows", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					stopEditing();
					getAccessor().getTable().clearSelection();
					getAccessor().getModel().deleteRowsAt(rows);
					getAccessor().rowsChanged();
				}
			}
		});
		insertColumn_.setToolTipText("Insert a column after the selected one (at the end without selection)");
		insertColumn_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				String name = JOptionPane.showInputDialog(getDialog(), "Name of the new column:", "Insert column",
						JOptionPane.QUESTION_MESSAGE);
				if (name == null)
				{
					return;
				}
				stopEditing();
				DynamicTableModelI model = getAccessor().getModel();
				int[] columns = getAccessor().getSelectedColumns();
				int at = columns.length > 0 ? columns[columns.length - 1] + 1 : model.getColumnCount();
				int inserted = model.insertColumnsAt(at, 1, String.class);
				if (!name.trim().isEmpty())
				{
					model.changeColumnName(inserted, name.trim());
				}
				getAccessor().structureChanged();
			}
		});
		deleteColumn_.setToolTipText("Delete the selected columns");
		deleteColumn_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				deleteColumns();
			}
		});
		bar.add(insertRow_);
		bar.add(deleteRow_);
		bar.add(insertColumn_);
		bar.add(deleteColumn_);
		showOptions();
		return bar;
	}

	@Override
	protected void checkEnable()
	{
		JTable table = getAccessor().getTable();
		deleteRow_.setEnabled(table.getSelectedRowCount() > 0);
		deleteColumn_.setEnabled(table.getColumnSelectionAllowed() && table.getSelectedColumnCount() > 0);
	}

	private void showOptions()
	{
		insertRow_.setVisible(config_.hasInsertRow());
		deleteRow_.setVisible(config_.hasDeleteRow());
		insertColumn_.setVisible(config_.hasInsertColumn());
		deleteColumn_.setVisible(config_.hasDeleteColumn());
	}

	private void deleteColumns()
	{
		DynamicTableModelI model = getAccessor().getModel();
		List<Integer> deletable = new ArrayList<Integer>();
		for (int column : getAccessor().getSelectedColumns())
		{
			if (!model.isReadOnlyColumn(column))
			{
				deletable.add(column);
			}
		}
		if (deletable.isEmpty())
		{
			JOptionPane.showMessageDialog(getDialog(), "No deletable column is selected.", "Delete columns",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (JOptionPane.showConfirmDialog(getDialog(), "Delete the " + deletable.size() + " selected columns?", "Delete columns",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		int[] columns = new int[deletable.size()];
		for (int i = 0; i < columns.length; i++)
		{
			columns[i] = deletable.get(i);
		}
		stopEditing();
		try
		{
			model.deleteColumnsAt(columns);
		}
		catch (DataAccessException ex)
		{
			LOGGER.error("Cannot delete the columns", ex);
			JOptionPane.showMessageDialog(getDialog(), "Cannot delete the columns: " + ex.getMessage(), "Delete columns",
					JOptionPane.ERROR_MESSAGE);
		}
		getAccessor().structureChanged();
	}

	private void stopEditing()
	{
		JTable table = getAccessor().getTable();
		if (table.isEditing())
		{
			table.getCellEditor().stopCellEditing();
		}
	}
}
