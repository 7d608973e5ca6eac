/*
 * Holds one imported table: where it came from, its name, its column titles and one ProfilCsv per
 * data row, all stored as passed in and returned unchanged.
 */
package com.rentatix.geodesk.tablescsv;

import java.util.List;

public class TableCsv {

	/**
	 * The path is this table's key in TableDataCsv, so changing it after the table is added leaves
	 * the table filed under its old key.
	 */
	private String path_;
	private List<ProfilCsv> profilsCSV_;
	private List<String> titles_;
	private String name_;

	public TableCsv() {

	}

	public TableCsv(String path, String name, List<ProfilCsv> profilsCSV,
			List<String> titles) {
		path_ = path;
		name_ = name;
		profilsCSV_ = profilsCSV;
		titles_ = titles;
	}

	public String getPath() {
		return path_;
	}

	public void setPath(String path) {
		this.path_ = path;
	}

	public List<ProfilCsv> getProfilsCSV() {
		return profilsCSV_;
	}

	public void setProfilsCSV(List<ProfilCsv> profilsCSV) {
		this.profilsCSV_ = profilsCSV;
	}

	public List<String> getTitles() {
		return titles_;
	}

	public void setTitles(List<String> titles) {
		titles_ = titles;
	}

	public String getName() {
		return name_;
	}

	public void setName(String name) {
		name_ = name;
	}

}
