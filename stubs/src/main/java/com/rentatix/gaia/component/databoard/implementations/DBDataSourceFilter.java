// Stand-in for the maker's framework class DBDataSourceFilter (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.implementations;

import com.rentatix.gaia.component.databoard.interfaces.DataSourceFilterI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.io.DBFilter;
import com.rentatix.gaia.foundation.io.DBRequest;

/**
 * The filter of a {@link DBDataSource}: the database filter of its protocol, turned into a new
 * database request for each query.
 */
public class DBDataSourceFilter implements DataSourceFilterI
{
	private final DBFilter dbFilter_;

	public DBDataSourceFilter(DBFilter dbFilter)
	{
		dbFilter_ = dbFilter;
	}

	/**
	 * @return a new request holding the criteria of the filter (and its context), or an empty
	 *         request (accepting everything) when the protocol has no filter
	 */
	public DBRequest getDBRequest()
	{
		return dbFilter_ == null ? new DBRequest() : dbFilter_.getDBRequest();
	}

	@Override
	public void setContext(ContextI context)
	{
		if (dbFilter_ != null)
		{
			dbFilter_.setContext(context);
		}
	}
}
