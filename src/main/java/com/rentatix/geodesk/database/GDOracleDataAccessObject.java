/*
 * Oracle DAO that changes how field values are bound to prepared statements.
 */
package com.rentatix.geodesk.database;

import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.io.dao.OracleDataAccessObject;
import com.rentatix.gaia.foundation.io.dao.RdbDataSourceI;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class GDOracleDataAccessObject extends OracleDataAccessObject {
	public GDOracleDataAccessObject(RdbDataSourceI source) {
		super(source);
	}
	protected void setObject(PreparedStatement statement, String table,
			String name, int nbField, DataUtilities.FieldTypeAndValue valueWithType)
			throws SQLException {
		
		// A null value is bound as an empty string. In JOBS, an ident_profile value that prints as
		// "0" (for example Integer 0) is bound as an INTEGER NULL, and both name tests are
		// case-sensitive.
		if (valueWithType.value == null) {
			statement.setString(nbField, "");
		} else if (table.equals("JOBS") && name.equals("ident_profile") && valueWithType.value.toString().equals("0")){
			statement.setNull(nbField, Types.INTEGER);
		} else {
			statement.setObject(nbField, valueWithType.value);
		}
	}
}
