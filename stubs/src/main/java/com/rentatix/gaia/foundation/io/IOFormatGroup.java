// Helper of the stand-ins for the maker's framework (not one of its classes, whose name no caller gives): the format group XpsProtocol.getFormatGroup returns, written for its caller in this project.
package com.rentatix.gaia.foundation.io;

/**
 * The formats a data store offers.
 */
public class IOFormatGroup {

	private final IOFormat[] formats_;

	public IOFormatGroup(IOFormat... formats) {
		formats_ = formats.clone();
	}

	/** @return the formats (a copy) */
	public IOFormat[] getFormats() {
		return formats_.clone();
	}
}
