package com.rentatix.geodesk.util;

import java.awt.Color;
import java.lang.reflect.Field;

import org.apache.log4j.Logger;

/**
 * Colours as the configuration writes them: "r,g,b" or the name of a java.awt.Color constant
 * ("cyan", "white").
 */
public class ConfigColor
{
	private final static Logger logger = Logger.getLogger(ConfigColor.class);

	/**
	 * Same as getColor(name, false): an unknown colour gives white.
	 */
	public static Color getColor(String name)
	{
		return getColor(name, false);
	}

	/**
	 * @param name "r,g,b" or a colour name
	 * @param nullIfUnknown true to get null for a name that is not a colour, false to get white
	 */
	public static Color getColor(String name, boolean nullIfUnknown)
	{
		Color color = null;
		if (name != null)
		{
			String[] rgb = name.trim().split(",");
			try
			{
				if (rgb.length == 3)
				{
					color = new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
							Integer.parseInt(rgb[2].trim()));
				}
				else
				{
					Field f = Color.class.getField(name.trim());
					if (Color.class.equals(f.getType()))
						color = (Color) f.get(null);
				}
			}
			catch (Exception e)
			{
				logger.debug("Not a colour: " + name);
			}
		}
		if (color == null && !nullIfUnknown)
			color = Color.white;
		return color;
	}

	/**
	 * @return the colour as "r,g,b"
	 */
	public static String getColorAsString(Color color)
	{
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
	}
}
