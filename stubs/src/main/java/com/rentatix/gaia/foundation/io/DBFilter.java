// Stand-in for the maker's framework class DBFilter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.io.config.MapConfig;

/**
 * The filter a user edits to query a data store: its properties are the criteria, and it turns
 * into the {@link DBRequest} given to the database.
 */
public abstract class DBFilter extends MapConfig {

	/** Context of the filtering (e.g. the filtering panel's selections), or null. */
	protected ContextI context_;

	public void setContext(ContextI context) {
		context_ = context;
	}

	/** @return a request holding the criteria of this filter */
	public abstract DBRequest getDBRequest();
}
