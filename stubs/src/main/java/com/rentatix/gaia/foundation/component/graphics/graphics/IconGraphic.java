// Stand-in for the maker's framework class IconGraphic (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics.graphics;

import com.rentatix.gaia.foundation.component.graphics.Graphic;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * An image drawn in its box (nothing when the image is null).
 */
public class IconGraphic extends Graphic
{
	private final Image image_;

	public IconGraphic(double x, double y, double width, double height, Image image)
	{
		_x = x;
		_y = y;
		_width = width;
		_height = height;
		_calculatedHeight = height;
		image_ = image;
	}

	@Override
	protected void paintGraphic(Graphics2D g, AffineTransform toDevice)
	{
		if (image_ == null)
		{
			return;
		}
		Rectangle2D box = toDevice.createTransformedShape(getBounds()).getBounds2D();
		g.drawImage(image_, (int) Math.round(box.getX()), (int) Math.round(box.getY()),
				(int) Math.round(box.getWidth()), (int) Math.round(box.getHeight()), null);
	}
}
