/*
 * Constructing it initialises the shared VPM connection manager with the configuration and then
 * starts change notification. init has to run first because the notification setup reads the URL
 * and credentials that init stores.
 */
package com.rentatix.geodesk.database.vpm;

import com.rentatix.geodesk.util.Configuration;

public class VPMDatabaseStorage {

	public VPMDatabaseStorage(Configuration conf){
		VPMOracleConnectionManager.instance().init(conf);
		VPMOracleConnectionManager.instance().initVPMChangeNotification();
	}
}
