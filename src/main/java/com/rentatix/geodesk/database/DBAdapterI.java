/*
 * Contract for the database-specific adapter that DBConnectionManager loads by class name through
 * a no-argument constructor and asks for a DataSource keyed by project name or "_GEODESK_".
 */
package com.rentatix.geodesk.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Database adapter; the implementation is chosen by configuration.
 */
public interface DBAdapterI {
	public javax.sql.DataSource getDataSource(String str_connection);

	public Connection getConnection(String str_connection) throws SQLException;

	public List<String> getTableCreationBatch(String projectname,
			String namespace, String[] tables);
}
