/*
 * Hands out JDBC connections for the main database and for each project through one lazily created
 * shared instance. init must run first: it stores the Configuration whose DATABASE_CONFIG_TYPE
 * section every getDBProperty reads, and loads the DBAdapterI by reflection. Each request asks the
 * adapter for a DataSource keyed by project name, opens it with credentials from the configuration
 * (main) or from Projects (project), and turns auto-commit off. Returned connections are not
 * tracked here, so the caller closes them.
 */
package com.rentatix.geodesk.database;

import com.rentatix.gaia.foundation.common.io.JdbcHelper;
import com.rentatix.geodesk.util.Configuration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.sf.log4jdbc.ConnectionSpy;

import org.apache.log4j.Logger;

public class DBConnectionManager {
	public static final String DATABASE_POOL_PREFIX = "database.pool.";
	/**
	 * Keys read from the database configuration; DATABASE_USER and DATABASE_PWD are also read from
	 * the project info maps.
	 */
	public static final String DATABASE_ADAPTER = "DATABASE_ADAPTER";
	public static final String DATABASE_SID = "DATABASE_SID";
	public static final String DATABASE_HOST = "DATABASE_HOST";
	public static final String DATABASE_PORT = "DATABASE_PORT";
	public static final String DATABASE_USER = "DATABASE_USER";
	public static final String DATABASE_PWD = "DATABASE_PWD";
	public static final String DATABASE_SERVICE = "DATABASE_SERVICE";// service
																		// name
	public static final String DATABASE_HOME = "DATABASE_HOME";// oracle home
																// directory
	public static final String DATABASE_SERVICE_FLAG = "DATABASE_SERVICE_FLAG";
	public static final String PROJECTS_PARTITION = "PROJECTS_PARTITION";
	/**
	 * RdbDataSource compares a project name against this value, ignoring case, to choose the main
	 * connection over a project one.
	 */
	public static final String DATABASE_MAIN_USER = "main";
	private static final Logger LOG = Logger
			.getLogger(DBConnectionManager.class);
	/** When "on", connections are wrapped in a log4jdbc spy. */
	private static boolean SPY_ENABLED = System
			.getProperty("database.spy", "off").equals("on");
	/** Singleton instance. */
	private static DBConnectionManager INSTANCE = null;
	/**
	 * Null until init loads an adapter; getConnection rejects every request while it is null.
	 */
	private DBAdapterI adapter_;
	/** Configuration: databases connections */
	private Configuration dbConfiguration_ = new Configuration();

	private DBConnectionManager() {
	}

	public Map<String, String> getMainConnectionParameters() {
		Map<String, String> map = new HashMap();
		map.put(DATABASE_USER,
				getDBProperty(DATABASE_USER));
		map.put(DATABASE_PWD,
				getDBProperty(DATABASE_PWD));
		// Boolean.parseBoolean is true only for "true" in any case, so a missing or other flag
		// selects host, port and SID; the raw flag string is stored either way.
		boolean connByService = Boolean.parseBoolean(getDBProperty(DATABASE_SERVICE_FLAG));
		map.put(DATABASE_SERVICE_FLAG, getDBProperty(DATABASE_SERVICE_FLAG));
		if (connByService) {
			map.put(DATABASE_SERVICE,
					getDBProperty(DATABASE_SERVICE));
			map.put(DATABASE_HOME,
					getDBProperty(DATABASE_HOME));
		} else {
			map.put(DATABASE_HOST,
					getDBProperty(DATABASE_HOST));
			map.put(DATABASE_PORT,
					getDBProperty(DATABASE_PORT));
			map.put(DATABASE_SID,
					getDBProperty(DATABASE_SID));
		}
		return map;
	}

	public void init(Configuration configuration) {
		dbConfiguration_ = configuration;
		String adapterClass = configuration.getValue(Configuration.DATABASE_CONFIG_TYPE,
				DATABASE_ADAPTER);
		// With no DATABASE_ADAPTER entry, the name defaults to this package plus
		// ".adapters.OracleAdapter", giving com.rentatix.geodesk.database.adapters.OracleAdapter.
		if (adapterClass == null) {
			// Default databases
			adapterClass = this.getClass().getPackage().getName()
					+ ".adapters.OracleAdapter";
		}
		// A load failure, including a class that does not implement DBAdapterI, is only logged;
		// adapter_ keeps its previous value, so on a never-initialised manager connection calls
		// fail later with SQLException.
		try {
			Class clazz = Class.forName(adapterClass);
			adapter_ = (DBAdapterI) clazz.newInstance();
		} catch (Exception e) {
			LOG.error("Failed to initialize database adapter '" + adapterClass
					+ "'", e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized DBConnectionManager instance() {
		if (INSTANCE == null) {
			INSTANCE = new DBConnectionManager();
		}
		return INSTANCE;
	}

	public String getDBProperty(String key) {
		return dbConfiguration_.getValue(Configuration.DATABASE_CONFIG_TYPE, key);
	}

	/**
	 * @return a database connection to the project
	 */
	public Connection getProjectConnection(String projectName) throws SQLException {
		// The project name selects the DataSource, while user and password come from Projects
		// rather than from the database configuration.
		Map<String, String> infos = Projects.getProjectInfos(projectName);
		String user = infos.get(DBConnectionManager.DATABASE_USER);
		String pwd = infos.get(DBConnectionManager.DATABASE_PWD);
		return getConnection(projectName, user, pwd);
	}

	/**
	 * @param project
	 *            : can be a project name in order to get the connection of the
	 *            project. _GEODESK_ for the main connection.
	 * @throws SQLException
	 *             on connection error
	 * @return connection with auto-commit disabled
	 */
	private Connection getConnection(String project, String user, String pwd)
			throws SQLException {
		if (adapter_ == null) {
			throw new SQLException("Database adapter is not initialized");
		}
		javax.sql.DataSource dataSource = adapter_.getDataSource(project);
		if (dataSource == null) {
			throw new SQLException("No data source for " + project);
		}
		// Auto-commit is switched off, so callers must commit explicitly; a null connection is
		// returned unchanged.
		Connection connection = dataSource.getConnection(user, pwd);
		if (connection != null) {
			if (connection.getAutoCommit()) {
				connection.setAutoCommit(false);
			}
			if (SPY_ENABLED) {
				// Add spy
				connection = new ConnectionSpy(connection);
			}
		}
		return connection;
	}

	/**
	 * @throws SQLException
	 *             on connection error
	 * @return dbbd main connection
	 */
	public Connection getMainConnection() throws SQLException {
		String user = getDBProperty(DATABASE_USER);
		String pwd = getDBProperty(DATABASE_PWD);

		// The fixed "_GEODESK_" key asks the adapter for the main DataSource, with credentials
		// taken from the configuration.
		return getConnection("_GEODESK_", user, pwd);
	}

	/**
	 * check if the main connection is alive or not
	 * 
	 * @return true if connection is valid
	 */
	public boolean isMainConnectionValid() {
		Connection c = null;
		try {
			c = getMainConnection();
			// isValid waits at most one second; a connection failure is logged and reported as
			// false.
			return c.isValid(1);
		} catch (SQLException e) {
			LOG.warn("Failed to check connection", e);
		} finally {
			JdbcHelper.close(c);
		}
		return false;
	}

	/** @return this database connections configuration */
	public Configuration getConfiguration() {
		return dbConfiguration_;
	}

	/**
	 * @param projectName
	 * @return # [ user, password ]
	 */
	public String[] getUserPwdForProject(String projectName) {
		Map<String, String> pc = Projects.getProjectInfos(projectName);
		String user = pc.get(DBConnectionManager.DATABASE_USER);
		String password = pc.get(DBConnectionManager.DATABASE_PWD);
		return new String[] { user, password };
	}

	public Connection initProjectConnection(String projectName) throws SQLException {
		return getProjectConnection(projectName);
	}

	public DBAdapterI getAdapter() {
		return adapter_;
	}
}
