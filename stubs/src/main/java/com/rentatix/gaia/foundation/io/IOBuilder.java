// Stand-in for the maker's framework class IOBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.common.io.ReaderI;
import com.rentatix.gaia.foundation.common.io.URIEncoderI;

import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Registry of the I/O protocols by name. A protocol registers itself when it is initialised
 * ({@link IOProtocol#init}), and its name is the scheme of its URIs.
 */
public final class IOBuilder {

	private static final Logger LOGGER = Logger.getLogger(IOBuilder.class);

	private static final IOBuilder INSTANCE = new IOBuilder();

	private final Map<String, IOProtocol> protocols_ = new ConcurrentHashMap<String, IOProtocol>();

	private IOBuilder() {
	}

	public static IOBuilder instance() {
		return INSTANCE;
	}

	/**
	 * Registers the protocol under its name, replacing any protocol of the same name.
	 */
	public void registerProtocol(IOProtocol protocol) {
		protocols_.put(protocol.getName(), protocol);
		LOGGER.debug("Registered I/O protocol " + protocol.getName());
	}

	/**
	 * @return the protocol of that name, or null when none is registered
	 */
	public IOProtocol getProtocol(String name) {
		return name == null ? null : protocols_.get(name);
	}

	/**
	 * @return the URI encoder of the protocol named by the URI's scheme, or null when no protocol
	 *         is registered for it
	 */
	public URIEncoderI getURIEncoder(URI uri) {
		IOProtocol protocol = getProtocol(uri.getScheme());
		if (protocol == null) {
			LOGGER.warn("No I/O protocol registered for " + uri);
			return null;
		}
		return protocol.getUriEncoder();
	}

	/**
	 * @return a new reader of the data behind the URI (not yet initialised with it): an instance
	 *         of the reader class of the URI's format, or null when the URI has no protocol, its
	 *         format no reader class, or the reader cannot be created
	 */
	public ReaderI getReader(URI uri) {
		URIEncoderI encoder = getURIEncoder(uri);
		IOFormat format = encoder == null ? null : encoder.getDataFormat(uri);
		Class<?> readerClass = format == null ? null : format.getReaderClass();
		if (readerClass == null) {
			LOGGER.warn("No reader for " + uri);
			return null;
		}
		try {
			return (ReaderI) readerClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			LOGGER.error("Cannot create the reader " + readerClass.getName() + " for " + uri, e);
			return null;
		}
	}

	/**
	 * Gives the URI in its public form, whose path is the file path: a URI without scheme is taken
	 * as a file path and turned into an absolute "file:" URI; any other URI is returned as it is.
	 */
	public URI getPublicURI(URI uri) {
		if (uri.getScheme() == null) {
			return new File(uri.getPath()).getAbsoluteFile().toURI();
		}
		return uri;
	}
}
