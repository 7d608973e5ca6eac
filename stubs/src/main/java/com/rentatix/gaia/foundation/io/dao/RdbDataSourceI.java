// Stand-in for the maker's framework interface RdbDataSourceI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.dao;

import java.sql.Connection;

/**
 * A relational database reached through JDBC.
 */
public interface RdbDataSourceI {

	/**
	 * @return an open connection to the database; the caller closes it when done
	 */
	Connection getConnection() throws DataAccessException;

	/** @return the name of the database */
	String getDatabase();
}
