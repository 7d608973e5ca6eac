package com.rentatix.geodesk.database;

/**
 * Tags objects that represent a source of information
 * 
 */
public abstract class DataSource {

	private String project_;

	/**
	 * Constructor.
	 * 
	 * @param project
	 * 
	 */
	public DataSource(String project) {
		// May be null; RdbDataSource then uses the main database.
		project_ = project;
	}

	/**
	 * Returns the project
	 * 
	 * @return the project name
	 */
	public String getProject() {
		return project_;
	}
}
