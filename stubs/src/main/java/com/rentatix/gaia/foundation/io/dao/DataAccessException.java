// Stand-in for the maker's framework class DataAccessException (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.dao;

/**
 * A failure of the data layer.
 */
public class DataAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataAccessException(String message) {
		super(message);
	}
}
