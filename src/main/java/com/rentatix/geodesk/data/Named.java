/*
 * Lets callers read a name from any implementing type, such as AsproTable.
 */
package com.rentatix.geodesk.data;

public interface Named {
	public String getName();
}
