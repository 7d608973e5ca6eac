/*
 * DAO for the VPM database that changes how field values are bound to prepared statements. A null
 * value becomes an empty string, a value whose string form is "0" becomes SQL NULL of type
 * INTEGER, and anything else is bound as it is.
 */
package com.rentatix.geodesk.database.vpm;

import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.io.dao.OracleDataAccessObject;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class VPMOracleDataAccessObject extends OracleDataAccessObject{

	public VPMOracleDataAccessObject (VPMRdbDataSource dataSource){
		super (dataSource);
	}
	
	protected void setObject (PreparedStatement statement, String table,
			String name, int nbField, DataUtilities.FieldTypeAndValue valueWithType)
					 throws SQLException {
						// For example, Integer 0 and the string "0" are both bound as NULL, while
						// 0.0 is bound as a value because its string form is "0.0".
						if (valueWithType.value == null)
							statement.setString(nbField, "");
						else if (valueWithType.value.toString().equals("0"))
							statement.setNull(nbField, Types.INTEGER);
						else
							statement.setObject(nbField, valueWithType.value);
	}
	
}
