/*
 * Describes a file row as a DataDescription built from a fixed table of static properties covering
 * file attributes and job scheduling details, optionally linked to a JobDetailI. Status values use
 * a custom property type that draws an icon through StatusFormatter and sorts through
 * StatusComparator, while the parents count uses one that shows zero as blank. The public
 * constructor takes the full PROPERTIES table; buildWithStaticProperties takes any subset the
 * caller passes.
 */
package com.rentatix.geodesk.infra.gen;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.gaia.foundation.common.ValueFormatter;
import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.common.property.editors.swing.IntegerEditor;
import com.rentatix.gaia.foundation.common.property.editors.swing.StringEditor;
import com.rentatix.gaia.foundation.common.property.operators.Comparators;
import com.rentatix.gaia.foundation.common.property.operators.StringOperators;
import com.rentatix.geodesk.generic.JobDetailI;

import javax.swing.ImageIcon;

public class GdkFileDataDescription extends DataDescription {

	/**
	 * Property names reused as keys in PROPERTIES, so a value set or read by one of these names
	 * matches its declared column.
	 */
	public static final String KEY_DIRECTORY = "Directory";
	public static final String KEY_QUEUE = "Queue";
	public static final String KEY_MESSAGE = "Message";
	public static final String KEY_STATUS = "Status";
	public static final String KEY_PARENTS = "Parents";
	public static final String KEY_USER = "JUser";
	public static final String KEY_CHARGE = "Charge";
	public static final String KEY_LEVEL = "Level";
	public static final String KEY_JOBID = "Job#";
	public static final String KEY_PRIORITY = "Priority";
	public static final String KEY_HOST = "Host";
	public static final String KEY_DATA_HOST = "Data Host";
	public static final String KEY_SCRATCH = "Scratch";
	public static final String KEY_STARTTIME = "Start Time";
	public static final String KEY_ENDTIME = "End Time";	
	public static final String KEY_EST_ELAPSEDTIME = "Est. Elapsed Time";
	public static final String KEY_STATUS_ACHIEVED = "Status Achieved";
	public static final String KEY_EXEC_HOST = "Exec Host";
	private static PropertyType STATUS_PROPTYPE;
	static {
		// Status is a string with string operators and an empty default, given StatusFormatter for
		// display and StatusComparator for sorting.
		STATUS_PROPTYPE = PropertyTypes.createCustomPropertyType(StringEditor.class, StringOperators.STRING_OPERATORS, "");
		STATUS_PROPTYPE.setFormatter(new StatusFormatter());
		STATUS_PROPTYPE.setComparator(new StatusComparator());
	}

	private static PropertyType PARENTS_PROPTYPE;
	static {
		// Parents is an integer with number comparators and a default of 0, which ParentsFormatter
		// displays as blank text.
		PARENTS_PROPTYPE = PropertyTypes.createCustomPropertyType(IntegerEditor.class, Comparators.NUMBER_COMPARATORS, 0);
		PARENTS_PROPTYPE.setFormatter(new ParentsFormatter());
	}
	
	/**
	 * The field is public and not final, so reassigning it changes the table used by every later
	 * no-argument construction.
	 */
	public static StaticProperty[] PROPERTIES = new StaticProperty[] {
		new StaticProperty("Project", String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_DIRECTORY, String.class, PropertyTypes.STRING),
		new StaticProperty("File name", String.class, PropertyTypes.STRING, null, true),
		new StaticProperty("Path", String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_STATUS, String.class, STATUS_PROPTYPE, null, true),
		new StaticProperty(KEY_PARENTS, Integer.class, PARENTS_PROPTYPE),
		new StaticProperty("Modification Date", GDate.class, PropertyTypes.GDATE, null, true),
		new StaticProperty("Size", Long.class, PropertyTypes.SIZE, null, true),
		new StaticProperty("File Type", String.class, PropertyTypes.STRING),
		new StaticProperty("Owner", String.class, PropertyTypes.STRING, null, true),
		new StaticProperty("Group Ownership", String.class, PropertyTypes.STRING),
		new StaticProperty("Access Mode", String.class, PropertyTypes.STRING),
		new StaticProperty("Link Target", String.class, PropertyTypes.STRING),
		new StaticProperty("Visibility", String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_JOBID, Integer.class, PropertyTypes.INTEGER, null, true),
		new StaticProperty(KEY_QUEUE, String.class, PropertyTypes.STRING, null, true),
		new StaticProperty(KEY_USER, String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_DATA_HOST, String.class, PropertyTypes.STRING),
		new StaticProperty(KEY_STARTTIME, GDate.class, PropertyTypes.GDATE),
		new StaticProperty(KEY_ENDTIME, GDate.class, PropertyTypes.GDATE),
		new StaticProperty(KEY_EST_ELAPSEDTIME, Integer.class, PropertyTypes.INTEGER_ELAPSED_TIME),
		new StaticProperty(KEY_STATUS_ACHIEVED, GDate.class, PropertyTypes.GDATE),
		new StaticProperty(KEY_PRIORITY, Integer.class, PropertyTypes.INTEGER, null, false),
		new StaticProperty(KEY_EXEC_HOST, String.class, PropertyTypes.STRING, null, false)
	};
	
	/**
	 * Null until setJob is called.
	 */
	private JobDetailI	job_;
	
	
	public GdkFileDataDescription() {
		super(PROPERTIES);
	}
	
	private GdkFileDataDescription(StaticProperty[] props) {
		super(props);
	}
	
	/**
	 * Builds a GdkFileDataDescription using a subset of the original list of properties.
	 */
	public static GdkFileDataDescription buildWithStaticProperties(StaticProperty[] props) {
		return new GdkFileDataDescription(props);
	}

	@Override
	public String getType() {
		// No type name is reported for these descriptions.
		return null;
	}

	public JobDetailI getJob() {
		return job_;
	}
	
	/**
	 * Replaces any job set before; passing null clears the link.
	 */
	public void setJob(JobDetailI job) {
		job_ = job;
	}
	
	/**
	 * Leaves the parents column empty for null or zero and otherwise prints the number, so 0 shows
	 * as "" and 3 as "3"; it supplies no icon.
	 */
	private static class ParentsFormatter implements ValueFormatter<Integer> {
		@Override
		public String getDisplayableText(Integer value) {
			return value == null || value == 0 ? "" : value.toString();
		}
		@Override
		public ImageIcon getDisplayableImage(Integer value) {
			return null;
		}
		
	}
	
}
