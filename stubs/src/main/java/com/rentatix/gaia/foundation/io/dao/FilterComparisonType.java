// Stand-in for the maker's framework enum FilterComparisonType (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.dao;

/**
 * Comparisons a {@link Filter} condition can make besides equality.
 */
public enum FilterComparisonType {
	/**
	 * The column (a date) is later than now minus the number of days given as the first argument,
	 * e.g. {"7"} keeps the last week.
	 */
	GREATER_THAN_NOW_MINUS
}
