// Stand-in for the maker's framework class FSFolderSystem (not available): written from its callers in this project.
package com.rentatix.gaia.business.project;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder system over a real directory: the root folder is the directory given to the constructor
 * and the sub-folders are its sub-directories.
 */
public class FSFolderSystem implements FolderSystemI {

	private final File root_;

	public FSFolderSystem(String path) {
		root_ = new File(path);
	}

	/**
	 * The directory of a folder: the root directory followed by the folder's path below the root.
	 */
	private File getDirectory(Folder folder) {
		String relative = folder.getPathAsString(false);
		return relative.isEmpty() ? root_ : new File(root_, relative);
	}

	public List<String> getSubfolders(Folder folder) {
		File[] files = getDirectory(folder).listFiles();
		if (files == null) {
			return Collections.<String> emptyList();
		}
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			if (f.isDirectory()) {
				names.add(f.getName());
			}
		}
		Collections.sort(names);
		return names;
	}

	public boolean canRead(Folder folder) {
		return getDirectory(folder).canRead();
	}

	public boolean canWrite(Folder folder) {
		return getDirectory(folder).canWrite();
	}

	/**
	 * The folder of a directory below a root directory, in a folder system over that root; the
	 * root folder itself when the directory is the root or not below it.
	 */
	public static Folder buildFolder(File root, String directory) {
		Folder rootFolder = new Folder(new FSFolderSystem(root.getPath()), root.getName());
		String rootPath = root.getPath();
		if (directory == null || !directory.startsWith(rootPath + File.separator)) {
			return rootFolder;
		}
		Folder folder = rootFolder.getDeepSubfolder(directory.substring(rootPath.length() + 1));
		return folder != null ? folder : rootFolder;
	}
}
