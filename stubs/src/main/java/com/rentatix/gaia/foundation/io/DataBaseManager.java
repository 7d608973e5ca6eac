// Stand-in for the maker's framework class DataBaseManager (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps the data stores (databases) opened by the application, one per protocol and location, and
 * tells them when data they hold changed.
 */
public final class DataBaseManager {

	private static final Logger LOGGER = Logger.getLogger(DataBaseManager.class);

	private static final DataBaseManager INSTANCE = new DataBaseManager();

	/** The databases by "protocol name|location". */
	private final Map<String, DataBase> dataBases_ = new LinkedHashMap<String, DataBase>();

	private DataBaseManager() {
	}

	public static DataBaseManager instance() {
		return INSTANCE;
	}

	/**
	 * @return the database of the config's data store, opened by its protocol the first time: the
	 *         same protocol and location give the same database
	 * @throws IOException when the protocol cannot open it
	 */
	public synchronized DataBase getDataBase(DBConfig dbConfig) throws IOException {
		IOProtocol protocol = dbConfig.getProtocol();
		String key = protocol.getName() + "|" + dbConfig.getLocation();
		DataBase dataBase = dataBases_.get(key);
		if (dataBase == null) {
			dataBase = protocol.createDataBase(dbConfig);
			dataBases_.put(key, dataBase);
			LOGGER.debug("Opened the database " + key);
		}
		return dataBase;
	}

	/**
	 * Tells each database holding data behind one of the URIs that its content changed
	 * ({@link DataBase#notifyContentHasChanged()}). A database holds the data of the URIs of its
	 * protocol (the URI's scheme is the protocol's name) lying under its location.
	 */
	public void notifyDataBases(URI[] uris) {
		List<DataBase> changed = new ArrayList<DataBase>();
		synchronized (this) {
			for (Map.Entry<String, DataBase> entry : dataBases_.entrySet()) {
				String key = entry.getKey();
				String protocolName = key.substring(0, key.indexOf('|'));
				String location = entry.getValue().getLocation();
				for (URI uri : uris) {
					if (holds(protocolName, location, uri)) {
						changed.add(entry.getValue());
						break;
					}
				}
			}
		}
		for (DataBase dataBase : changed) {
			dataBase.notifyContentHasChanged();
		}
	}

	private static boolean holds(String protocolName, String location, URI uri) {
		if (uri == null || !protocolName.equals(uri.getScheme())) {
			return false;
		}
		String path = uri.getPath();
		if (location == null || path == null) {
			return true;
		}
		String dir = location.endsWith("/") ? location : location + "/";
		return path.equals(location) || path.startsWith(dir)
				|| path.startsWith(new File(location).getAbsoluteFile().toURI().getPath());
	}
}
