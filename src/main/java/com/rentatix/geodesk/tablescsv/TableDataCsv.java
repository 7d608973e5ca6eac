/*
 * Keeps imported CSV tables in a map keyed by each table's path, as a GenDataModel whose
 * list-based insert, update, delete, lock and unlock all return false without changing anything.
 */
package com.rentatix.geodesk.tablescsv;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GenDataModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableDataCsv extends GenDataModel {

	private GDContext gdContext_;
	
	private Map<String,TableCsv> dataTableCSV_ = new HashMap<String,TableCsv>();
	
	
	/**
	 * The context goes only to the superclass; gdContext_ stays null until setGdContext is called.
	 */
	public TableDataCsv(GDContext ctx) {
		super(ctx);
	}
	
	

	public GDContext getGdContext() {
		return gdContext_;
	}



	public void setGdContext(GDContext gdContext) {
		this.gdContext_ = gdContext;
	}



	public Map<String, TableCsv> getDataTableCSV() {
		return dataTableCSV_;
	}



	public void setDataTableCSV(Map<String, TableCsv> dataTableCSV) {
		this.dataTableCSV_ = dataTableCSV;
	}
	
	
	
	/**
	 * Adding a table whose path is already present replaces the earlier one; getCsvTable expects
	 * that same path as its key.
	 */
	public void addCsvTable(TableCsv csvTab) {
		String path = csvTab.getPath();

		dataTableCSV_.put(path, csvTab);
	}
	
	/**
	 * Removes by path, so whatever table is stored under that path goes, not only this instance.
	 */
	public void removeCsvTable(TableCsv csvTab){
		String path = csvTab.getPath();
		if(dataTableCSV_.containsKey(path)){
			dataTableCSV_.remove(path);
		}
	}
	
	public TableCsv getCsvTable(String key) {
		return dataTableCSV_.get(key);
	}



	public void reloadTable(String path) {

	}



	@Override
	public boolean insert(List data) {
		return false;
	}



	@Override
	public boolean update(List data) {
		return false;
	}



	@Override
	public boolean delete(List data) {
		return false;
	}



	@Override
	public boolean lock(List data, String lock) {
		return false;
	}



	@Override
	public boolean unlock(List data) {
		return false;
	}

}
