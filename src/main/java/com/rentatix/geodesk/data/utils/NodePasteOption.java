/*
 * Describes one paste choice: its label, name, description and whether it is the default.
 */
package com.rentatix.geodesk.data.utils;

public interface NodePasteOption {
	String getLabel();
	String name();
	String getDescription();

	boolean isDefaultOption();
}
