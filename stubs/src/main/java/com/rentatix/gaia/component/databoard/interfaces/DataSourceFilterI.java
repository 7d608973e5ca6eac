// Stand-in for the maker's framework interface DataSourceFilterI (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.interfaces;

import com.rentatix.gaia.foundation.command.ContextI;

/**
 * The filter a data board applies to its data source.
 */
public interface DataSourceFilterI
{
	/**
	 * Gives the filter the context of the filtering (the board's filtering panel selections), or
	 * null for none.
	 */
	void setContext(ContextI context);
}
