/*
 * Process-wide singleton for the VPM infrastructure database. init stores the configuration,
 * copies the INFRADB_* values into a map, and builds a thin-driver URL from either a service
 * string or host, port and SID. initVPMChangeNotification depends on that URL and map.
 * getConnection builds a c3p0 pool on the URL on first use and hands out connections with
 * auto-commit off, returning null on failure.
 */
package com.rentatix.geodesk.database.vpm;

import com.rentatix.geodesk.util.Configuration;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class VPMOracleConnectionManager {
	
	public static final String INFRADB_SID = "INFRADB_SID";
	public static final String INFRADB_HOST = "INFRADB_HOST";
	public static final String INFRADB_PORT = "INFRADB_PORT";
	public static final String INFRADB_USER = "INFRADB_USER";
	public static final String INFRADB_PWD  = "INFRADB_PWD";
	public static final String INFRADB_SERVICE  = "INFRADB_SERVICE";

	private final static Logger LOGGER = Logger.getLogger(VPMOracleConnectionManager.class);
	
	private static VPMOracleConnectionManager instance;
	
	/**
	 * Guards only the lazy creation of dataSource_.
	 */
	private Object lock_ = new Object();

	private Configuration oracleConfiguration_;

	private DataSource dataSource_;
	
	private Map<String, String> configurationMap_;
	
	private VPMDBChangeNotification changeNotification_;
	
	private String url_ ;

	private String dbName_;
	/*
	 * Singleton interface
	 */
	public static synchronized VPMOracleConnectionManager instance() {
		if (instance == null) {
			instance = new VPMOracleConnectionManager();
		}
		return instance;
	}
	
	/**
	 * Order matters here: the map must be filled before setURL reads from it.
	 */
	public void init(Configuration configuration){
		oracleConfiguration_ = configuration;
		getVPMConnectionParameters() ;
		setURL();
	}
	
	
	
	public void initVPMChangeNotification(){
		try {
			changeNotification_ = new VPMDBChangeNotification();
		} catch (SQLException ex) {
			LOGGER.error("Cannot to initialise VPMDBChangeNotifications ",ex);
		}

	}
	
	VPMOracleConnectionManager() {

	}
	
	public Map<String, String> getVPMConnectionParameters(){
		
		configurationMap_ =  new HashMap<String, String>();
		configurationMap_.put(INFRADB_USER, oracleConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE,INFRADB_USER));
		configurationMap_.put(INFRADB_PWD,  oracleConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE,INFRADB_PWD));
		String service = oracleConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE,INFRADB_SERVICE);
		// A configured service takes precedence; in that case host, port and SID are not stored,
		// and dbName_ is the service string.
		if(service != null){
			configurationMap_.put(INFRADB_SERVICE, service);
			dbName_ = service;
		}
		else{
			dbName_ = oracleConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE,INFRADB_SID);
			configurationMap_.put(INFRADB_HOST, oracleConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE,INFRADB_HOST));
			configurationMap_.put(INFRADB_PORT, oracleConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE,INFRADB_PORT));
			configurationMap_.put(INFRADB_SID, dbName_);
		}
		return configurationMap_;
	}

	
	public void setURL() {
		if(configurationMap_.get(INFRADB_SERVICE) != null){
			this.url_ = "jdbc:oracle:thin:@" + configurationMap_.get(INFRADB_SERVICE);
		}
		else{
			this.url_ = "jdbc:oracle:thin:@" + configurationMap_.get(INFRADB_HOST) +":"+  configurationMap_.get(INFRADB_PORT) 
				     + ":" + configurationMap_.get(INFRADB_SID);
		}
	}

	/**
	 * Credentials are read straight from the configuration, not from configurationMap_. The pool
	 * keeps whatever url_ held at the first call, so a later setUrl does not change an existing
	 * pool.
	 */
	private void initDataSource() throws PropertyVetoException {
		
		synchronized (lock_) {
			if (dataSource_ == null) {
				String user = oracleConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE,INFRADB_USER);
				String password = oracleConfiguration_.getValue(Configuration.INFRADB_CONFIG_TYPE,INFRADB_PWD);

				ComboPooledDataSource cpds = new ComboPooledDataSource();
				cpds.setDriverClass("oracle.jdbc.driver.OracleDriver");
				cpds.setJdbcUrl(url_);
				cpds.setUser(user);
				cpds.setPassword(password);

				// c3p0 keeps at least one pooled connection open.
				cpds.setMinPoolSize(1);
				dataSource_ = cpds;
			}
		}
	}
	
	/**
	 * Auto-commit is switched off, so callers must commit on the connection they receive. Any
	 * failure, including pool creation, is logged and null is returned.
	 */
	public Connection getConnection() {
		Connection conn = null;
		try {
			
			initDataSource();
			conn = dataSource_.getConnection();
			if (conn != null) {
				if (conn.getAutoCommit()) {
					conn.setAutoCommit(false);
				}
			}

			return conn;
		} catch (Exception e) {
			LOGGER.error("Cannot connect to VPM", e);
			return null;
		}
	}
	
	public Configuration getConfiguration() {
		return oracleConfiguration_;
	}

	public String getUrl() {
		return url_;
	}

	public void setUrl(String url) {
		this.url_ = url;
	}

	public Map<String, String> getConfigurationMap() {
		return configurationMap_;
	}

	public void setConfigurationMap(Map<String, String> configurationMap) {
		this.configurationMap_ = configurationMap;
	}

	public VPMDBChangeNotification getChangeNotification() {
		return changeNotification_;
	}

	public void setChangeNotification(VPMDBChangeNotification changeNotification) {
		this.changeNotification_ = changeNotification;
	}

	public String getDBName() {
		return this.dbName_;
	}

}
