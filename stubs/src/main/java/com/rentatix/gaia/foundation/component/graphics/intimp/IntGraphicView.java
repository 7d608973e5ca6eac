// Stand-in for the maker's framework class IntGraphicView (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics.intimp;

import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.GraphicDataAccessorI;
import com.rentatix.gaia.foundation.component.graphics.GraphicDataInfoI;
import com.rentatix.gaia.foundation.component.graphics.GraphicFactoryI;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A plot of graphics whose coordinates are data values: x grows to the right, y upwards. The
 * graphics the factory makes for the accessor's data are drawn in a frame fitted to their extent
 * (widened on each side by the margin, a fraction of the extent), with graduated axes named by the
 * constructor; the GraphicDataInfoI text of the graphic under the mouse is shown as tool tip. The
 * plot fills the container given.
 */
public class IntGraphicView
{
	private static final Logger LOGGER = Logger.getLogger(IntGraphicView.class);

	private static final int LEFT = 80;
	private static final int RIGHT = 20;
	private static final int TOP = 20;
	private static final int BOTTOM = 50;
	private static final int TICKS = 8;

	private final Container parent_;
	private final String yName_;
	private final String xName_;
	private final GraphicPanel panel_;
	private GraphicFactoryI factory_;
	private GraphicDataAccessorI<?> accessor_;
	private double margin_;
	private boolean loaded_;
	private Rectangle2D world_ = new Rectangle2D.Double(0, 0, 1, 1);

	public IntGraphicView(Container parent, int width, int height, String yName, String xName)
	{
		parent_ = parent;
		yName_ = yName;
		xName_ = xName;
		panel_ = new GraphicPanel()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g)
			{
				setTransform(computeTransform());
				super.paintComponent(g);
				paintAxes((Graphics2D) g);
			}
		};
		panel_.setPreferredSize(new Dimension(width, height));
	}

	public void setGraphicFactory(GraphicFactoryI factory)
	{
		factory_ = factory;
		loaded_ = false;
	}

	public void setDataAccessor(GraphicDataAccessorI<?> accessor)
	{
		accessor_ = accessor;
		loaded_ = false;
	}

	/**
	 * Fraction of the extent of the data added on each side of the plot.
	 */
	public void setMargin(double margin)
	{
		margin_ = margin;
	}

	public void setDataInfo(GraphicDataInfoI dataInfo)
	{
		panel_.setDataInfo(dataInfo);
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			if (!loaded_)
			{
				load();
			}
			if (panel_.getParent() != parent_ && parent_ != null)
			{
				parent_.removeAll();
				parent_.setLayout(new BorderLayout());
				parent_.add(panel_, BorderLayout.CENTER);
			}
		}
		panel_.setVisible(visible);
		if (parent_ != null)
		{
			parent_.revalidate();
			parent_.repaint();
		}
	}

	private void load()
	{
		loaded_ = true;
		List<Graphic> graphics = new ArrayList<Graphic>();
		if (factory_ != null && accessor_ != null)
		{
			List<?> data = accessor_.getData(null);
			if (data != null)
			{
				for (Object datum : data)
				{
					try
					{
						Graphic graphic = factory_.getGraphic(datum);
						if (graphic != null)
						{
							graphics.add(graphic);
						}
					}
					catch (RuntimeException e)
					{
						LOGGER.error("Cannot draw " + datum, e);
					}
				}
			}
		}
		panel_.setGraphics(graphics);
		Rectangle2D content = panel_.getContentBounds();
		if (content == null)
		{
			content = new Rectangle2D.Double(0, 0, 1, 1);
		}
		double w = content.getWidth() > 0 ? content.getWidth() : 1;
		double h = content.getHeight() > 0 ? content.getHeight() : 1;
		world_ = new Rectangle2D.Double(content.getX() - w * margin_, content.getY() - h * margin_, w * (1 + 2 * margin_),
				h * (1 + 2 * margin_));
	}

	/**
	 * Maps the data coordinates to the plot area of the panel.
	 */
	private AffineTransform computeTransform()
	{
		double plotWidth = Math.max(1, panel_.getWidth() - LEFT - RIGHT);
		double plotHeight = Math.max(1, panel_.getHeight() - TOP - BOTTOM);
		double sx = plotWidth / world_.getWidth();
		double sy = plotHeight / world_.getHeight();
		AffineTransform t = AffineTransform.getTranslateInstance(LEFT - world_.getX() * sx, TOP + world_.getMaxY() * sy);
		t.scale(sx, -sy);
		return t;
	}

	private void paintAxes(Graphics2D g)
	{
		int x0 = LEFT;
		int y0 = TOP;
		int x1 = Math.max(x0 + 1, panel_.getWidth() - RIGHT);
		int y1 = Math.max(y0 + 1, panel_.getHeight() - BOTTOM);
		AffineTransform t = panel_.getTransform();
		g.setColor(Color.BLACK);
		g.drawRect(x0, y0, x1 - x0, y1 - y0);
		FontMetrics fm = g.getFontMetrics();

		double step = niceStep(world_.getWidth() / TICKS);
		DecimalFormat format = format(step);
		for (double v = Math.ceil(world_.getX() / step) * step; v <= world_.getMaxX(); v += step)
		{
			int x = (int) Math.round(t.transform(new Point2D.Double(v, 0), null).getX());
			g.drawLine(x, y1, x, y1 + 5);
			String label = format.format(v);
			g.drawString(label, x - fm.stringWidth(label) / 2, y1 + 6 + fm.getAscent());
		}
		step = niceStep(world_.getHeight() / TICKS);
		format = format(step);
		for (double v = Math.ceil(world_.getY() / step) * step; v <= world_.getMaxY(); v += step)
		{
			int y = (int) Math.round(t.transform(new Point2D.Double(0, v), null).getY());
			g.drawLine(x0 - 5, y, x0, y);
			String label = format.format(v);
			g.drawString(label, x0 - 8 - fm.stringWidth(label), y + fm.getAscent() / 2);
		}
		if (xName_ != null)
		{
			g.drawString(xName_, (x0 + x1 - fm.stringWidth(xName_)) / 2, y1 + 10 + 2 * fm.getHeight());
		}
		if (yName_ != null)
		{
			Graphics2D rotated = (Graphics2D) g.create();
			rotated.translate(fm.getAscent() + 4, (y0 + y1 + fm.stringWidth(yName_)) / 2);
			rotated.rotate(-Math.PI / 2);
			rotated.drawString(yName_, 0, 0);
			rotated.dispose();
		}
	}

	/**
	 * 1, 2 or 5 times a power of ten, at least the given step.
	 */
	private static double niceStep(double rough)
	{
		if (rough <= 0 || Double.isNaN(rough) || Double.isInfinite(rough))
		{
			return 1;
		}
		double power = Math.pow(10, Math.floor(Math.log10(rough)));
		double fraction = rough / power;
		double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
		return nice * power;
	}

	private static DecimalFormat format(double step)
	{
		int decimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
		StringBuilder pattern = new StringBuilder("0");
		if (decimals > 0)
		{
			pattern.append('.');
			for (int i = 0; i < decimals; i++)
			{
				pattern.append('0');
			}
		}
		return new DecimalFormat(pattern.toString());
	}
}
