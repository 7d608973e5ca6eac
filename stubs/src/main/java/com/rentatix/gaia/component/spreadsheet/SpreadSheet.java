// Stand-in for the maker's framework class SpreadSheet (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A table editing a DynamicTableModelI, with plugins above it: toolbars in the toolbar row, and
 * panels (sort, filter) below it. A plugin registered hidden gets a toggle button in the toolbar
 * row that shows it. The model need not send events: the sheet and its plugins tell the table
 * when they change the model.
 */
public class SpreadSheet
{
	/**
	 * Where a plugin goes: in the toolbar row, or in the panel area below it.
	 */
	public enum ComponentPosition
	{
		NORTH_POSITION_TOOLBAR,
		NORTH_POSITION_PLUGIN;
	}

	private final JDialog dialog_;
	private final JTable table_;
	private final TableRowSorter<TableModel> sorter_;
	private final SpreadSheetAccessor accessor_;
	private final SpreadSheetConfig config_ = new SpreadSheetConfig();
	private final SpreadSheetController controller_ = new SpreadSheetController();
	private final JPanel gui_ = new JPanel(new BorderLayout());
	private final JPanel toolbarRow_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
	private final JPanel toggles_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	private final JPanel pluginArea_ = new JPanel();
	private final JButton helpButton_ = new JButton("?");

	/**
	 * @param dialog the dialog showing the sheet (the parent of its messages)
	 */
	public SpreadSheet(JDialog dialog, DynamicTableModelI model)
	{
		dialog_ = dialog;
		table_ = new JTable(model)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
			{
				Component c = super.prepareRenderer(renderer, row, column);
				if (!isCellSelected(row, column))
				{
					Color color = accessor_.getRowColor(convertRowIndexToModel(row));
					c.setBackground(color == null ? getBackground() : color);
				}
				return c;
			}
		};
		sorter_ = new TableRowSorter<TableModel>(model);
		table_.setRowSorter(sorter_);
		table_.setFillsViewportHeight(true);
		accessor_ = new SpreadSheetAccessor(table_, sorter_);
		accessor_.setController(controller_);
		table_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting())
				{
					controller_.checkEnable();
				}
			}
		});

		pluginArea_.setLayout(new BoxLayout(pluginArea_, BoxLayout.Y_AXIS));
		toolbarRow_.add(toggles_);
		helpButton_.setToolTipText("Help");
		helpButton_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JOptionPane.showMessageDialog(dialog_, "Double-click a cell (or type) to edit it; Enter keeps the value.\n"
						+ "Click a column header to sort on it.\n"
						+ "The buttons above the table copy and paste cells (tab-separated text), insert or delete\n"
						+ "rows and columns, and show the sort and filter panels.", "Spreadsheet", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		toolbarRow_.add(helpButton_);
		config_.setOnChange(new Runnable()
		{
			@Override
			public void run()
			{
				helpButton_.setVisible(config_.hasHelpButton());
			}
		});
		JPanel north = new JPanel(new BorderLayout());
		north.add(toolbarRow_, BorderLayout.NORTH);
		north.add(pluginArea_, BorderLayout.CENTER);
		gui_.add(north, BorderLayout.NORTH);
		gui_.add(new JScrollPane(table_), BorderLayout.CENTER);
	}

	public SpreadSheetConfig getConfig()
	{
		return config_;
	}

	public SpreadSheetController getController()
	{
		return controller_;
	}

	public SpreadSheetAccessor getAccessor()
	{
		return accessor_;
	}

	public DynamicTableModelI getTableModel()
	{
		return (DynamicTableModelI) table_.getModel();
	}

	public JPanel getGUI()
	{
		return gui_;
	}

	public void setVisible(boolean visible)
	{
		gui_.setVisible(visible);
	}

	/**
	 * One of the JTable.AUTO_RESIZE_* modes.
	 */
	public void setAutoResizeModeTable(int mode)
	{
		table_.setAutoResizeMode(mode);
	}

	/**
	 * Whether whole rows, whole columns (both: single cells) are selected.
	 */
	public void setSelectionAllowed(boolean rows, boolean columns)
	{
		table_.setRowSelectionAllowed(rows);
		table_.setColumnSelectionAllowed(columns);
	}

	/**
	 * Shows this model instead; sort and filter stay when the columns are the same.
	 */
	public void updateModel(DynamicTableModelI model)
	{
		if (table_.isEditing())
		{
			table_.getCellEditor().cancelCellEditing();
		}
		boolean sameColumns = model.getColumnCount() == table_.getModel().getColumnCount();
		List<? extends RowSorter.SortKey> keys = sorter_.getSortKeys();
		javax.swing.RowFilter<? super TableModel, ? super Integer> filter = sorter_.getRowFilter();
		table_.setRowSorter(null);
		table_.setModel(model);
		sorter_.setModel(model);
		if (sameColumns)
		{
			sorter_.setSortKeys(keys);
			sorter_.setRowFilter(filter);
		}
		else
		{
			sorter_.setRowFilter(null);
		}
		table_.setRowSorter(sorter_);
		accessor_.clearRowColors();
		controller_.modelChanged();
	}

	/**
	 * Adds the plugin at this position.
	 * @param visible whether it shows at once; if not, a toggle button in the toolbar row shows it
	 */
	public void registerPlugin(final SpreadSheetPlugin plugin, ComponentPosition position, boolean visible)
	{
		final JComponent component = plugin.getComponent();
		if (position == ComponentPosition.NORTH_POSITION_TOOLBAR)
		{
			toolbarRow_.add(component, toolbarRow_.getComponentCount() - 1);
		}
		else
		{
			component.setAlignmentX(Component.LEFT_ALIGNMENT);
			component.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			pluginArea_.add(component);
		}
		component.setVisible(visible);
		if (!visible)
		{
			final JToggleButton toggle = new JToggleButton(plugin.getName());
			toggle.setToolTipText("Show or hide the " + plugin.getName().toLowerCase() + " panel");
			toggle.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					component.setVisible(toggle.isSelected());
					gui_.revalidate();
					gui_.repaint();
				}
			});
			toggles_.add(toggle);
		}
		controller_.add(plugin);
		plugin.checkEnable();
		gui_.revalidate();
	}
}
