// Stand-in for the maker's framework class FileDataDescription (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.file;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;

/**
 * Description of a file or directory: the properties {@link #PROPERTIES}, filled by
 * {@link FileDataBase#fillDataDescriptionFromFile}.
 */
public class FileDataDescription extends DataDescription {

	public static final String KEY_FILE_NAME = "File name";
	public static final String KEY_PATH = "Path";
	public static final String KEY_MODIFICATION_DATE = "Modification Date";
	public static final String KEY_SIZE = "Size";
	public static final String KEY_FILE_TYPE = "File Type";
	public static final String KEY_OWNER = "Owner";
	public static final String KEY_GROUP = "Group Ownership";
	public static final String KEY_ACCESS_MODE = "Access Mode";
	public static final String KEY_LINK_TARGET = "Link Target";
	public static final String KEY_VISIBILITY = "Visibility";

	/** The properties of a file. */
	public static final StaticProperty[] PROPERTIES = new StaticProperty[] {
		new StaticProperty(KEY_FILE_NAME, String.class, PropertyTypes.STRING, null, true),
		new StaticProperty(KEY_PATH, String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_MODIFICATION_DATE, GDate.class, PropertyTypes.GDATE, null, true),
		new StaticProperty(KEY_SIZE, Long.class, PropertyTypes.SIZE, null, true),
		new StaticProperty(KEY_FILE_TYPE, String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_OWNER, String.class, PropertyTypes.STRING, null, true),
		new StaticProperty(KEY_GROUP, String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_ACCESS_MODE, String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_LINK_TARGET, String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_VISIBILITY, String.class, PropertyTypes.STRING)
	};

	public FileDataDescription() {
		super(PROPERTIES);
	}
}
