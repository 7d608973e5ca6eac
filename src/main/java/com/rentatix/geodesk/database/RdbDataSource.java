package com.rentatix.geodesk.database;

import com.rentatix.gaia.foundation.io.dao.RdbDataSourceI;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 
 * This class represents a database
 * 
 * 
 */
public class RdbDataSource extends DataSource implements RdbDataSourceI {
	private static final Logger LOGGER = Logger.getLogger(RdbDataSource.class);
	
	/**
	 * Constructor
	 * 
	 * @param project
	 */
	public RdbDataSource(String project) {
		super(project);
	}

	@Override
	public Connection getConnection() {
		// get project name
		String project = getProject();
		// A missing project falls back to the main database.
		if (project == null) {
			project = DBConnectionManager.DATABASE_MAIN_USER;
		}

		// get connection
		Connection con;
		try {
			// Compared case-insensitively, so a project named "main" in any case always gets the
			// main connection.
			if (project.equalsIgnoreCase(DBConnectionManager.DATABASE_MAIN_USER)) {
				con = DBConnectionManager.instance().getMainConnection();
			} else {
				con = DBConnectionManager.instance().getProjectConnection(project);
			}
		} catch (SQLException e) {
			// The cause is logged, and callers receive null instead of an exception.
			LOGGER.error("Failed to get connection for " + project, e);
			return null;
		}

		return con;
	}

	@Override
	public String getDatabase() {
		// The database name is the project name, possibly null.
		return getProject();
	}
}
