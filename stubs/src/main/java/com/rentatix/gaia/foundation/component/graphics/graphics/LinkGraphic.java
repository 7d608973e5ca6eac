// Stand-in for the maker's framework class LinkGraphic (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics.graphics;

import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.Style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An arrow from element 1 to element 2, drawn from border to border of their bounds in the
 * style's foreground colour. It follows the elements when they move; it is neither movable nor
 * resizable. A point picks it when it lies within 4 pixels of the line.
 */
public class LinkGraphic extends Graphic
{
	private static final double PICK_DISTANCE = 4;
	private static final double ARROW_SIZE = 9;

	private final Graphic element1_;
	private final Graphic element2_;

	public LinkGraphic(Graphic element1, Graphic element2)
	{
		element1_ = element1;
		element2_ = element2;
		setMovable(false);
		setResizable(false);
	}

	public Graphic getElement1()
	{
		return element1_;
	}

	public Graphic getElement2()
	{
		return element2_;
	}

	/**
	 * The segment drawn, from the border of element 1 to the border of element 2, or null when the
	 * elements overlap.
	 */
	public Line2D getLine()
	{
		Rectangle2D b1 = element1_.getBounds();
		Rectangle2D b2 = element2_.getBounds();
		Point2D c1 = new Point2D.Double(b1.getCenterX(), b1.getCenterY());
		Point2D c2 = new Point2D.Double(b2.getCenterX(), b2.getCenterY());
		if (b1.contains(c2) || b2.contains(c1))
		{
			return null;
		}
		return new Line2D.Double(border(b1, c1, c2), border(b2, c2, c1));
	}

	/**
	 * Where the segment from the centre c of the rectangle towards p leaves the rectangle.
	 */
	private static Point2D border(Rectangle2D r, Point2D c, Point2D p)
	{
		double dx = p.getX() - c.getX();
		double dy = p.getY() - c.getY();
		double tx = dx == 0 ? Double.MAX_VALUE : (r.getWidth() / 2) / Math.abs(dx);
		double ty = dy == 0 ? Double.MAX_VALUE : (r.getHeight() / 2) / Math.abs(dy);
		double t = Math.min(1, Math.min(tx, ty));
		return new Point2D.Double(c.getX() + dx * t, c.getY() + dy * t);
	}

	@Override
	public Rectangle2D getBounds()
	{
		Line2D line = getLine();
		if (line == null)
		{
			return new Rectangle2D.Double();
		}
		Rectangle2D b = line.getBounds2D();
		b.setRect(b.getX() - ARROW_SIZE, b.getY() - ARROW_SIZE, b.getWidth() + 2 * ARROW_SIZE,
				b.getHeight() + 2 * ARROW_SIZE);
		return b;
	}

	@Override
	public double getX()
	{
		return getBounds().getX();
	}

	@Override
	public double getY()
	{
		return getBounds().getY();
	}

	@Override
	public double getWidth()
	{
		return getBounds().getWidth();
	}

	@Override
	public double getHeight()
	{
		return getBounds().getHeight();
	}

	@Override
	public double getSelectionPotential(int x, int y)
	{
		Line2D line = getLine();
		if (line == null)
		{
			return 0;
		}
		double distance = line.ptSegDist(x, y);
		return distance <= PICK_DISTANCE ? 1 - distance / (2 * PICK_DISTANCE) : 0;
	}

	@Override
	protected void paintGraphic(Graphics2D g, AffineTransform toDevice)
	{
		Line2D line = getLine();
		if (line == null)
		{
			return;
		}
		Style style = getStyle();
		Color color = style.getFgColor() != null ? style.getFgColor() : Color.BLACK;
		Point2D p1 = toDevice.transform(line.getP1(), null);
		Point2D p2 = toDevice.transform(line.getP2(), null);
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(Math.max(1.5f, style.getLineWidth())));
		g.setPaint(color);
		g.draw(new Line2D.Double(p1, p2));
		g.setStroke(old);
		double angle = Math.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX());
		Path2D arrow = new Path2D.Double();
		arrow.moveTo(p2.getX(), p2.getY());
		arrow.lineTo(p2.getX() - ARROW_SIZE * Math.cos(angle - Math.PI / 7),
				p2.getY() - ARROW_SIZE * Math.sin(angle - Math.PI / 7));
		arrow.lineTo(p2.getX() - ARROW_SIZE * Math.cos(angle + Math.PI / 7),
				p2.getY() - ARROW_SIZE * Math.sin(angle + Math.PI / 7));
		arrow.closePath();
		g.fill(arrow);
	}
}
