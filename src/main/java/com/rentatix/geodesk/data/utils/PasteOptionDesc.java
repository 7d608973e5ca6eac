/*
 * Package-private pair of a paste option's label and description, set by the constructor and
 * exposed only through getters.
 */
package com.rentatix.geodesk.data.utils;

 class PasteOptionDesc {
	private String label;
	private String description;
	
	PasteOptionDesc(String label, String description) {
		this.label = label;
		this.description = description;
	}
	
	String getLabel() {
		return label;
	}
	
	String getDescription() {
		return description;
	}
}
