// Stand-in for the maker's framework class DataTablePanel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.datatable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Scrollable;

/**
 * What a DataTable shows: its table in a scroll pane. Put in another scroll pane, it fills the
 * viewport and scrolls by itself.
 */
public class DataTablePanel extends JPanel implements Scrollable
{
	private static final long serialVersionUID = 1L;

	private final JTable table_;

	DataTablePanel(JTable table)
	{
		super(new BorderLayout());
		table_ = table;
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public JTable getTable()
	{
		return table_;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return table_.getRowHeight();
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return visibleRect.height;
	}

	@Override
	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight()
	{
		return true;
	}
}
