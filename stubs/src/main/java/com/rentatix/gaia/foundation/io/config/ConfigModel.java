// Stand-in for the maker's framework class ConfigModel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.config;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.config.GBeanI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A configuration that has an identity ({@link #getModelID()}) and can be written to the user's
 * configuration directory (~/.geodesk) with {@link #dump()}.
 */
public abstract class ConfigModel extends MapConfig {

	private static final Logger LOGGER = Logger.getLogger(ConfigModel.class);

	protected ConfigModel() {
		setEmptyProperties();
	}

	/** @return the identifier of this model, or null when it has none (then it is not persisted) */
	public abstract String getModelID();

	/**
	 * Sets an empty value for every property the model knows; called by the constructor.
	 */
	protected abstract void setEmptyProperties();

	/**
	 * @return "<class name>.<model ID>", or null when the model has no ID
	 */
	@Override
	public String buildPersistentID() {
		String id = getModelID();
		return id == null ? null : getClass().getName() + "." + id;
	}

	/**
	 * Writes the properties as text to ~/.geodesk/&lt;persistent ID&gt;.properties: enum values
	 * whose factory is registered in {@link GBeanFactoriesManager} as "factory key:constant name",
	 * other values as their text; unset (null) values are left out. A model without a persistent ID
	 * is not written.
	 *
	 * @return the outcome (failure when the file cannot be written)
	 */
	public Status dump() {
		String id = buildPersistentID();
		if (id == null) {
			return Status.fromSuccess();
		}
		Properties text = new Properties();
		Iterator<String> keys = getKeys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = getProperty(key);
			if (value != null) {
				text.setProperty(key, toText(value));
			}
		}
		File dir = new File(System.getProperty("user.home"), ".geodesk");
		File file = new File(dir, id + ".properties");
		try {
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Cannot create the directory " + dir);
			}
			OutputStream out = new FileOutputStream(file);
			try {
				text.store(out, id);
			} finally {
				out.close();
			}
			return Status.fromSuccess();
		} catch (IOException e) {
			LOGGER.error("Cannot write " + file, e);
			return Status.fromException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String toText(Object value) {
		if (value instanceof Enum) {
			EnumGBeanFactory factory = GBeanFactoriesManager.getEnumFactory(((Enum) value).getDeclaringClass());
			if (factory != null) {
				GBeanI bean = factory.buildGBean((Enum) value);
				return bean.getFactoryKey() + ":" + bean.getString("name");
			}
		}
		return String.valueOf(value);
	}
}
