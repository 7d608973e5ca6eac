// Stand-in for the maker's framework class DataBase (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.business.io.ResourceProperties;
import com.rentatix.gaia.foundation.common.Status;

import java.util.List;

/**
 * A data store of a protocol, queried with {@link DBRequest}s.
 */
public abstract class DataBase {

	/** @return where the data store is */
	public abstract String getLocation();

	/**
	 * @return the descriptions of the data matching the request; the status tells whether the
	 *         query succeeded
	 */
	public abstract List<DataDescription> getCompleteContents(DBRequest request, Status status);

	/**
	 * @return the properties of the resource behind the URI, or null when the database has none
	 *         (the default)
	 */
	public ResourceProperties getResourceProperties(URIConfig uriConfig) {
		return null;
	}
}
