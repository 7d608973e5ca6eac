/*
 * Lazily created shared factory that picks a DAO implementation from the runtime type of a
 * DataSource.
 */
package com.rentatix.geodesk.database;

import com.rentatix.gaia.foundation.io.dao.DataAccessObjectI;
import com.rentatix.geodesk.database.vpm.VPMOracleDataAccessObject;
import com.rentatix.geodesk.database.vpm.VPMRdbDataSource;

public class DataAccessObjectFactory {

	private static DataAccessObjectFactory _instance = null;
	
	private DataAccessObjectFactory(){
	}
	
	
	public static synchronized DataAccessObjectFactory instance(){
		if (_instance == null)
			_instance = new DataAccessObjectFactory();
		return _instance;
	}
	
	public DataAccessObjectI get(DataSource source){
		// An RdbDataSource gets the geodesk Oracle DAO. Any other value, null included, is cast to
		// VPMRdbDataSource, which throws ClassCastException for other subclasses.
		if (source instanceof RdbDataSource){
			return new GDOracleDataAccessObject((RdbDataSource)source);
		}else{
			return new VPMOracleDataAccessObject((VPMRdbDataSource)source);
		}
	}
}
