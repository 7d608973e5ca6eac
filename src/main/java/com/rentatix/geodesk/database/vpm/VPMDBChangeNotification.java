/*
 * Registers for Oracle database change notifications on the VPM infrastructure database and
 * attaches a VPMDBChangeListener. The constructor reads the URL and credentials from
 * VPMOracleConnectionManager, so that manager must be initialised first. It opens a direct driver
 * connection, creates a registration that includes row IDs, and runs a query on VPM.PROJECTS
 * through a statement bound to the registration, which adds that table to it. The connection is
 * then closed, and unregister reconnects with the stored URL and credentials to drop the
 * registration.
 */
package com.rentatix.geodesk.database.vpm;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.jdbc.OracleStatement;
import oracle.jdbc.dcn.DatabaseChangeRegistration;

import org.apache.log4j.Logger;

public class VPMDBChangeNotification {
	
	private DatabaseChangeRegistration dcr_ = null;
	
	private String url_ ; 
	
	private String[] userInfo_ ;
	
	private VPMDBChangeListener listener_;
	
	private final static Logger LOGGER = Logger.getLogger(VPMDBChangeNotification.class);
	
	public  VPMDBChangeNotification() throws SQLException{
		OracleConnection conn = null;
		String url = VPMOracleConnectionManager.instance().getUrl();
		url_ = url;
		userInfo_ =  new String[2] ;
		userInfo_[0] = VPMOracleConnectionManager.instance().getConfigurationMap().get(VPMOracleConnectionManager.INFRADB_USER);
		userInfo_[1] = VPMOracleConnectionManager.instance().getConfigurationMap().get(VPMOracleConnectionManager.INFRADB_PWD);
		conn = connect (url,  userInfo_);
		
		Properties prop = new Properties();

		// Include row-level change info in the notifications.
		prop.setProperty("DCN_NOTIFY_ROWIDS", "true");
		prop.setProperty("DCN_QUERY_CHANGE_NOTIFICATION", "true");
		try {
            // The registration has to exist before the listener can be added and the statement
            // bound to it.
            dcr_ = conn.registerDatabaseChangeNotification(prop);
            listener_ = new VPMDBChangeListener();

            dcr_.addListener(listener_); 
   
            Statement stmt = conn.createStatement();
            ((OracleStatement) stmt).setDatabaseChangeRegistration(dcr_);

            // Executing the query through the bound statement is what registers VPM.PROJECTS; the
            // rows are read through and discarded.
            ResultSet rs = stmt.executeQuery("select project from VPM.PROJECTS");
            while (rs.next()) {
            }
            String[] tableNames = dcr_.getTables();
            for (int i = 0; i < tableNames.length; i++) {
                System.out.println( tableNames[i] + " is part of the registration.");
 
            }
            rs.close();
            stmt.close();
            
		} catch (SQLException ex) {
            System.out.println("VPMDBChangeNotification " + ex.getMessage());
            // A registration that was already created is dropped before the exception is rethrown.
            if (conn != null && dcr_ != null) {
               // Deregister from database change notification.
               conn.unregisterDatabaseChangeNotification(dcr_);
            }
            throw ex;
		} finally {
            try {
               conn.close();
            } catch (Exception innerex) {
               innerex.printStackTrace();
            }
		}		   
	}
	
	/**
	 * Connects through the Oracle driver directly, not through a pool; userInfo holds the user,
	 * then the password.
	 */
	OracleConnection connect( String url,String[] userInfo ) throws SQLException {
		  OracleDriver dr = new OracleDriver();
		  Properties prop = new Properties();
		  prop.setProperty("user",userInfo[0]);
		  prop.setProperty("password", userInfo[1]);
	      return (OracleConnection)dr.connect(url,prop);
	  }
	
 	/**
 	 * Opens a new connection because the registering one was closed in the constructor; failures
 	 * are logged and not thrown.
 	 */
 	public void unregister() {
		OracleConnection conn3 = null;
		try {
			conn3 = connect(url_,userInfo_);
			conn3.unregisterDatabaseChangeNotification(dcr_); 
		} catch (Exception ex) {
			LOGGER.error("Probleme to unregister", ex);
		} finally {
			if (conn3 != null) {
				try {
					conn3.close();
				} catch (SQLException closeEx) {
					LOGGER.error("Probleme to close connection", closeEx);
				}
			}
		}
	}


	public VPMDBChangeListener getListener() {
		return listener_;
	}


	public void setListener(VPMDBChangeListener listener) {
		this.listener_ = listener;
	}

}
