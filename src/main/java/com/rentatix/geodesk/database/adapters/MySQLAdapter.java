/*
 * Gives each project its own MySQL connection pool. The first request for a project builds a pool
 * on database proj_<project> at the configured host and port and caches it in a map. Later data
 * source and connection requests for that project reuse that pool.
 */
package com.rentatix.geodesk.database.adapters;

import com.rentatix.geodesk.database.DBAdapterI;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class MySQLAdapter implements DBAdapterI {

	private Map<String, DataSource> projectDataSources_ = new HashMap<String, DataSource>();
	
	@Override
	public DataSource getDataSource(String project) {
		// The lookup and the insert both run under the map's lock, so two threads asking for a new
		// project at once create only one pool.
		synchronized (projectDataSources_) {
			DataSource ds = projectDataSources_.get(project);
			if (ds == null) {
				ds = createDataSource(project);
				projectDataSources_.put(project, ds);
			}
			return ds;
		}
	}
	
	private synchronized DataSource createDataSource(String project) {
		String host = DBAdapterHelper.getConf("DATABASE_HOST");
		String port = DBAdapterHelper.getConf("DATABASE_PORT");
		String db = "proj_" + project;
		String url = String.format("jdbc:mysql://%s:%s/%s", host, port, db);
		return DBAdapterHelper.getConnectionPool(url, "com.mysql.jdbc.Driver");
	}

	@Override
	public Connection getConnection(String project) throws SQLException {
		return getDataSource(project).getConnection();
	}

	@Override
	public List<String> getTableCreationBatch(String projectName, String name, String[] columnSpecs) {
		return DBAdapterHelper.getTableCreationBatch(name, columnSpecs);
	}

	
	
}
