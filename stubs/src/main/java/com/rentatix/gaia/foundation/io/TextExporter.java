// Helper of the stand-ins for the maker's framework (not one of its classes): the exporter to delimited text files (csv, aspro), written for the callers of its subclasses in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Writes a {@link DataTransfer} as UTF-8 delimited text ({@link DelimitedText}), cells separated
 * by the data transfer's cell separator: the header line (when there is a header), then a line
 * per data row.
 */
public abstract class TextExporter extends GeoExporter {

	private static final Logger LOGGER = Logger.getLogger(TextExporter.class);

	protected TextExporter(DataTransfer data) {
		super(data);
	}

	@Override
	public Status doExport(ProgressTracker tracker) {
		return report(tracker, export(tracker));
	}

	private Status export(ProgressTracker tracker) {
		Status check = checkData();
		if (check != null) {
			return check;
		}
		File file = new File(getData().getFileName());
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
			Status status = write(tracker, writer);
			writer.close();
			writer = null;
			if (status.hasFailed()) {
				file.delete();
			}
			return status;
		} catch (IOException e) {
			LOGGER.error("Cannot write " + file, e);
			return Status.fromErrorType("Cannot write " + file + ": " + e.getMessage(), Status.IO_ERROR);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	/**
	 * Writes the data to the writer, which is flushed but left open.
	 */
	protected Status write(ProgressTracker tracker, PrintWriter writer) {
		DataTransfer data = getData();
		if (data == null) {
			return Status.fromErrorType("Nothing to export", Status.CONFIGURATION_ERROR);
		}
		String separator = data.getCellSeparator();
		String header = data.getHeader().toString();
		if (header.length() > 0) {
			writeLine(writer, header, separator);
		}
		String[] rows = data.getDataRows();
		for (int i = 0; i < rows.length; i++) {
			if (progress(tracker, i, rows.length)) {
				writer.flush();
				return canceled(data.getFileName());
			}
			writeLine(writer, rows[i], separator);
		}
		writer.flush();
		if (writer.checkError()) {
			return Status.fromErrorType("Cannot write " + data.getFileName(), Status.IO_ERROR);
		}
		return Status.fromSuccess();
	}

	/**
	 * Writes a row as a line: its cells without the separator ending the last one.
	 */
	private static void writeLine(PrintWriter writer, String row, String separator) {
		if (row.endsWith(separator)) {
			row = row.substring(0, row.length() - separator.length());
		}
		writer.print(row);
		writer.print('\n');
	}
}
