/*
 * Names parameter unit kinds as string tokens; the category kind's token is class.
 */
package com.rentatix.geodesk.util;

public interface UnitConstants {

	String PUNIT_INT = "int";

	String PUNIT_DOUBLE = "double";

	String PUNIT_ID = "id";

	String PUNIT_STRING = "string";

	String PUNIT_FILE = "file";

	String PUNIT_COLOR = "color";

	String PUNIT_CATEGORY = "class";

	String PUNIT_DATE = "date";

	String PUNIT_BOOLEAN = "boolean";

}
