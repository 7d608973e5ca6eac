// Stand-in for the maker's framework class IOProtocol (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.gaia.foundation.common.io.URIEncoderI;
import com.rentatix.gaia.foundation.project.Project;

import java.io.IOException;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * An I/O protocol: a name (the scheme of its URIs), an URI encoder, a set of formats and free
 * properties. Subclasses call {@link #init(String, URIEncoderI)} first, which registers their
 * formats and makes the protocol known to {@link IOBuilder}.
 */
public abstract class IOProtocol {

	private String name_;
	private URIEncoderI uriEncoder_;
	private final Properties properties_ = new Properties();
	private final Map<String, IOFormat> formats_ = new LinkedHashMap<String, IOFormat>();

	/**
	 * Sets the name and the URI encoder, registers the formats ({@link #registerFormats()}) and
	 * then registers this protocol with {@link IOBuilder}.
	 */
	protected void init(String name, URIEncoderI uriEncoder) {
		name_ = name;
		uriEncoder_ = uriEncoder;
		registerFormats();
		IOBuilder.instance().registerProtocol(this);
	}

	public String getName() {
		return name_;
	}

	public URIEncoderI getUriEncoder() {
		return uriEncoder_;
	}

	/**
	 * @return the protocol's own properties (live object)
	 */
	public Properties getProperties() {
		return properties_;
	}

	/**
	 * Adds a format, replacing any format of the same name.
	 */
	protected void registerFormat(IOFormat format) {
		formats_.put(format.getName(), format);
	}

	/**
	 * @return the format of that name, or null
	 */
	public IOFormat getFormat(String name) {
		return formats_.get(name);
	}

	/**
	 * @return the format whose label (its name) is the given one, or null
	 */
	public IOFormat getFormatFromLabel(String label) {
		return label == null ? null : formats_.get(label);
	}

	/** Registers the protocol's formats with {@link #registerFormat(IOFormat)}; called by init. */
	protected abstract void registerFormats();

	public abstract IOResourceBuilder getResourceBuilder();

	public abstract DBFilter createDBFilter();

	public abstract DBConfig createDataStore();

	public abstract DBConfig createDataStore(Project project);

	public abstract DBConfig createDataStore(URI uri);

	protected abstract DataBase createDataBase(DBConfig dbConfig) throws IOException;

	public abstract boolean canHaveCustomDatabase();

	public abstract boolean canAddFormat();

	/** @return the resource handler class given to the formats registered by this protocol */
	protected abstract Class getDefaultResourceHandler();

	/** @return the extra data description keys of this protocol, or null */
	public abstract StaticProperty[] getExtendedKeysList();

	@Override
	public String toString() {
		return name_;
	}
}
