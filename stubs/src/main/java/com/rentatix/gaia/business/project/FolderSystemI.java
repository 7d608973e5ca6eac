// Stand-in for the maker's framework interface FolderSystemI (not available): written from its callers in this project.
package com.rentatix.gaia.business.project;

import java.util.List;

/**
 * Source of a folder tree: tells which sub-folders a {@link Folder} has and whether it can be read
 * or written.
 */
public interface FolderSystemI {

	/**
	 * @return the names of the direct sub-folders of the folder (never null)
	 */
	List<String> getSubfolders(Folder folder);

	boolean canRead(Folder folder);

	boolean canWrite(Folder folder);
}
