// Stand-in for the maker's framework class CommonExporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.aspro;

import com.rentatix.gaia.foundation.io.DataTransfer;

/**
 * Writes the commons of a parameter table (.aspro): the header line of the labels
 * {@link CommonImporter#COMMONS_LABEL}, then a line per common (name, description, value,
 * category, origin), as {@link AsproExporter} writes its lines. {@link CommonImporter} reads it
 * back.
 */
public class CommonExporter extends AsproExporter {

	/**
	 * @param data the commons to write, or null when given later with setData
	 */
	public CommonExporter(DataTransfer data) {
		super(data);
	}
}
