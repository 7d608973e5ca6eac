// Stand-in for the maker's framework class FileDataBase (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.file;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.DBRequest;
import com.rentatix.gaia.foundation.io.DataBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The files of a directory (the location), read from the file system at each query.
 */
public class FileDataBase extends DataBase {

	private static final Logger LOGGER = Logger.getLogger(FileDataBase.class);

	private final String location_;

	/**
	 * @param location the path of the directory
	 */
	FileDataBase(String location) {
		location_ = location;
	}

	/** @return the path of the directory */
	@Override
	public String getLocation() {
		return location_;
	}

	/**
	 * @return a description of each file of the directory, by name, meeting the request (all of
	 *         them for a null request); the status fails when the directory cannot be listed
	 */
	@Override
	public List<DataDescription> getCompleteContents(DBRequest request, Status status) {
		List<DataDescription> descriptions = new ArrayList<DataDescription>();
		File[] files = new File(location_).listFiles();
		if (files == null) {
			String msg = "Cannot list the directory " + location_;
			LOGGER.warn(msg);
			if (status != null) {
				status.setShortMsg(msg);
				status.setErrorType(Status.IO_ERROR);
			}
			return descriptions;
		}
		Arrays.sort(files);
		for (File file : files) {
			FileDataDescription description = new FileDataDescription();
			fillDataDescriptionFromFile(file, description);
			description.setURI(file.toURI());
			descriptions.add(description);
		}
		return request == null ? descriptions : request.filterConfigs(descriptions);
	}

	/**
	 * Fills the description with the properties of the file (name, path, modification date,
	 * size, type, owner, group, access mode, link target, visibility). The URI is left to the
	 * caller.
	 */
	public static void fillDataDescriptionFromFile(File file, FileDataDescription description) {
		Path path = file.toPath();
		String name = file.getName();
		description.setDataName(name);
		description.setProperty(FileDataDescription.KEY_FILE_NAME, name);
		description.setProperty(FileDataDescription.KEY_PATH, file.getAbsolutePath());
		description.setProperty(FileDataDescription.KEY_MODIFICATION_DATE, new GDate(file.lastModified()));
		description.setSize(file.length());
		description.setProperty(FileDataDescription.KEY_VISIBILITY, name.startsWith(".") ? "Hidden" : "Visible");
		String type;
		if (Files.isSymbolicLink(path)) {
			type = "Link";
			try {
				description.setProperty(FileDataDescription.KEY_LINK_TARGET, Files.readSymbolicLink(path).toString());
			} catch (IOException e) {
				LOGGER.debug("Cannot read the link " + path, e);
			}
		} else if (file.isDirectory()) {
			type = "Directory";
		} else {
			int dot = name.lastIndexOf('.');
			type = dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "File";
		}
		description.setProperty(FileDataDescription.KEY_FILE_TYPE, type);
		try {
			PosixFileAttributes attributes = Files.readAttributes(path, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
			description.setProperty(FileDataDescription.KEY_OWNER, attributes.owner().getName());
			description.setProperty(FileDataDescription.KEY_GROUP, attributes.group().getName());
			description.setProperty(FileDataDescription.KEY_ACCESS_MODE, PosixFilePermissions.toString(attributes.permissions()));
		} catch (IOException | UnsupportedOperationException e) {
			LOGGER.debug("No owner nor access mode for " + path + ": " + e.getMessage());
		}
	}

	@Override
	public String toString() {
		return "FileDataBase[" + location_ + "]";
	}
}
