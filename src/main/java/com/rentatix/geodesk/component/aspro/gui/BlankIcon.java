package com.rentatix.geodesk.component.aspro.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An empty icon that keeps the room of the sort arrow on header buttons of unsorted columns, so
 * the text does not move when a column gets sorted.
 */
public class BlankIcon implements Icon
{
	/** Same size as BevelArrowIcon. */
	private static final int SIZE = 11;

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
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
