// Stand-in for the maker's framework class BusinessTypes (not available): written from its callers in this project.
package com.rentatix.gaia.business.common;

/**
 * Names of the business types a data format can carry.
 */
public final class BusinessTypes {

	/** Tabular (spreadsheet-like) data. */
	public static final String TYPE_SPREAD = "TYPE_SPREAD";

	private BusinessTypes() {
	}
}
