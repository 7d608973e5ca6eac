/*
 * Holds one table's name and its column specs in the order they were added, as SchemaReader fills
 * them; getColumnsAsArray returns a new array of those specs.
 */
package com.rentatix.geodesk.database.desc;

import java.util.ArrayList;
import java.util.List;

public class TableDescriptor {

	private String name;
	
	private List<String> columns ;
	
	public TableDescriptor(String name) {
		this.name = name;
		columns = new ArrayList<String>();
	}
	
	public void addColumn(String sqlSpec) { 
		columns.add(sqlSpec);
	}

	public String getName() {
		return name;
	}

	public List<String> getColumns() {
		return columns;
	}
	
	public String[] getColumnsAsArray() {
		return columns.toArray(new String[columns.size()]);
	}
}
