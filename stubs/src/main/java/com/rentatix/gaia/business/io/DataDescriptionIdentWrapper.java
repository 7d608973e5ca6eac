// Stand-in for the maker's framework class DataDescriptionIdentWrapper (not available): written from its callers in this project.
package com.rentatix.gaia.business.io;

/**
 * Filter element grouping the data descriptions of one ident (element id "Ident").
 */
public class DataDescriptionIdentWrapper extends DataDescriptionGroup {

	public DataDescriptionIdentWrapper(DataDescription data) {
		super(data, data.getIdent(), "Ident");
	}
}
