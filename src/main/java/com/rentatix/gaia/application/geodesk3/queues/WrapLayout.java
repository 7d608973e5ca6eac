package com.rentatix.gaia.application.geodesk3.queues;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A FlowLayout whose preferred size follows the wrapping: the components are laid out in rows no
 * wider than the container, and the preferred height is the height of all those rows. A plain
 * FlowLayout reports one single row, so inside a JScrollPane its components would never wrap.
 */
public class WrapLayout extends FlowLayout
{
	private static final long serialVersionUID = 6181431541418425469L;

	public WrapLayout()
	{
		super();
	}

	public WrapLayout(int align)
	{
		super(align);
	}

	public WrapLayout(int align, int hgap, int vgap)
	{
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target)
	{
		return layoutSize(target, true);
	}

	/**
	 * The minimum width is the widest component, so the container can shrink down to one
	 * component per row.
	 */
	@Override
	public Dimension minimumLayoutSize(Container target)
	{
		Dimension minimum = layoutSize(target, false);
		minimum.width -= (getHgap() + 1);
		return minimum;
	}

	/**
	 * Fills rows up to the available width and adds up their heights.
	 *
	 * @param target the container to lay out
	 * @param preferred true to measure preferred sizes, false for minimum sizes
	 */
	private Dimension layoutSize(Container target, boolean preferred)
	{
		synchronized (target.getTreeLock())
		{
			// In a scroll pane the viewport gives the width to wrap at, so the rows follow the
			// viewport when it gets narrower as well as wider. Before the first layout the
			// container may have no width yet: the nearest ancestor with a width is used, and with
			// none a single unbounded row, as FlowLayout does.
			Container container = target;
			if (target.getParent() instanceof JViewport)
			{
				container = target.getParent();
			}
			while (container.getSize().width == 0 && container.getParent() != null)
			{
				container = container.getParent();
			}
			int targetWidth = container.getSize().width;
			if (targetWidth == 0)
			{
				targetWidth = Integer.MAX_VALUE;
			}

			int hgap = getHgap();
			int vgap = getVgap();
			Insets insets = target.getInsets();
			int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);
			int maxWidth = targetWidth - horizontalInsetsAndGap;

			Dimension dim = new Dimension(0, 0);
			int rowWidth = 0;
			int rowHeight = 0;

			int nmembers = target.getComponentCount();
			for (int i = 0; i < nmembers; i++)
			{
				Component m = target.getComponent(i);
				if (!m.isVisible())
				{
					continue;
				}
				Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();

				// The component does not fit on the current row: close the row and start a new one.
				// A component wider than the whole row gets a row of its own.
				if (rowWidth > 0 && rowWidth + hgap + d.width > maxWidth)
				{
					addRow(dim, rowWidth, rowHeight);
					rowWidth = 0;
					rowHeight = 0;
				}
				if (rowWidth != 0)
				{
					rowWidth += hgap;
				}
				rowWidth += d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			addRow(dim, rowWidth, rowHeight);

			dim.width += horizontalInsetsAndGap;
			dim.height += insets.top + insets.bottom + vgap * 2;

			// Inside a scroll pane the reported width is kept a little narrower than the viewport,
			// so that the container can shrink again when the viewport gets narrower.
			Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
			if (scrollPane != null && target.isValid())
			{
				dim.width -= (hgap + 1);
			}
			return dim;
		}
	}

	private void addRow(Dimension dim, int rowWidth, int rowHeight)
	{
		dim.width = Math.max(dim.width, rowWidth);
		if (dim.height > 0)
		{
			dim.height += getVgap();
		}
		dim.height += rowHeight;
	}
}
