// Stand-in for the maker's framework class GridBagLayoutPanelBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.grid;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Fills a JPanel with a GridBagLayout row by row: each add puts a component in the next cell of
 * the current row (spanning the given number of columns), saying in which directions it grows
 * with the panel; newRow starts the next row.
 */
public final class GridBagLayoutPanelBuilder
{
	private static final int SEPARATOR_GAP = 4;

	private final JPanel panel_ = new JPanel(new GridBagLayout());
	private int row_;
	private int column_;
	private int rowTopPadding_;

	private GridBagLayoutPanelBuilder()
	{
	}

	public static GridBagLayoutPanelBuilder init()
	{
		return new GridBagLayoutPanelBuilder();
	}

	public GridBagLayoutPanelBuilder addExpandNone(Component component)
	{
		return addExpandNone(component, 1);
	}

	public GridBagLayoutPanelBuilder addExpandNone(Component component, int columns)
	{
		return add(component, columns, GridBagConstraints.NONE, 0, 0);
	}

	public GridBagLayoutPanelBuilder addExpandHorizontally(Component component)
	{
		return addExpandHorizontally(component, 1);
	}

	public GridBagLayoutPanelBuilder addExpandHorizontally(Component component, int columns)
	{
		return add(component, columns, GridBagConstraints.HORIZONTAL, 1, 0);
	}

	public GridBagLayoutPanelBuilder addExpandBoth(Component component)
	{
		return addExpandBoth(component, 1);
	}

	public GridBagLayoutPanelBuilder addExpandBoth(Component component, int columns)
	{
		return add(component, columns, GridBagConstraints.BOTH, 1, 1);
	}

	/**
	 * An empty cell (e.g. to put the next component under the second column).
	 */
	public GridBagLayoutPanelBuilder insertHorizontalSpace()
	{
		return add(Box.createHorizontalStrut(0), 1, GridBagConstraints.NONE, 0, 0);
	}

	/**
	 * A horizontal line across the rest of the row.
	 */
	public GridBagLayoutPanelBuilder insertHorizontalSeparator()
	{
		GridBagConstraints c = constraints(GridBagConstraints.REMAINDER, GridBagConstraints.HORIZONTAL, 1, 0);
		c.insets = new Insets(c.insets.top + SEPARATOR_GAP, 0, SEPARATOR_GAP, 0);
		panel_.add(new JSeparator(), c);
		column_++;
		return this;
	}

	/**
	 * A cell across the rest of the row taking the free height, so that the rows above stay at
	 * the top.
	 */
	public GridBagLayoutPanelBuilder insertVerticalGlue()
	{
		panel_.add(Box.createVerticalGlue(), constraints(GridBagConstraints.REMAINDER, GridBagConstraints.VERTICAL, 0, 1));
		column_++;
		return this;
	}

	/**
	 * Starts a new row (nothing when the current row is still empty).
	 */
	public GridBagLayoutPanelBuilder newRow()
	{
		return newRow(0);
	}

	/**
	 * Starts a new row, with the given space above it.
	 */
	public GridBagLayoutPanelBuilder newRow(int topPadding)
	{
		if (column_ > 0)
		{
			row_++;
			column_ = 0;
		}
		rowTopPadding_ = topPadding;
		return this;
	}

	/**
	 * The panel.
	 */
	public JPanel get()
	{
		return panel_;
	}

	private GridBagLayoutPanelBuilder add(Component component, int columns, int fill, double weightx, double weighty)
	{
		panel_.add(component, constraints(columns, fill, weightx, weighty));
		column_ += columns;
		return this;
	}

	private GridBagConstraints constraints(int columns, int fill, double weightx, double weighty)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = column_;
		c.gridy = row_;
		c.gridwidth = columns;
		c.fill = fill;
		c.weightx = weightx;
		c.weighty = weighty;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(rowTopPadding_, 0, 0, 0);
		return c;
	}
}
