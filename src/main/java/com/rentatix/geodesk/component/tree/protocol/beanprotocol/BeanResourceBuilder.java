/*
 * Maps node data types to icon images. Type-to-path pairs are collected in a map and copied into a
 * ConfigModel as ResourceImage entries when init runs, then looked up by a URI's "datatype"
 * property. Each copied entry is marked as a bundle path, so its image loads as a class resource
 * relative to BeanDatabase's package.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.gaia.foundation.io.IOResourceBuilder;
import com.rentatix.gaia.foundation.io.URIConfig;
import com.rentatix.gaia.foundation.io.config.ConfigModel;

import java.awt.Image;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;

public class BeanResourceBuilder extends IOResourceBuilder {

	private ConfigModel _config;
	private Map<String, String> _images = new HashMap<String, String>();

	/**
	 * {@inheritDoc}
	 */
	public void init(GBeanI gbean) {
		// Each call makes a new config that holds only the images registered so far; getConfig
		// returns null until the first call.
		_config = createConfig();
	}

	/**
	 * {@inheritDoc}
	 */
	public ConfigI getConfig() {
		return _config;
	}

	/**
	 * Decodes the URI with the BeanProtocol singleton's encoder, then resolves the image from its
	 * datatype.
	 */
	public Image getDefaultImage(URI uri) {
		URIConfig uriConfig = BeanProtocol.instance().getUriEncoder().decode(uri);
		return getDefaultImage(uriConfig);
	}

	/**
	 * Bundle paths resolve through Class.getResource relative to BeanDatabase; any other path is
	 * handed to ImageIcon as a file path.
	 */
	protected Image getImage(ResourceImage resourceImage) {
		if (resourceImage.getType().equals(IOResourceBuilder.TypePath.BUNDLE_PATH)) {
			URL url = BeanDatabase.class.getResource(resourceImage.getPath());
			return new ImageIcon(url).getImage();
		} else {
			return new ImageIcon(resourceImage.getPath()).getImage();
		}
	}

	public Image getNodeImage(ResourceImage resourceImage) {
		if (resourceImage.getType().equals(IOResourceBuilder.TypePath.BUNDLE_PATH)) {
			URL url = BeanDatabase.class.getResource(resourceImage.getPath());
			return new ImageIcon(url).getImage();
		}
		return new ImageIcon(resourceImage.getPath()).getImage();
	}

	public void registerImage(String type, String path) {
		_images.put(type, path);
	}

	public Image getDefaultImage(URIConfig uriConfig) {
		// Example: datatype "table" finds the entry registered under "table" and loads
		// resources/table.gif, while a type with no entry, such as "task", gives null.
		String type = (String) uriConfig.getProperty("datatype");
		ResourceImage resourceImage = (ResourceImage) getConfig().getProperty(type);

		Image image = null;
		if (resourceImage != null) {
			image = getImage(resourceImage);
		}

		return image;
	}
	
	public  Image getProtocolImage() {
		 // The "protocol" entry comes from the images that BeanProtocol registers.
		 ResourceImage resourceImage = (ResourceImage) getConfig().getProperty("protocol");
		 return getImage(resourceImage);
	}

	/**
	 * {@inheritDoc}
	 */
	protected ConfigModel createConfig() {
		return new BeanResourceConfig();
	}

	/**
	 * Resource configuration holding the images available for data sources.
	 */
	public class BeanResourceConfig extends ConfigModel {

		public BeanResourceConfig() {
			/* Initialize the properties */
			init();
		}

		/**
		 * {@inheritDoc}
		 */
		public String getModelID() {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		protected void setEmptyProperties() {
		}

		public void init() {
			/* Initialize the images */
			ResourceImage resourceImage = null;

			// Runs from the constructor, so the config copies _images as it stands when
			// createConfig is called. Each key becomes a property name, and its path is wrapped in
			// a GBean with Type and Path values.
			Iterator iter = _images.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				String path = _images.get(key);

				// Every entry made here is marked BUNDLE_PATH whatever its path, so getImage takes
				// the class-resource branch for it.
				TypePath tpath = TypePath.BUNDLE_PATH;

				GBeanI gbean = new GBean();
				gbean.setProperty("Type", tpath.name());
				gbean.setProperty("Path", path);
				resourceImage = new ResourceImage(gbean);
				setProperty((String) key, resourceImage);
			}
		}
	}
}
