// Stand-in for the maker's framework class DataDescriptionTypeWrapper (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.xps;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.business.io.DataDescriptionGroup;

/**
 * Filter element grouping the data descriptions of one type (element id "Data Type").
 */
public class DataDescriptionTypeWrapper extends DataDescriptionGroup {

	public DataDescriptionTypeWrapper(DataDescription data) {
		super(data, data.getType(), "Data Type");
	}
}
