package com.rentatix.geodesk.util;

import java.io.File;

/**
 * Interface to be implemented by classes that accept/reject a file based on custom criteria.
 */
interface FindFilter {
	/**
	 * Returns <code>true</code> if the given file is accepted by this filter.
	 * 
	 * @param file
	 *            The file to be tried.
	 * @param callback
	 *            The callback to report progress to.
	 * @return <code>true</code> if the file should be accepted, otherwise <code>false</code>.
	 */
	boolean accept(File file, FindProgressCallback callback);
}
