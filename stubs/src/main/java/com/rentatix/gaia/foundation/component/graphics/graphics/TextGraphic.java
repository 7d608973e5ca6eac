// Stand-in for the maker's framework class TextGraphic (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics.graphics;

import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.Style;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * One line of text in its box, in the style's foreground colour and font, aligned by the style
 * (1000 centre, 1001 left, 1002 right) and centred vertically. The background colour is not
 * drawn.
 */
public class TextGraphic extends Graphic
{
	private final String text_;

	public TextGraphic(double x, double y, double width, double height, String text)
	{
		_x = x;
		_y = y;
		_width = width;
		_height = height;
		_calculatedHeight = height;
		text_ = text;
	}

	@Override
	protected void paintGraphic(Graphics2D g, AffineTransform toDevice)
	{
		Style style = getStyle();
		if (text_ == null || text_.isEmpty() || style.getFgColor() == null)
		{
			return;
		}
		Rectangle2D box = toDevice.createTransformedShape(getBounds()).getBounds2D();
		Font old = g.getFont();
		if (style.getFont() != null)
		{
			g.setFont(style.getFont());
		}
		FontMetrics fm = g.getFontMetrics();
		int textWidth = fm.stringWidth(text_);
		double x;
		switch (style.getAlignment())
		{
			case Style.ALIGN_CENTER:
				x = box.getCenterX() - textWidth / 2.0;
				break;
			case Style.ALIGN_RIGHT:
				x = box.getMaxX() - textWidth - 2;
				break;
			default:
				x = box.getX();
		}
		double y = box.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0;
		Color color = style.getFgColor();
		g.setPaint(color);
		g.drawString(text_, (float) x, (float) y);
		g.setFont(old);
	}
}
