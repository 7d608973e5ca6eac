/*
 * Adapts the shared VPM connection manager to RdbDataSourceI for the DAO layer, turning its
 * null-on-failure connections into a DataAccessException.
 */
package com.rentatix.geodesk.database.vpm;

import com.rentatix.gaia.foundation.io.dao.DataAccessException;
import com.rentatix.gaia.foundation.io.dao.RdbDataSourceI;
import com.rentatix.geodesk.database.DataSource;

import java.sql.Connection;

public class VPMRdbDataSource extends DataSource implements RdbDataSourceI  {
	
	public VPMRdbDataSource(String user) {
		super(user);
	}
	
	@Override
	public Connection getConnection() throws DataAccessException {
		Connection conn = null;
		conn = VPMOracleConnectionManager.instance().getConnection();
		// The manager logs a failed connection and gives null.
		if (conn == null) {
			throw new DataAccessException("Cannot connect to VPM");
		}
		return conn;
	}
	
	@Override
	public String getDatabase() {
		// The project name inherited from DataSource serves as the database name.
		return getProject();
	}
	
}
