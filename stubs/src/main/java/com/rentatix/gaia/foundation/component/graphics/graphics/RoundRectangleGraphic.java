// Stand-in for the maker's framework class RoundRectangleGraphic (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics.graphics;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangle with rounded corners (see ShapeGraphic for the drawing).
 */
public class RoundRectangleGraphic extends ShapeGraphic
{
	private static final double ARC = 10;

	public RoundRectangleGraphic(double x, double y, double width, double height)
	{
		super(x, y, width, height);
	}

	@Override
	Shape getShape(Rectangle2D b)
	{
		return new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), ARC, ARC);
	}
}
