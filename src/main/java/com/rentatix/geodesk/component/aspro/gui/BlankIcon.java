package com.rentatix.geodesk.component.aspro.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An empty icon, optionally filled with a colour, that keeps the room of the sort arrow on header
 * buttons of unsorted columns, so the text does not move when a column gets sorted.
 */
public class BlankIcon implements Icon
{
  /** Same size as BevelArrowIcon. */
  public static final int DEFAULT_SIZE = 11;

  private Color fillColor;
  private int size;

  public BlankIcon()
  {
    this(null, DEFAULT_SIZE);
  }

  /**
   * @param color the fill colour, or null to paint nothing
   * @param size width and height in pixels
   */
  public BlankIcon(Color color, int size)
  {
    fillColor = color;
    this.size = size;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (fillColor != null)
    {
      g.setColor(fillColor);
      g.fillRect(x, y, size, size);
    }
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
