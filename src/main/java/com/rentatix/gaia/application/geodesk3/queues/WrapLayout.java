package com.rentatix.gaia.application.geodesk3.queues;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * The layout of the queue tiles of MultiQueuePanel, in the viewport of a scroll pane that only
 * scrolls vertically. FlowLayout places the tiles in rows as wide as the panel, but asks for one
 * single row: the viewport, which gives its view at least its preferred size, then keeps the panel
 * as wide as all the tiles. This layout asks for the width of the widest tile only, so the
 * viewport gives the panel its own width, and for the height of the rows at that width.
 */
public class WrapLayout extends FlowLayout
{
	private static final long serialVersionUID = 1L;

	public WrapLayout(int align)
	{
		super(align);
	}

	@Override
	public Dimension preferredLayoutSize(Container target)
	{
		synchronized (target.getTreeLock())
		{
			Container parent = target.getParent();
			int width = parent instanceof JViewport ? parent.getWidth() : target.getWidth();
			Insets insets = target.getInsets();
			int widestTile = 0;
			for (Component tile : target.getComponents())
			{
				if (tile.isVisible())
				{
					widestTile = Math.max(widestTile, tile.getPreferredSize().width);
				}
			}
			int preferredWidth = insets.left + insets.right + getHgap() * 2 + widestTile;
			return new Dimension(preferredWidth, heightAt(target, Math.max(width, preferredWidth)));
		}
	}

	/**
	 * Places the tiles as FlowLayout does. The viewport sized the panel with the preferred height
	 * measured at the panel's former width: when the rows now need another height, the panel is
	 * measured and laid out again once this layout is over.
	 */
	@Override
	public void layoutContainer(Container target)
	{
		super.layoutContainer(target);
		Container parent = target.getParent();
		if (parent instanceof JViewport)
		{
			int height = heightAt(target, target.getWidth());
			if (height > target.getHeight() || target.getHeight() > Math.max(height, parent.getHeight()))
			{
				SwingUtilities.invokeLater(target::revalidate);
			}
		}
	}

	/**
	 * The height of the rows FlowLayout makes of the visible tiles in a panel of the given width.
	 */
	private int heightAt(Container target, int width)
	{
		Insets insets = target.getInsets();
		int maxRowWidth = width - insets.left - insets.right - getHgap() * 2;
		int height = insets.top + insets.bottom + getVgap();
		int rowWidth = 0;
		int rowHeight = 0;
		for (Component tile : target.getComponents())
		{
			if (!tile.isVisible())
			{
				continue;
			}
			Dimension size = tile.getPreferredSize();
			// the test of FlowLayout.layoutContainer, which leaves the gap out
			if (rowWidth > 0 && rowWidth + size.width > maxRowWidth)
			{
				height += rowHeight + getVgap();
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += (rowWidth > 0 ? getHgap() : 0) + size.width;
			rowHeight = Math.max(rowHeight, size.height);
		}
		return height + rowHeight + getVgap();
	}
}
