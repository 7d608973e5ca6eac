// Stand-in for the maker's framework interface DataSourceI (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.interfaces;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.filtering.FilteringContent;

import java.util.List;
import java.util.Observer;

/**
 * What a data board lists: the descriptions of the data of a source. Its observers are told when
 * the source or its content changes.
 */
public interface DataSourceI
{
	/** @return the name shown for the source */
	String getName();

	/** @return a new filter accepting everything, to narrow the contents with */
	DataSourceFilterI createFilter();

	/**
	 * @return the descriptions of the data the filter accepts; the status tells whether they could
	 *         be read
	 */
	List<DataDescription> getContents(DataSourceFilterI filter, Status status);

	/** @return whether the source offers filtering content (see {@link #getFilteringContent}) */
	boolean withFiltering();

	/**
	 * @return what the contents can be filtered on (elements per element id), or null for nothing
	 */
	FilteringContent getFilteringContent(DataSourceFilterI filter, Status status);

	void addObserver(Observer observer);

	void deleteObserver(Observer observer);
}
