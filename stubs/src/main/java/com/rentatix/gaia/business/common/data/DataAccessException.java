// Stand-in for the maker's framework class DataAccessException (not available): written from its callers in this project.
package com.rentatix.gaia.business.common.data;

/**
 * A failure to read or change business data (e.g. a table model refusing to delete columns). It
 * is unchecked: declaring it (as the dynamic table models do) is optional.
 */
public class DataAccessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataAccessException(String message) {
		super(message);
	}
}
