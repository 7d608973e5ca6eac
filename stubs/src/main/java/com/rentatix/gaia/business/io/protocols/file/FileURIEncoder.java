// Helper of the stand-ins for the maker's framework (not one of its classes): the URI encoder of FileProtocol, written for the callers of FileProtocol in this project.
package com.rentatix.gaia.business.io.protocols.file;

import com.rentatix.gaia.foundation.common.io.URIEncoderI;
import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.io.IOProtocol;
import com.rentatix.gaia.foundation.io.URIConfig;

import java.io.File;
import java.net.URI;

/**
 * "file" URIs: the data is the file of the URI's path, its type "directory" or "file", its format
 * the extension of its name, its identifier its path.
 */
class FileURIEncoder implements URIEncoderI {

	private static final String PATH_KEY = "Path";

	/**
	 * The decoded form of a file URI.
	 */
	private static class FileURIConfig extends URIConfig {
		@Override
		public IOProtocol getProtocol() {
			return FileProtocol.instance();
		}
	}

	@Override
	public URIConfig decode(URI uri) {
		File file = new File(uri.getPath());
		URIConfig config = new FileURIConfig();
		config.setProperty(PATH_KEY, file.getAbsolutePath());
		config.setType(getDataType(uri));
		config.setDataName(file.getName());
		config.setIdent(file.getAbsolutePath());
		config.setFormat(getDataFormat(uri));
		return config;
	}

	/**
	 * @return the URI of the config's path, or null when it has none
	 */
	@Override
	public URI encode(URIConfig uriConfig) {
		Object path = uriConfig.getProperty(PATH_KEY);
		if (path == null) {
			path = uriConfig.getIdent();
		}
		return path == null ? null : new File(path.toString()).getAbsoluteFile().toURI();
	}

	@Override
	public IOFormat getDataFormat(URI uri) {
		String name = new File(uri.getPath()).getName();
		int dot = name.lastIndexOf('.');
		return FileProtocol.instance().buildFormat(dot > 0 ? name.substring(dot + 1) : "");
	}

	@Override
	public String getDataType(URI uri) {
		return new File(uri.getPath()).isDirectory() ? "directory" : "file";
	}

	@Override
	public String getDataID(URI uri) {
		return new File(uri.getPath()).getAbsolutePath();
	}
}
