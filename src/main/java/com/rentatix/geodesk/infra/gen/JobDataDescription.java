/*
 * Describes one scheduled job as a DataDescription with a fixed table of job properties, filled in
 * one call by the constructor. Timestamps are converted to GDate, and when a file name is present
 * the description's URI is set to that file with any host prefix removed. The status column shares
 * StatusFormatter and StatusComparator with GdkFileDataDescription but uses its own property type
 * instance.
 */
package com.rentatix.geodesk.infra.gen;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.common.property.editors.swing.StringEditor;
import com.rentatix.gaia.foundation.common.property.operators.StringOperators;

import java.io.File;
import java.net.URI;
import java.sql.Timestamp;
import java.util.regex.Pattern;

public class JobDataDescription extends DataDescription {

	private static StaticProperty[] PROPERTIES;

	public static final String JOB_NUMBER_PROPERTY = "Job#";
	public static final String NAME_PROPERTY = "Name";
	public static final String STATUS_PROPERTY = "Status";
	public static final String QUEUE_PROPERTY = "Queue";
	public static final String EXECHOST_PROPERTY = "Exec host";
	/**
	 * Private names here are used only inside this class; the public ones let callers read job
	 * number, name, status, queue and exec host by key.
	 */
	private static final String PRIORITY_PROPERTY = "Priority";

	private static final String USER_PROPERTY = "User";
	private static final String PROJECT_PROPERTY = "Project";
	private static final String FILE_PROPERTY = "Filename";
	private static final String CREATED_PROPERTY = "Created";
	private static final String SUBMITTED_PROPERTY = "Submitted";
	private static final String ACHIEVED_PROPERTY = "Achieved";
	private static final String START_TIME_PROPERTY = "Start time";
	private static final String END_TIME_PROPERTY = "End time";

    /**
     * Greedy, so it strips everything up to the last colon: "myhost:/tmp/MyFile.txt" becomes
     * "/tmp/MyFile.txt", and a name without a colon is left as is.
     */
    private static final Pattern HOST_PREFIX_PATTERN = Pattern.compile(".*:");

	static {
		// A local type built fresh here for the job table, set up before PROPERTIES refers to it.
		PropertyType STATUS_PROPTYPE = PropertyTypes.createCustomPropertyType(StringEditor.class, StringOperators.STRING_OPERATORS, "");
		STATUS_PROPTYPE.setFormatter(new StatusFormatter());
		STATUS_PROPTYPE.setComparator(new StatusComparator());

		// Assigned in the static block because the status entry needs the formatter and comparator
		// already set on STATUS_PROPTYPE.
		PROPERTIES = new StaticProperty[] { 
				new StaticProperty(JOB_NUMBER_PROPERTY, Integer.class, PropertyTypes.INTEGER, null, true), 
				new StaticProperty(NAME_PROPERTY, String.class, PropertyTypes.STRING, null, true),
				new StaticProperty(STATUS_PROPERTY, String.class, STATUS_PROPTYPE, null, true), 
				new StaticProperty(QUEUE_PROPERTY, String.class, PropertyTypes.STRING, null, true),
				new StaticProperty(PROJECT_PROPERTY, String.class, PropertyTypes.STRING, null, true), 
				new StaticProperty(USER_PROPERTY, String.class, PropertyTypes.STRING, null, true),
				new StaticProperty(CREATED_PROPERTY, GDate.class, PropertyTypes.GDATE, null, false),
				new StaticProperty(SUBMITTED_PROPERTY, GDate.class, PropertyTypes.GDATE, null, true), 
				new StaticProperty(ACHIEVED_PROPERTY, GDate.class, PropertyTypes.GDATE, null, true), 
				new StaticProperty(FILE_PROPERTY, String.class, PropertyTypes.STRING, null, false),
				new StaticProperty(START_TIME_PROPERTY, GDate.class, PropertyTypes.GDATE, null, false),
				new StaticProperty(END_TIME_PROPERTY, GDate.class, PropertyTypes.GDATE, null, false),
				new StaticProperty(PRIORITY_PROPERTY, Integer.class, PropertyTypes.INTEGER, null, false),
				new StaticProperty(EXECHOST_PROPERTY, String.class, PropertyTypes.STRING, null, false) };
	}

	public JobDataDescription(Integer jobNumber, String name, String user, String queue, String status, String project,
			String filename, Timestamp submitted, Timestamp achieved, Timestamp startTime, Timestamp endTime,
			int priority, String execHost, Timestamp created) {
		// Values are stored under the same names the table declares; null arguments are passed
		// straight to setProperty.
		super(PROPERTIES);
		setProperty(JOB_NUMBER_PROPERTY, jobNumber);
		setProperty(USER_PROPERTY, user);
		setProperty(QUEUE_PROPERTY, queue);
		setProperty(STATUS_PROPERTY, status);
		setProperty(PROJECT_PROPERTY, project);
		setProperty(NAME_PROPERTY, name);
		setProperty(FILE_PROPERTY, filename);
		setProperty(CREATED_PROPERTY, toGDate(created));
		setProperty(SUBMITTED_PROPERTY, toGDate(submitted));
		setProperty(ACHIEVED_PROPERTY, toGDate(achieved));
		setProperty(START_TIME_PROPERTY, toGDate(startTime));
		setProperty(END_TIME_PROPERTY, toGDate(endTime));
		// The primitive priority is boxed to Integer, matching the Integer.class type of its
		// entry.
		setProperty(PRIORITY_PROPERTY, priority);
		setProperty(EXECHOST_PROPERTY, execHost);

		// Without a file name setURI is never called.
		if (filename != null) {
            URI uri = toURI(filename);
            setURI(uri);
		}
	}

    /**
     * Build URI from file name, by discarding host prefix.
     *
     * @param filenameWithHostPrefix File name with host prefix (e.g., myhost:/tmp/MyFile.txt)
     * @return URI, referring to file name.
     */
    private URI toURI(String filenameWithHostPrefix) {
        // The stripped path is resolved by File, so a relative remainder becomes relative to the
        // working directory before conversion to a file URI.
        return new File(HOST_PREFIX_PATTERN.matcher(filenameWithHostPrefix).replaceFirst("")).toURI();
    }

    /**
     * Keeps null as null so absent times stay empty; otherwise the millisecond value carries over
     * unchanged.
     */
    private GDate toGDate(Timestamp timestamp) {
		if (timestamp == null) {
			return null;
		}
		return new GDate(timestamp.getTime());
	}

}
