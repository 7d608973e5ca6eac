// Stand-in for the maker's framework class FileProtocol (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.file;

import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.gaia.foundation.io.DBConfig;
import com.rentatix.gaia.foundation.io.DBFilter;
import com.rentatix.gaia.foundation.io.DBRequest;
import com.rentatix.gaia.foundation.io.DataBase;
import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.io.IOProtocol;
import com.rentatix.gaia.foundation.project.Project;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Iterator;

/**
 * The protocol of the local file system: "file" URIs, data stores that are directories
 * ({@link FileDBConfig}, {@link FileDataBase}), a format per file extension ({@link #buildFormat})
 * and the images of files and directories ({@link FileResourceBuilder}). A single instance,
 * registered with the IOBuilder when first asked for.
 */
public class FileProtocol extends IOProtocol {

	/** Name of the protocol: the scheme of file URIs. */
	public static final String FILE_TYPE = "file";

	private static FileProtocol instance_;

	private final FileResourceBuilder builder_;

	public static synchronized FileProtocol instance() {
		if (instance_ == null) {
			instance_ = new FileProtocol();
		}
		return instance_;
	}

	private FileProtocol() {
		builder_ = new FileResourceBuilder();
		builder_.init(null);
		init(FILE_TYPE, new FileURIEncoder());
	}

	@Override
	public FileResourceBuilder getResourceBuilder() {
		return builder_;
	}

	/**
	 * @return the format of the files of that extension (without dot, "" for none), registered
	 *         the first time
	 */
	public synchronized IOFormat buildFormat(String extension) {
		String name = extension == null ? "" : extension;
		IOFormat format = getFormat(name);
		if (format == null) {
			format = new IOFormat(name, "", null, null, getDefaultResourceHandler());
			registerFormat(format);
		}
		return format;
	}

	/**
	 * No format is registered in advance: {@link #buildFormat} registers one per extension met.
	 */
	@Override
	protected void registerFormats() {
	}

	/**
	 * @return a filter whose request holds its properties
	 */
	@Override
	public DBFilter createDBFilter() {
		return new DBFilter() {
			@Override
			public DBRequest getDBRequest() {
				DBRequest request = new DBRequest();
				Iterator<String> keys = getKeys();
				while (keys.hasNext()) {
					String key = keys.next();
					request.setProperty(key, getProperty(key));
				}
				return request;
			}
		};
	}

	@Override
	public DBConfig createDataStore() {
		return new FileDBConfig();
	}

	/**
	 * @return the data store of the project's home directory
	 */
	@Override
	public DBConfig createDataStore(Project project) {
		FileDBConfig config = new FileDBConfig();
		config.setLocation(project.getProjectHomePath());
		return config;
	}

	/**
	 * @return the data store of the directory of the URI: the directory itself, or the one
	 *         holding the file
	 */
	@Override
	public DBConfig createDataStore(URI uri) {
		File file = new File(uri.getPath());
		FileDBConfig config = new FileDBConfig();
		config.setLocation(file.isDirectory() ? file.getAbsolutePath() : file.getAbsoluteFile().getParent());
		return config;
	}

	/**
	 * @throws IOException when the config has no directory
	 */
	@Override
	protected DataBase createDataBase(DBConfig dbConfig) throws IOException {
		String location = dbConfig.getLocation();
		if (location == null || location.length() == 0) {
			throw new IOException("No directory for a file data store");
		}
		return new FileDataBase(location);
	}

	@Override
	public boolean canHaveCustomDatabase() {
		return true;
	}

	@Override
	public boolean canAddFormat() {
		return true;
	}

	@Override
	protected Class getDefaultResourceHandler() {
		return null;
	}

	/** @return the properties of a file description */
	@Override
	public StaticProperty[] getExtendedKeysList() {
		return FileDataDescription.PROPERTIES;
	}
}
