/*
 * Helpers shared by the database adapters in this package. Property values are read through
 * DBConnectionManager, a column spec list becomes a single CREATE TABLE statement, and a c3p0
 * pooled DataSource is built whose user and password come from the same properties.
 */
package com.rentatix.geodesk.database.adapters;

import com.rentatix.geodesk.database.DBConnectionManager;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

final class DBAdapterHelper {
	
	private DBAdapterHelper(){
	}
	
	static String getConf(String key) {
		return DBConnectionManager.instance().getDBProperty(key);
	}
	
	/**
	 * The specs are joined with ", " inside parentheses. For example, name T with specs {"id INT",
	 * "x TEXT"} gives the one-element list ["CREATE TABLE T (id INT, x TEXT)"], and that list
	 * comes from Arrays.asList, so it is fixed-size.
	 */
	static List<String> getTableCreationBatch(String name, String[] columnSpecs) {
		StringBuilder b = new StringBuilder("CREATE TABLE ").append(name).append(" (");
		b.append(StringUtils.join(columnSpecs, ", ")).append(")");
		return Arrays.asList(b.toString());
	}
	
	static DataSource getConnectionPool(String url, String driverClass) {
		ComboPooledDataSource cpds = new ComboPooledDataSource();
		try {
			// If c3p0 rejects the driver class, the checked veto is turned into an unchecked
			// exception that names the driver.
			cpds.setDriverClass(driverClass);
		} catch (PropertyVetoException e) {
			throw new RuntimeException("Failed to initialize connection pool using driver " + driverClass);
		}
		cpds.setJdbcUrl(url);
		cpds.setUser(getConf("DATABASE_USER"));
		cpds.setPassword(getConf("DATABASE_PWD"));
		// The following related to connection pooling:
		cpds.setMinPoolSize(0);
		return cpds;
	}
	

}
