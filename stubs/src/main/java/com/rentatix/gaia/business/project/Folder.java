// Stand-in for the maker's framework class Folder (not available): written from its callers in this project.
package com.rentatix.gaia.business.project;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a folder tree whose structure comes from a {@link FolderSystemI}. The sub-folders of a
 * folder are read from the folder system the first time they are needed, and read again by
 * {@link #update()}.
 */
public class Folder {

	private final FolderSystemI system_;
	private final Folder parent_;
	private final String name_;
	/** Null until first read from the folder system. */
	private List<Folder> subfolders_;

	/**
	 * Creates a root folder.
	 */
	public Folder(FolderSystemI system, String name) {
		system_ = system;
		parent_ = null;
		name_ = name;
	}

	/**
	 * Creates a sub-folder and adds it to the parent, in place of any sub-folder of the same name.
	 */
	public Folder(Folder parent, String name) {
		system_ = parent.system_;
		parent_ = parent;
		name_ = name;
		synchronized (parent) {
			List<Folder> siblings = parent.getSubfolderList();
			for (int i = siblings.size() - 1; i >= 0; i--) {
				if (siblings.get(i).getName().equals(name)) {
					siblings.remove(i);
				}
			}
			siblings.add(this);
		}
	}

	public String getName() {
		return name_;
	}

	/**
	 * @return the path from the root, the root name included, e.g. "proj/A/B"
	 */
	public String getPathAsString() {
		return getPathAsString(true);
	}

	/**
	 * @param withRoot whether the root folder's name starts the path
	 * @return the names from the root down to this folder joined by "/", e.g. "proj/A/B", or "A/B"
	 *         without the root (the root itself then gives "")
	 */
	public String getPathAsString(boolean withRoot) {
		if (parent_ == null) {
			return withRoot ? name_ : "";
		}
		String parentPath = parent_.getPathAsString(withRoot);
		return parentPath.isEmpty() ? name_ : parentPath + "/" + name_;
	}

	/**
	 * Follows a path of sub-folder names separated by "/" (empty segments are ignored, so
	 * "/A/B", "A/B/" and "A//B" are the same).
	 *
	 * @return the folder reached, this folder for an empty path, or null when a name is missing
	 */
	public Folder getDeepSubfolder(String relativePath) {
		Folder folder = this;
		if (relativePath == null) {
			return folder;
		}
		for (String name : relativePath.split("/")) {
			if (name.isEmpty()) {
				continue;
			}
			folder = folder.getSubfolder(name);
			if (folder == null) {
				return null;
			}
		}
		return folder;
	}

	/**
	 * Reads the sub-folders again from the folder system, keeping the folders still there (and
	 * updating those already read) and dropping the others.
	 */
	public synchronized void update() {
		List<Folder> old = subfolders_;
		subfolders_ = null;
		List<Folder> fresh = getSubfolderList();
		if (old == null) {
			return;
		}
		for (int i = 0; i < fresh.size(); i++) {
			for (Folder o : old) {
				if (o.getName().equals(fresh.get(i).getName())) {
					fresh.set(i, o);
					if (o.subfolders_ != null) {
						o.update();
					}
					break;
				}
			}
		}
	}

	@Override
	public String toString() {
		return getPathAsString();
	}

	private synchronized Folder getSubfolder(String name) {
		for (Folder f : getSubfolderList()) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	private synchronized List<Folder> getSubfolderList() {
		if (subfolders_ == null) {
			subfolders_ = new ArrayList<Folder>();
			List<String> names = system_.getSubfolders(this);
			if (names != null) {
				for (String name : names) {
					subfolders_.add(new Folder(system_, this, name));
				}
			}
		}
		return subfolders_;
	}

	/** A sub-folder read from the folder system (not added to the parent by itself). */
	private Folder(FolderSystemI system, Folder parent, String name) {
		system_ = system;
		parent_ = parent;
		name_ = name;
	}
}
