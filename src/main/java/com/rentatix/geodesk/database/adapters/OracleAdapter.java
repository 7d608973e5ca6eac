/*
 * Oracle adapter that shares one OracleDataSource across all projects and builds it on first use.
 * A boolean flag chooses whether the URL comes from a service string or from host, port and SID.
 * The connection cache gets fixed default limits, and any database.pool.* configuration key can
 * override them. Table creation rewrites MySQL-style column specs into Oracle DDL and emulates
 * AUTO_INCREMENT with a sequence and a before-insert trigger.
 */
package com.rentatix.geodesk.database.adapters;

import com.rentatix.geodesk.database.DBAdapterI;
import com.rentatix.geodesk.database.DBConnectionManager;
import com.rentatix.geodesk.util.Configuration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import org.apache.log4j.Logger;

public class OracleAdapter implements DBAdapterI {

	private static final Logger LOG = Logger.getLogger(OracleAdapter.class);
	
	/**
	 * Created lazily and shared by every project; it is read and assigned only while holding this
	 * object's lock.
	 */
	private OracleDataSource dataSource_;
	
	private synchronized OracleDataSource createDataSource() throws SQLException {
		
		// Boolean.parseBoolean gives false for null or for anything other than "true" in any case,
		// so a missing flag selects the host/port/SID form.
		boolean connByService = Boolean.parseBoolean(get("DATABASE_SERVICE_FLAG"));
		
		String url;
		if (connByService) {
			String service = get("DATABASE_SERVICE");
			url = "jdbc:oracle:thin:@" + service;
		} else {
			String host = get("DATABASE_HOST");
			String port = get("DATABASE_PORT");
			String sid = get("DATABASE_SID");
			// For example, host h, port 1521 and SID ORCL give jdbc:oracle:thin:@h:1521:ORCL.
			url = String.format("jdbc:oracle:thin:@%s:%s:%s", host, port, sid);
			
		}
		
		// Instantiate DataSource:
		OracleDataSource ods = new OracleDataSource();
		ods.setUser(get("DATABASE_USER"));
		ods.setPassword(get("DATABASE_PWD"));
		ods.setURL(url);
		
		ods.setConnectionCachingEnabled(true);
		
		Properties cacheProperties = new Properties();
 
		//Set the value of a minimum number of Pooled Connections
		cacheProperties.setProperty("MinLimit", "0");
		cacheProperties.setProperty("MaxLimit", "300");
		cacheProperties.setProperty("InitialLimit", "0");
		cacheProperties.setProperty("ValidateConnection", "true");
		cacheProperties.setProperty("ConnectionWaitTimeout", "60");//60 seconds
		cacheProperties.setProperty("InactivityTimeout", "600");//ten minutes
		cacheProperties.setProperty("TimeToLiveTimeout", "300");//five minutes
		cacheProperties.setProperty("AbandonedConnectionTimeout", "60");
		
		cacheProperties.setProperty("ConnectionWaitTimeout", "60");//one minute
		cacheProperties.setProperty("PropertyCheckInterval", "60");//one minute
		
		// Apply any property override configured for pool:
		Configuration conf = DBConnectionManager.instance().getConfiguration();
		List<String> keys = conf.getKeysForType(Configuration.DATABASE_CONFIG_TYPE);
		// Overrides are applied after the defaults, so they win, and the part of the key after the
		// prefix becomes the property name. For example, database.pool.MaxLimit=50 replaces
		// MaxLimit 300 with 50.
		for (String key : keys) {
			if (key.startsWith("database.pool.")) {
				String cacheProperty = key.substring("database.pool.".length());
				String value = get(key);
				cacheProperties.setProperty(cacheProperty, value);
			}
		}
		
		ods.setConnectionCacheProperties(cacheProperties);
		
		return ods;
		
	}
	
	private String get(String key) {
		return DBConnectionManager.instance().getDBProperty(key);
	}

	@Override
	public DataSource getDataSource(String project) {
		return getSingleDataSource();
	}
	
	/**
	 * A SQLException is only logged and null is returned, so the next call tries to create the
	 * source again.
	 */
	private synchronized DataSource getSingleDataSource() {
		if (dataSource_ == null) {
			try {
				dataSource_ = createDataSource();
			} catch (SQLException e) {
				LOG.error("Failed to create data source", e);
			}
		}
		return dataSource_;
	}

	@Override
	public Connection getConnection(String project) throws SQLException {
		// The source is created here rather than through getDataSource, so a creation failure
		// reaches the caller as a SQLException instead of a null data source.
		synchronized (this) {
			if (dataSource_ == null) {
				dataSource_ = createDataSource();
			}
		}
		return getDataSource(project).getConnection();
	}

	@Override
	public List<String> getTableCreationBatch(String projectName, String name, String[] columnSpecs) {
		List<String> batch = new ArrayList<String>();
		String identityColumn = null;
		
		StringBuilder b = new StringBuilder("CREATE TABLE ").append(name).append(" (");
		for (String colSpec : columnSpecs) {
			// A spec containing AUTO_INCREMENT loses that word and its first word is recorded as
			// the identity column. A second such spec in the same table aborts with an exception.
			if (colSpec.contains("AUTO_INCREMENT")) {
				colSpec = colSpec.replace("AUTO_INCREMENT", "");
				if (identityColumn != null) {
					throw new RuntimeException("Unsupported: more than one identity column in table '" + name + "'");
				}
				// Everything from the first whitespace on is removed. For example, "id INT " (left
				// after AUTO_INCREMENT is removed) gives "id".
				identityColumn = colSpec.replaceAll("\\s.*", "");

			}
			// Every occurrence is replaced, so VARCHAR(20) becomes VARCHAR2(20).
			colSpec = colSpec.replaceAll("VARCHAR", "VARCHAR2");
			b.append(colSpec).append(',');
		}
		// The comma after the last spec is dropped before the parenthesis is closed.
		b.deleteCharAt(b.length() - 1).append(")");
		batch.add(b.toString());
		
		// For example, table JOBS with identity column id adds sequence SEQJOBS and trigger
		// jobs_trigger, which fills :new.id from SEQJOBS.nextval on each insert.
		if (identityColumn != null) {
			// Emulate the identity column with a sequence and an insert trigger
			batch.add(String.format("CREATE SEQUENCE SEQ%s START WITH 1 INCREMENT BY 1 NOMAXVALUE NOCACHE", name));
			batch.add(String.format("create trigger  %s_trigger before insert on %s for each row begin select  SEQ%s.nextval   into :new.%s from dual;end;", name.toLowerCase(), name, name, identityColumn));
		}
		
		return batch;
	}

}
