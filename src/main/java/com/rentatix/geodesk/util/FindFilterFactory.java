package com.rentatix.geodesk.util;

/**
 * A factory for {@link FindFilter} instances.
 */
interface FindFilterFactory {
	/**
	 * Creates a new find filter.
	 * 
	 * @return The new filter.
	 */
	FindFilter createFindFilter();
}
