/*
 * String names for the kinds of property unit: integer, double, id, string, file, color, date and
 * boolean.
 */
package com.rentatix.geodesk.component.common;

public interface UnitConstants
{
	// Property unit names
	public static final String PUNIT_INT = "int";

	public static final String PUNIT_DOUBLE = "double";

	public static final String PUNIT_ID = "id";

	public static final String PUNIT_STRING = "string";

	public static final String PUNIT_FILE = "file";

	public static final String PUNIT_COLOR = "color";

	public static final String PUNIT_DATE = "date";

	public static final String PUNIT_BOOLEAN = "boolean";

}
