// Helper of the stand-ins RectangleGraphic and RoundRectangleGraphic (the maker's framework is not available): written from their callers in this project.
package com.rentatix.gaia.foundation.component.graphics.graphics;

import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.Style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A shape filling its box: filled with the background colour (a vertical gradient from a light
 * tint when asked), outlined with the foreground colour; a null colour is not drawn.
 */
abstract class ShapeGraphic extends Graphic
{
	ShapeGraphic(double x, double y, double width, double height)
	{
		_x = x;
		_y = y;
		_width = width;
		_height = height;
		_calculatedHeight = height;
	}

	/**
	 * The shape in the parent's coordinates.
	 */
	abstract Shape getShape(Rectangle2D bounds);

	@Override
	protected void paintGraphic(Graphics2D g, AffineTransform toDevice)
	{
		Style style = getStyle();
		Shape shape = toDevice.createTransformedShape(getShape(getBounds()));
		Color bg = style.getBgColor();
		if (bg != null)
		{
			if (style.isGradiantPaint())
			{
				Rectangle2D b = shape.getBounds2D();
				Color light = new Color((bg.getRed() + 3 * 255) / 4, (bg.getGreen() + 3 * 255) / 4,
						(bg.getBlue() + 3 * 255) / 4, bg.getAlpha());
				g.setPaint(new GradientPaint((float) b.getX(), (float) b.getY(), light, (float) b.getX(),
						(float) b.getMaxY(), bg));
			}
			else
			{
				g.setPaint(bg);
			}
			g.fill(shape);
		}
		Color fg = style.getFgColor();
		if (fg != null)
		{
			Stroke old = g.getStroke();
			g.setStroke(stroke(style));
			g.setPaint(fg);
			g.draw(shape);
			g.setStroke(old);
		}
	}

	static Stroke stroke(Style style)
	{
		float width = Math.max(1, style.getLineWidth());
		if (style.getLineStyle() != 0)
		{
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
					new float[] { 4 * width, 3 * width }, 0f);
		}
		return new BasicStroke(width);
	}
}
