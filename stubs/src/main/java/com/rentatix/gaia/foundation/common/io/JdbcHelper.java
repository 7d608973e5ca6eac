// Stand-in for the maker's framework class JdbcHelper (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.io;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Closes JDBC resources quietly, in finally blocks: null arguments are skipped, and a failure to
 * close is logged, not thrown. The result set is closed first, then the statement, then the
 * connection.
 */
public final class JdbcHelper {

	private static final Logger LOGGER = Logger.getLogger(JdbcHelper.class);

	private JdbcHelper() {
	}

	public static void close(Connection connection) {
		close(connection, null, null);
	}

	public static void close(Connection connection, Statement statement) {
		close(connection, statement, null);
	}

	public static void close(Connection connection, Statement statement, ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				LOGGER.warn("Cannot close a result set", e);
			}
		}
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				LOGGER.warn("Cannot close a statement", e);
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				LOGGER.warn("Cannot close a connection", e);
			}
		}
	}
}
