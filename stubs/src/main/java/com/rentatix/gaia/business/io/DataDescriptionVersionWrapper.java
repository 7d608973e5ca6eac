// Stand-in for the maker's framework class DataDescriptionVersionWrapper (not available): written from its callers in this project.
package com.rentatix.gaia.business.io;

/**
 * Filter element grouping the data descriptions of one version (element id "Version").
 */
public class DataDescriptionVersionWrapper extends DataDescriptionGroup {

	public DataDescriptionVersionWrapper(DataDescription data) {
		super(data, data.getVersion(), "Version");
	}
}
