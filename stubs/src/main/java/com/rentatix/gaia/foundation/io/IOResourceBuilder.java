// Stand-in for the maker's framework class IOResourceBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.config.GBeanI;

import java.awt.Image;
import java.net.URI;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Gives the images of the data of a protocol. Its configuration maps names (e.g. data types) to
 * {@link ResourceImage}s.
 */
public abstract class IOResourceBuilder {

	/**
	 * Where the path of a resource image is to be looked for.
	 */
	public enum TypePath {
		/** A resource path inside the application's classes (jar). */
		BUNDLE_PATH,
		/** A path in the file system. */
		FILE_PATH
	}

	/**
	 * An image resource: a path and the kind of that path, read from a bean holding "Type" (the
	 * name of a {@link TypePath}) and "Path".
	 */
	public static class ResourceImage {

		private final TypePath type_;
		private final String path_;

		public ResourceImage(GBeanI gbean) {
			Object type = gbean.getProperty("Type");
			type_ = type == null ? TypePath.FILE_PATH : TypePath.valueOf(type.toString());
			Object path = gbean.getProperty("Path");
			path_ = path == null ? null : path.toString();
		}

		public TypePath getType() {
			return type_;
		}

		public String getPath() {
			return path_;
		}

		@Override
		public String toString() {
			return type_ + ":" + path_;
		}
	}

	/**
	 * Builds the configuration, from the bean when one is given.
	 */
	public abstract void init(GBeanI gbean);

	/** @return the configuration: image names to {@link ResourceImage}s */
	public abstract ConfigI getConfig();

	/** @return the image shown for the data behind the URI, or null */
	public abstract Image getDefaultImage(URI uri);

	/**
	 * @return the image configured under the format's name, or null when there is none
	 */
	public Image getResourceImage(IOFormat format) {
		if (format == null) {
			return null;
		}
		Object resourceImage = getConfig().getProperty(format.getName());
		return resourceImage instanceof ResourceImage ? getImage((ResourceImage) resourceImage) : null;
	}

	/**
	 * @return the image of the resource: a bundle path is read next to the class of this builder,
	 *         a file path from the file system (null when the bundle has no such resource)
	 */
	protected Image getImage(ResourceImage resourceImage) {
		if (resourceImage.getType() == TypePath.BUNDLE_PATH) {
			URL url = getClass().getResource(resourceImage.getPath());
			return url == null ? null : new ImageIcon(url).getImage();
		}
		return new ImageIcon(resourceImage.getPath()).getImage();
	}
}
