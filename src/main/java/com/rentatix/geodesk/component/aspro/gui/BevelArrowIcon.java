package com.rentatix.geodesk.component.aspro.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small bevelled triangle showing the sort direction on a header button. It is drawn with
 * the look and feel's control shadow and highlight colours: a raised arrow has its light edge on
 * the left, a lowered (pressed) one on the right.
 */
public class BevelArrowIcon implements Icon
{
  /** Direction of an arrow pointing up. */
  public static final int UP = 0;
  /** Direction of an arrow pointing down. */
  public static final int DOWN = 1;

  private static final int DEFAULT_SIZE = 11;

  private Color edge1;
  private Color edge2;
  private Color fill;
  private int size;
  private int direction;

  /**
   * @param direction UP (0) or DOWN (1)
   * @param isRaisedView true for a raised arrow, false for a lowered one
   * @param isPressedView true for the look of a pressed button: the edges are darker
   */
  public BevelArrowIcon(int direction, boolean isRaisedView, boolean isPressedView)
  {
    Color shadow = uiColor("controlShadow", Color.GRAY);
    Color darkShadow = uiColor("controlDkShadow", Color.DARK_GRAY);
    Color highlight = uiColor("controlLtHighlight", Color.WHITE);
    Color control = uiColor("control", Color.LIGHT_GRAY);

    if (isRaisedView)
    {
      if (isPressedView)
      {
        init(highlight, darkShadow, shadow, DEFAULT_SIZE, direction);
      }
      else
      {
        init(highlight, shadow, control, DEFAULT_SIZE, direction);
      }
    }
    else
    {
      if (isPressedView)
      {
        init(darkShadow, highlight, shadow, DEFAULT_SIZE, direction);
      }
      else
      {
        init(shadow, highlight, control, DEFAULT_SIZE, direction);
      }
    }
  }

  public BevelArrowIcon(Color edge1, Color edge2, Color fill, int size, int direction)
  {
    init(edge1, edge2, fill, size, direction);
  }

  private static Color uiColor(String key, Color fallback)
  {
    Color color = UIManager.getColor(key);
    return (color == null) ? fallback : color;
  }

  private void init(Color edge1, Color edge2, Color fill, int size, int direction)
  {
    this.edge1 = edge1;
    this.edge2 = edge2;
    this.fill = fill;
    this.size = size;
    this.direction = direction;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    int half = size / 2;
    int[] xs = { x, x + half, x + size - 1 };
    int[] ys;
    if (direction == DOWN)
    {
      ys = new int[] { y + 1, y + size - 2, y + 1 };
    }
    else
    {
      ys = new int[] { y + size - 2, y + 1, y + size - 2 };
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
    return size;
  }

  public int getIconHeight()
  {
    return size;
  }
}
