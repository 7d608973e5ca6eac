/*
 * Holds a table name and an optional profile for one board line. The profile accessors fall back
 * to "-" and 0 when no profile is set, so callers need not check for null.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.geodesk.data.Profil;

public abstract class ProdBoardLine {

	private String tableName_;
	private Profil profile_;
			
	public ProdBoardLine( String tableName, Profil profile ) {
		tableName_ = tableName;
		profile_ = profile;
	}
	
	public String getTableName() {
		return tableName_;
	}
	
	public void setTableName( String tableName ) {
		tableName_ = tableName;
	}
		
	public Profil getProfile() {
		return profile_;
	}
	
	public String getProfileName() {
		return (profile_ == null ) ? "-" : profile_.getName();
	}
	
	public int getProfileID() {
		return (profile_ == null ) ? 0 : profile_.getIdent_profile();
	}
}
