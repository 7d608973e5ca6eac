// Stand-in for the maker's toolkit class TempFileManager (not available): written from its callers in this project.
package com.rentatix.toolkit.tools.files;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files of the application, deleted when it exits.
 */
public final class TempFileManager
{
	private TempFileManager()
	{
	}

	/**
	 * Creates a new empty file in the temporary directory of the system, its name made of the
	 * prefix, a unique part and the suffix; it is deleted when the application exits.
	 */
	public static File createTempFile(String prefix, String suffix) throws IOException
	{
		File file = File.createTempFile(prefix, suffix);
		file.deleteOnExit();
		return file;
	}
}
