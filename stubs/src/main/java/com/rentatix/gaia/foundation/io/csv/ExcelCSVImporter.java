// Stand-in for the maker's framework class ExcelCSVImporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.csv;

import com.rentatix.gaia.foundation.io.TextImporter;

import java.io.File;

/**
 * Reads a CSV file (UTF-8, cells separated by the cell delimiter, ";" unless set, quoted cells
 * as spreadsheets write them) into a data transfer of format ".csv", with the header and data
 * ranges set on it. The samples show the lines of the file as they are.
 */
public class ExcelCSVImporter extends TextImporter {

	public ExcelCSVImporter(File file) {
		super(file, ".csv", ";");
	}

	/**
	 * Sets the cell delimiter of the file (e.g. ";" or ","); it is also the data transfer's cell
	 * separator.
	 */
	public void setCellDelimiter(String delimiter) {
		setDelimiter(delimiter);
	}
}
