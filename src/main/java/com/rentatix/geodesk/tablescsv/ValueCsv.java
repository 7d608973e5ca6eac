/*
 * Holds one value with the profile name and description it belongs to; all three are set through
 * the constructor or setters and read back unchanged.
 */
package com.rentatix.geodesk.tablescsv;

public class ValueCsv {

	private String description_;
	
	private String profilName_;
	
	private String value_;
	
	public ValueCsv (){ }
	
	public ValueCsv (String description , String profilName , String value){
		this.description_ = description;
		this.profilName_ = profilName;
		this.value_ = value;		
	}
	
	public String getDescription() {
		return description_;
	}

	public void setDescription(String description) {
		this.description_ = description;
	}

	public String getProfilName() {
		return profilName_;
	}

	public void setProfilName(String profilName) {
		this.profilName_ = profilName;
	}

	public String getValue() {
		return value_;
	}

	public void setValue(String value) {
		this.value_ = value;
	}
}
