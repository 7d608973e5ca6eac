// Helper of the stand-ins for the maker's framework (not one of its classes): the importer of delimited text files (csv, aspro), written for the callers of its subclasses in this project.
package com.rentatix.gaia.foundation.io;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Imports a UTF-8 delimited text file ({@link DelimitedText}): a record per line (a quoted cell
 * may hold line breaks), cells separated by the cell delimiter.
 */
public abstract class TextImporter extends GeoImporter {

	/** Delimiters recognised by {@link #detectDelimiter}, most likely first. */
	private static final String[] DELIMITERS = { ";", "\t", "," };

	private String delimiter_;

	/**
	 * @param file the file to read
	 * @param format the format of the data transfer (with its dot)
	 * @param delimiter the cell delimiter of the file
	 */
	protected TextImporter(File file, String format, String delimiter) {
		super(file, format);
		delimiter_ = delimiter;
	}

	/**
	 * Sets the cell delimiter of the file; the data transfer uses it as its cell separator.
	 */
	protected void setDelimiter(String delimiter) {
		if (delimiter == null || delimiter.length() == 0) {
			return;
		}
		delimiter_ = delimiter;
		getDataToTransfert().setCellSeparator(delimiter);
	}

	@Override
	protected List<String> readRecords(File file) throws IOException {
		return DelimitedText.readRecords(file);
	}

	@Override
	protected String[] splitRecord(String record) {
		return DelimitedText.splitCells(record, delimiter_);
	}

	/**
	 * @return the delimiter (";", tab or ",") splitting the first non-blank record into the most
	 *         cells, or the default when none splits it
	 */
	protected static String detectDelimiter(List<String> records, String defaultDelimiter) {
		for (String record : records) {
			if (record.trim().length() == 0) {
				continue;
			}
			String best = defaultDelimiter;
			int bestCount = 1;
			for (String delimiter : DELIMITERS) {
				int count = DelimitedText.split(record, delimiter).size();
				if (count > bestCount) {
					best = delimiter;
					bestCount = count;
				}
			}
			return best;
		}
		return defaultDelimiter;
	}
}
