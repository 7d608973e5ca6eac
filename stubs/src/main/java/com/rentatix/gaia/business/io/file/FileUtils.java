// Stand-in for the maker's framework class FileUtils (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.file;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * File helpers.
 */
public final class FileUtils {

	private static final Logger LOGGER = Logger.getLogger(FileUtils.class);

	private FileUtils() {
	}

	/**
	 * Returns the canonical form of the path, or the path unchanged when it cannot be
	 * canonicalized (I/O error). A null path gives null.
	 */
	public static String canonicalizeIfPossible(String path) {
		if (path == null) {
			return null;
		}
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			LOGGER.debug("Cannot canonicalize " + path, e);
			return path;
		}
	}
}
