// Stand-in for the maker's framework class Style (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics;

import java.awt.Color;
import java.awt.Font;

/**
 * How a graphic is drawn: outline (foreground) and fill (background) colours, a null colour
 * meaning "not drawn"; a vertical gradient fill; line style (0 solid, other values dashed) and
 * width; the font and horizontal alignment of texts and icons in their box.
 */
public class Style
{
	/** Alignment values as the callers give them. */
	public static final int ALIGN_CENTER = 1000;
	public static final int ALIGN_LEFT = 1001;
	public static final int ALIGN_RIGHT = 1002;

	private Color fgColor_ = Color.BLACK;
	private Color bgColor_;
	private boolean gradiantPaint_;
	private int lineStyle_;
	private int lineWidth_ = 1;
	private int alignment_ = ALIGN_LEFT;
	private Font font_;

	public Color getFgColor()
	{
		return fgColor_;
	}

	public void setFgColor(Color color)
	{
		fgColor_ = color;
	}

	public Color getBgColor()
	{
		return bgColor_;
	}

	public void setBgColor(Color color)
	{
		bgColor_ = color;
	}

	public boolean isGradiantPaint()
	{
		return gradiantPaint_;
	}

	public void setGradiantPaint(boolean gradiant)
	{
		gradiantPaint_ = gradiant;
	}

	public int getLineStyle()
	{
		return lineStyle_;
	}

	public void setLineStyle(int lineStyle)
	{
		lineStyle_ = lineStyle;
	}

	public int getLineWidth()
	{
		return lineWidth_;
	}

	public void setLineWidth(int lineWidth)
	{
		lineWidth_ = lineWidth;
	}

	public int getAlignment()
	{
		return alignment_;
	}

	public void setAlignment(int alignment)
	{
		alignment_ = alignment;
	}

	public Font getFont()
	{
		return font_;
	}

	public void setFont(Font font)
	{
		font_ = font;
	}
}
