// Stand-in for the maker's framework renderer of a GraphicPanel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics.java2D;

import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.LinkGraphic;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Draws the graphics of a GraphicPanel (with the selection marks and the feedback of a drag), and
 * keeps the scroll position of the panel when it sits in a scroll pane.
 */
public class GraphicRenderer
{
	static final int HANDLE_SIZE = 8;
	private static final Color SELECTION_COLOR = new Color(30, 100, 230);
	private static final Color LINK_SELECTION_COLOR = new Color(30, 100, 230, 110);

	private final GraphicPanel panel_;
	private Point scrollPosition_ = new Point(0, 0);

	GraphicRenderer(GraphicPanel panel)
	{
		panel_ = panel;
	}

	// ------------------------------------------------------------------ scroll position

	/**
	 * The top-left point of the panel shown by its scroll pane.
	 */
	public Point getScrollPosition()
	{
		JViewport viewport = getViewport();
		if (viewport != null)
		{
			return viewport.getViewPosition();
		}
		return new Point(scrollPosition_);
	}

	/**
	 * Scrolls the panel to the point, now and once the panel has taken the size of what it shows.
	 */
	public void setScrollPosition(Point position)
	{
		scrollPosition_ = position == null ? new Point(0, 0) : new Point(position);
		applyScrollPosition();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				applyScrollPosition();
			}
		});
	}

	private void applyScrollPosition()
	{
		JViewport viewport = getViewport();
		if (viewport == null)
		{
			return;
		}
		if (viewport.getParent() instanceof JScrollPane)
		{
			viewport.getParent().validate();
		}
		Dimension view = viewport.getViewSize();
		Dimension extent = viewport.getExtentSize();
		int x = Math.max(0, Math.min(scrollPosition_.x, view.width - extent.width));
		int y = Math.max(0, Math.min(scrollPosition_.y, view.height - extent.height));
		viewport.setViewPosition(new Point(x, y));
	}

	private JViewport getViewport()
	{
		return panel_.getParent() instanceof JViewport ? (JViewport) panel_.getParent() : null;
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Draws the graphics in order, then the marks of the selected ones (with the resize handle of a
	 * single resizable one), then the feedback shape (dashed).
	 */
	public void paint(Graphics2D g, List<Graphic> graphics, AffineTransform toDevice, Collection<Graphic> selection,
			Shape feedback)
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		for (Graphic graphic : graphics)
		{
			graphic.paint(g, toDevice);
		}
		Stroke old = g.getStroke();
		if (selection != null)
		{
			for (Graphic graphic : selection)
			{
				if (graphic instanceof LinkGraphic)
				{
					Line2D line = ((LinkGraphic) graphic).getLine();
					if (line != null)
					{
						g.setStroke(new BasicStroke(6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
						g.setPaint(LINK_SELECTION_COLOR);
						g.draw(toDevice.createTransformedShape(line));
					}
					continue;
				}
				Rectangle2D b = toDevice.createTransformedShape(graphic.getBounds()).getBounds2D();
				g.setStroke(new BasicStroke(2));
				g.setPaint(SELECTION_COLOR);
				g.draw(new Rectangle2D.Double(b.getX() - 2, b.getY() - 2, b.getWidth() + 4, b.getHeight() + 4));
				if (selection.size() == 1 && graphic.isResizable())
				{
					g.fill(getResizeHandle(graphic, toDevice));
				}
			}
		}
		if (feedback != null)
		{
			g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4, 4 }, 0));
			g.setPaint(Color.DARK_GRAY);
			g.draw(toDevice.createTransformedShape(feedback));
		}
		g.setStroke(old);
	}

	/**
	 * The handle (device coordinates) that resizes the graphic: its bottom-right corner.
	 */
	Rectangle2D getResizeHandle(Graphic graphic, AffineTransform toDevice)
	{
		Rectangle2D b = toDevice.createTransformedShape(graphic.getBounds()).getBounds2D();
		return new Rectangle2D.Double(b.getMaxX() - HANDLE_SIZE / 2.0, b.getMaxY() - HANDLE_SIZE / 2.0, HANDLE_SIZE,
				HANDLE_SIZE);
	}
}
