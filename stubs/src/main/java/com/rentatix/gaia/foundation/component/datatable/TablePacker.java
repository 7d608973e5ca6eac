// Stand-in for the maker's framework class TablePacker (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.datatable;

import com.rentatix.gaia.foundation.common.UserFriendlyName;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes the columns of a table to their content.
 */
public final class TablePacker
{
	/**
	 * Whether data tables pack their columns by themselves (a preference).
	 */
	public enum DataTableAutopack
	{
		@UserFriendlyName("Never")
		NEVER,
		@UserFriendlyName("Always")
		ALWAYS;
	}

	private static final int MARGIN = 6;

	private TablePacker()
	{
	}

	/**
	 * Sets the preferred width of every column to the widest of its cells, and of its header when
	 * includeHeader.
	 */
	public static void packAll(JTable table, boolean includeHeader)
	{
		for (int col = 0; col < table.getColumnCount(); col++)
		{
			TableColumn column = table.getColumnModel().getColumn(col);
			int width = 0;
			if (includeHeader)
			{
				TableCellRenderer renderer = column.getHeaderRenderer();
				if (renderer == null && table.getTableHeader() != null)
				{
					renderer = table.getTableHeader().getDefaultRenderer();
				}
				if (renderer != null)
				{
					Component c = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
					width = c.getPreferredSize().width;
				}
			}
			for (int row = 0; row < table.getRowCount(); row++)
			{
				Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				width = Math.max(width, c.getPreferredSize().width);
			}
			column.setPreferredWidth(width + MARGIN);
		}
	}
}
