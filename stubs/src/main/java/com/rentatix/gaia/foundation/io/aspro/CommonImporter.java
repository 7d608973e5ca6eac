// Stand-in for the maker's framework class CommonImporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.aspro;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.io.TextImporter;

import java.io.File;
import java.io.IOException;

/**
 * Reads the commons of a parameter table from a .aspro file as {@link CommonExporter} writes it:
 * a header line of labels (the first four {@link #COMMONS_LABEL} required, in that order), then a
 * line per common. The cell delimiter (";", tab or ",") is found from the header line. The header
 * and data ranges of the data transfer give the header and data lines (by default the first line
 * and the lines after it).
 */
public class CommonImporter extends TextImporter {

	/** Labels of the columns of a commons file: name, description, value, category, origin. */
	public static final String[] COMMONS_LABEL = { "Name", "Description", "Value", "Category", "Origin" };

	public CommonImporter(File file) {
		super(file, ".aspro", ";");
	}

	/**
	 * Imports the file; fails when the header does not start with the labels name, description,
	 * value and category.
	 */
	@Override
	public Status doImport(ProgressTracker tracker) {
		try {
			setDelimiter(detectDelimiter(getRecords(), ";"));
		} catch (IOException e) {
			return Status.fromErrorType("Cannot read " + getFile() + ": " + e.getMessage(), Status.IO_ERROR);
		}
		Status status = super.doImport(tracker);
		if (status.hasFailed()) {
			return status;
		}
		String[] titles = getDataToTransfert().getTitlesArray();
		for (int i = 0; i < 4; i++) {
			if (i >= titles.length || !COMMONS_LABEL[i].equalsIgnoreCase(titles[i].trim())) {
				clear();
				return Status.fromError(getFile().getName() + " is not a parameter file: its header must start with "
						+ COMMONS_LABEL[0] + ", " + COMMONS_LABEL[1] + ", " + COMMONS_LABEL[2] + ", " + COMMONS_LABEL[3]);
			}
		}
		return status;
	}
}
