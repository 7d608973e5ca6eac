// Stand-in for the maker's framework class ExcelCSVExporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.csv;

import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.gaia.foundation.io.TextExporter;

/**
 * Writes a data transfer as a CSV file as spreadsheets read it: UTF-8, cells separated by the
 * data transfer's separator (";" for ".csv"), quoted when needed, the header on the first line.
 * {@link ExcelCSVImporter} reads it back.
 */
public class ExcelCSVExporter extends TextExporter {

	/**
	 * @param data the data to write, or null when given later with setData
	 */
	public ExcelCSVExporter(DataTransfer data) {
		super(data);
	}
}
