package com.rentatix.geodesk.util;

import java.io.File;

/**
 * Passed to FindFilter.accept so a long search can report how far it got. Returning false asks the
 * search to stop.
 */
interface FindProgressCallback {
	/**
	 * Reports the progress of the current search.
	 * 
	 * @param filter
	 *            The current filter
	 * @param file
	 *            The current file
	 * @param searchCount
	 *            The progress count of the search so far.
	 * @param objectNum
	 *            The total count to search.
	 * @return <code>true</code> to continue with the search, <code>false</code> to stop it.
	 */
	boolean reportProgress(FindFilter filter, File file, long searchCount, long objectNum);
}
