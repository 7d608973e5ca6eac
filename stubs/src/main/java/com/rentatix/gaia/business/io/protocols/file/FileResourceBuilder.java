// Helper of the stand-ins for the maker's framework (not one of its classes): the resource builder of FileProtocol, written for the callers of FileProtocol in this project.
package com.rentatix.gaia.business.io.protocols.file;

import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.gaia.foundation.io.IOResourceBuilder;
import com.rentatix.gaia.foundation.io.config.MapConfig;

import java.awt.Image;
import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The images of the file protocol: "directory" (resources/directory.png) and "file"
 * (resources/file.png), resources next to {@link FileProtocol}.
 */
public class FileResourceBuilder extends IOResourceBuilder {

	private static final Logger LOGGER = Logger.getLogger(FileResourceBuilder.class);

	private static final String DIRECTORY = "directory";
	private static final String FILE = "file";

	private MapConfig config_;
	private final Map<String, Image> images_ = new HashMap<String, Image>();

	/**
	 * Builds the configuration: the image of each data type (the bean is not used).
	 */
	@Override
	public void init(GBeanI gbean) {
		config_ = new MapConfig();
		config_.setProperty(DIRECTORY, resourceImage("resources/directory.png"));
		config_.setProperty(FILE, resourceImage("resources/file.png"));
	}

	private static ResourceImage resourceImage(String path) {
		GBeanI bean = new GBean();
		bean.setProperty("Type", TypePath.BUNDLE_PATH.name());
		bean.setProperty("Path", path);
		return new ResourceImage(bean);
	}

	@Override
	public ConfigI getConfig() {
		return config_;
	}

	@Override
	public Image getDefaultImage(URI uri) {
		return getResourceImage(uri);
	}

	/**
	 * @return the image of the directory or file of the URI, or null when the image cannot be
	 *         loaded
	 */
	public synchronized Image getResourceImage(URI uri) {
		String type = new File(uri.getPath()).isDirectory() ? DIRECTORY : FILE;
		if (images_.containsKey(type)) {
			return images_.get(type);
		}
		ResourceImage resource = (ResourceImage) config_.getProperty(type);
		Image image = getImage(resource);
		if (image == null) {
			LOGGER.warn("No image resource " + resource.getPath() + " next to " + FileProtocol.class.getName());
		}
		images_.put(type, image);
		return image;
	}
}
