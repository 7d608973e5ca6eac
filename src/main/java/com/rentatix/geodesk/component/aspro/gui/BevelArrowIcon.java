package com.rentatix.geodesk.component.aspro.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small bevelled triangle showing the sort direction on a header button. It is drawn lowered,
 * with the look and feel's control shadow on the left edge and its highlight on the right.
 */
public class BevelArrowIcon implements Icon
{
	/** Direction of an arrow pointing up. */
	public static final int UP = 0;
	/** Direction of an arrow pointing down. */
	public static final int DOWN = 1;

	private static final int SIZE = 11;

	private Color edge1;
	private Color edge2;
	private Color fill;
	private int direction;

	/**
	 * @param direction UP (0) or DOWN (1)
	 * @param isRaisedView not read: every caller asks for a lowered arrow (false)
	 * @param isPressedView true for the look of a pressed button: the edges are darker
	 */
	public BevelArrowIcon(int direction, boolean isRaisedView, boolean isPressedView)
	{
		Color shadow = uiColor("controlShadow", Color.GRAY);
		edge1 = isPressedView ? uiColor("controlDkShadow", Color.DARK_GRAY) : shadow;
		edge2 = uiColor("controlLtHighlight", Color.WHITE);
		fill = isPressedView ? shadow : uiColor("control", Color.LIGHT_GRAY);
		this.direction = direction;
	}

	private static Color uiColor(String key, Color fallback)
	{
		Color color = UIManager.getColor(key);
		return (color == null) ? fallback : color;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		int half = SIZE / 2;
		int[] xs = { x, x + half, x + SIZE - 1 };
		int[] ys;
		if (direction == DOWN)
		{
			ys = new int[] { y + 1, y + SIZE - 2, y + 1 };
		}
		else
		{
			ys = new int[] { y + SIZE - 2, y + 1, y + SIZE - 2 };
		}
		g.setColor(fill);
		g.fillPolygon(xs, ys, 3);

		// Left edge in edge1, right edge in edge2, base in the colour that matches its side of the
		// light: at the top for a down arrow, at the bottom for an up arrow.
		g.setColor(edge1);
		g.drawLine(xs[0], ys[0], xs[1], ys[1]);
		g.setColor(edge2);
		g.drawLine(xs[1], ys[1], xs[2], ys[2]);
		g.setColor(direction == DOWN ? edge1 : edge2);
		g.drawLine(xs[0], ys[0], xs[2], ys[2]);
	}

	public int getIconWidth()
	{
		return SIZE;
	}

	public int getIconHeight()
	{
		return SIZE;
	}
}
