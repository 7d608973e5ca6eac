// Stand-in for the maker's framework class RectangleGraphic (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics.graphics;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle (see ShapeGraphic for the drawing).
 */
public class RectangleGraphic extends ShapeGraphic
{
	public RectangleGraphic(double x, double y, double width, double height)
	{
		super(x, y, width, height);
	}

	@Override
	Shape getShape(Rectangle2D bounds)
	{
		return bounds;
	}
}
