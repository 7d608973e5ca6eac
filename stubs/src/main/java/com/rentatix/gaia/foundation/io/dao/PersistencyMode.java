// Stand-in for the maker's framework enum PersistencyMode (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.dao;

/**
 * How a bean field is stored by the data layer.
 */
public enum PersistencyMode {
	/** Not stored: the field is no column of the bean's table. */
	NONE
}
