// Stand-in for the maker's framework class ImageIconService (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.service.icons;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads and caches icons. The framework's own icon set ("gaia" icons) is not available: a gaia
 * icon is taken from the class path next to this class when present there, otherwise it is a
 * blank placeholder, as is an icon whose resource is missing.
 */
public final class ImageIconService
{
	private static final Logger LOGGER = Logger.getLogger(ImageIconService.class);

	/** Size of the blank placeholders, that of the framework's icons. */
	private static final int PLACEHOLDER_SIZE = 16;

	private static final Map<Object, ImageIcon> CACHE = new HashMap<Object, ImageIcon>();

	private ImageIconService()
	{
	}

	/**
	 * The icon of this resource (a blank placeholder when the resource is missing).
	 */
	public static ImageIcon get(URL url)
	{
		if (url == null)
		{
			LOGGER.warn("Icon resource not found, using a blank placeholder");
			return getEmptyIcon(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE);
		}
		String key = url.toExternalForm();
		synchronized (CACHE)
		{
			ImageIcon icon = CACHE.get(key);
			if (icon == null)
			{
				icon = new ImageIcon(url);
				CACHE.put(key, icon);
			}
			return icon;
		}
	}

	/**
	 * The framework icon of this name (e.g. "copy.png", "silk/table_edit.png"), a blank
	 * placeholder when it is not on the class path.
	 */
	public static ImageIcon getGaiaIcon(String name)
	{
		URL url = ImageIconService.class.getResource(name);
		if (url != null)
		{
			return get(url);
		}
		String key = "gaia:" + name;
		synchronized (CACHE)
		{
			ImageIcon icon = CACHE.get(key);
			if (icon == null)
			{
				LOGGER.debug("No gaia icon '" + name + "', using a blank placeholder");
				icon = new ImageIcon(blankImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE), name);
				CACHE.put(key, icon);
			}
			return icon;
		}
	}

	/**
	 * The image scaled to width x height.
	 */
	public static ImageIcon getScaled(Image image, int width, int height)
	{
		if (image == null)
		{
			return getEmptyIcon(width, height);
		}
		if (image.getWidth(null) == width && image.getHeight(null) == height)
		{
			return new ImageIcon(image);
		}
		return new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	/**
	 * A transparent icon of this size (keeps menu entries aligned).
	 */
	public static ImageIcon getEmptyIcon(int width, int height)
	{
		String key = "empty:" + width + "x" + height;
		synchronized (CACHE)
		{
			ImageIcon icon = CACHE.get(key);
			if (icon == null)
			{
				icon = new ImageIcon(blankImage(width, height));
				CACHE.put(key, icon);
			}
			return icon;
		}
	}

	private static BufferedImage blankImage(int width, int height)
	{
		return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
	}
}
