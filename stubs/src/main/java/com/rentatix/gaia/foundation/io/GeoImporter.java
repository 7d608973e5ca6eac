// Stand-in for the maker's framework class GeoImporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads a file into a {@link DataTransfer}.
 * <p>
 * The file is seen as records (rows), each the text of its cells: {@link #readRecords} gives them
 * and {@link #splitRecord} their cell values. The records are read once and kept until
 * {@link #finalize(boolean)}; {@link #getRowCount}, {@link #readSamples} and the sample methods
 * show them before the import.
 * <p>
 * {@link #doImport} fills the data transfer: the header from the header rows of its ranges (the
 * cells of several header rows are joined, column by column, with a blank), the data rows from
 * its data range. Blank records are left out, empty cells past the header's width dropped and
 * shorter rows filled with empty cells up to it.
 * When a blank replacement string was given to the data transfer, the blanks of the first cell of
 * each data row are replaced with it. {@link #execute} does the import and reports it to the
 * tracker.
 */
public abstract class GeoImporter {

	private static final Logger LOGGER = Logger.getLogger(GeoImporter.class);

	/** Rows between two progress reports. */
	private static final int PROGRESS_STEP = 200;

	private final File file_;
	private final DataTransfer dataToTransfert_;
	private final ProgressTracker tracker_;

	private File recordsFile_;
	private List<String> records_;

	/**
	 * @param file the file to read
	 * @param format the format of the data transfer (with its dot)
	 */
	protected GeoImporter(File file, String format) {
		file_ = file;
		dataToTransfert_ = new DataTransfer(format);
		dataToTransfert_.setFileName(file.getAbsolutePath());
		tracker_ = new ProgressTracker("Importing " + file.getName());
	}

	/** @return the file this importer reads */
	protected File getFile() {
		return file_;
	}

	/** @return the data transfer the import fills (ranges and blank replacement are set on it) */
	public DataTransfer getDataToTransfert() {
		return dataToTransfert_;
	}

	/** @return the importer's own tracker */
	public ProgressTracker getTracker() {
		return tracker_;
	}

	/**
	 * @return the records of the file, each the text of a row
	 */
	protected abstract List<String> readRecords(File file) throws IOException;

	/**
	 * @return the cell values of a record
	 */
	protected abstract String[] splitRecord(String record);

	/**
	 * Forgets the records read, so that they are read again (e.g. after a change of the cell
	 * delimiter).
	 */
	protected void resetRecords() {
		records_ = null;
		recordsFile_ = null;
	}

	/**
	 * @return the records of the file this importer reads (read on the first call)
	 */
	protected List<String> getRecords() throws IOException {
		return records(file_);
	}

	private List<String> records(File file) throws IOException {
		if (records_ == null || !file.equals(recordsFile_)) {
			records_ = readRecords(file);
			recordsFile_ = file;
		}
		return records_;
	}

	/**
	 * Reads the file, ready for the samples.
	 */
	public Status initialize() {
		try {
			records(file_);
			return Status.fromSuccess();
		} catch (IOException e) {
			LOGGER.error("Cannot read " + file_, e);
			return Status.fromErrorType("Cannot read " + file_ + ": " + e.getMessage(), Status.IO_ERROR);
		}
	}

	/**
	 * @return the number of rows of the file, 0 when it cannot be read
	 */
	public int getRowCount(File file) {
		try {
			return records(file).size();
		} catch (IOException e) {
			LOGGER.error("Cannot read " + file, e);
			return 0;
		}
	}

	/**
	 * Appends the rows from (included) to (excluded) of the file to the samples, one line each.
	 */
	public Status readSamples(File file, StringBuffer samples, int from, int to) {
		try {
			List<String> records = records(file);
			int end = Math.min(to, records.size());
			for (int i = Math.max(from, 0); i < end; i++) {
				samples.append(records.get(i)).append('\n');
			}
			return Status.fromSuccess();
		} catch (IOException e) {
			LOGGER.error("Cannot read " + file, e);
			return Status.fromErrorType("Cannot read " + file + ": " + e.getMessage(), Status.IO_ERROR);
		}
	}

	/**
	 * @return every row of the file, one line each ("" when it cannot be read)
	 */
	public String getSample() {
		StringBuffer sample = new StringBuffer();
		readSamples(file_, sample, 0, Integer.MAX_VALUE);
		return sample.toString();
	}

	/**
	 * @return the number of cells of the first row of the file, empty cells at its end left out
	 */
	public int getSampleFirstLineSize() {
		return getSampleFirstLineTitles().length;
	}

	/**
	 * @return the titles (tags removed) of the cells of the first row of the file, empty cells at
	 *         its end left out
	 */
	public String[] getSampleFirstLineTitles() {
		List<String> records;
		try {
			records = records(file_);
		} catch (IOException e) {
			LOGGER.error("Cannot read " + file_, e);
			return new String[0];
		}
		if (records.isEmpty()) {
			return new String[0];
		}
		String[] cells = withoutTrailingEmptyCells(splitRecord(records.get(0)), 0);
		String[] titles = new String[cells.length];
		for (int i = 0; i < cells.length; i++) {
			titles[i] = DataTransfer.titleOf(cells[i]);
		}
		return titles;
	}

	/**
	 * Imports the file ({@link #doImport}) and reports the outcome to the tracker: a failure (not
	 * a cancel) as its failure, a warning as its warning.
	 *
	 * @param tracker the tracker of the import, or null
	 */
	public Status execute(ProgressTracker tracker) {
		Status status;
		try {
			status = doImport(tracker);
		} catch (RuntimeException e) {
			LOGGER.error("Import of " + file_ + " failed", e);
			status = Status.fromException(e);
		}
		if (tracker != null) {
			Status trackerStatus = tracker.getStatus();
			if (status.hasFailed()) {
				if (!tracker.isCanceled()) {
					tracker.setFailure(status.getShortMsg());
				}
			} else if (status.getWarningType() != null) {
				trackerStatus.setShortMsg(status.getShortMsg());
				trackerStatus.setDetailedHTMLMsg(status.getDetailedHTMLMsg());
				trackerStatus.setWarningType(status.getWarningType());
			}
		}
		return status;
	}

	/**
	 * Fills the data transfer from the file (replacing what it held).
	 *
	 * @param tracker the tracker of the import (progress, cancel), or null
	 */
	public Status doImport(ProgressTracker tracker) {
		DataTransfer dt = dataToTransfert_;
		List<String> records;
		try {
			records = records(file_);
		} catch (IOException e) {
			LOGGER.error("Cannot read " + file_, e);
			return Status.fromErrorType("Cannot read " + file_ + ": " + e.getMessage(), Status.IO_ERROR);
		}
		clear();

		// Header: the cells of the header rows, column by column
		List<StringBuilder> header = new ArrayList<StringBuilder>();
		int headerEnd = Math.min(dt.getHeaderTo(), records.size() - 1);
		for (int r = Math.max(dt.getHeaderFrom(), 0); r <= headerEnd; r++) {
			String[] cells = splitRecord(records.get(r));
			for (int c = 0; c < cells.length; c++) {
				if (header.size() <= c) {
					header.add(new StringBuilder());
				}
				String cell = cells[c].trim();
				if (cell.length() > 0) {
					if (header.get(c).length() > 0) {
						header.get(c).append(' ');
					}
					header.get(c).append(cell);
				}
			}
		}
		int width = header.size();
		while (width > 0 && header.get(width - 1).length() == 0) {
			width--;
		}
		for (int c = 0; c < width; c++) {
			dt.addCell(dt.getHeader(), header.get(c).toString());
		}

		// Data rows
		int dataEnd = dt.getDataTo() < 0 ? records.size() - 1 : Math.min(dt.getDataTo(), records.size() - 1);
		int dataStart = Math.max(dt.getDataFrom(), 0);
		int longRows = 0;
		for (int r = dataStart; r <= dataEnd; r++) {
			if ((r - dataStart) % PROGRESS_STEP == 0 && tracker != null) {
				if (tracker.isCanceled()) {
					clear();
					return Status.fromErrorType("Import of " + file_.getName() + " canceled", Status.INTERRUPTED_OPERATION);
				}
				tracker.setProgress("Reading row " + (r + 1), 100 * (r - dataStart) / (dataEnd - dataStart + 1));
			}
			String[] cells = splitRecord(records.get(r));
			if (withoutTrailingEmptyCells(cells, 0).length == 0) {
				continue;
			}
			cells = withoutTrailingEmptyCells(cells, width);
			if (width > 0 && cells.length > width) {
				longRows++;
			} else if (cells.length < width) {
				cells = padded(cells, width);
			}
			if (dt.isStringSeparatorSet() && cells[0].indexOf(' ') >= 0) {
				cells[0] = cells[0].replace(" ", dt.getStringSeparator());
			}
			dt.addDataRow(new StringBuffer(dt.buildRow(cells)));
		}
		if (longRows > 0) {
			String msg = longRows + " rows of " + file_.getName() + " have more cells than the header (" + width + ")";
			Status status = Status.fromWarning(msg);
			status.setDetailedHTMLMsg("<html>" + msg + ":<br>their last cells have no title.</html>");
			return status;
		}
		return Status.fromSuccess();
	}

	/**
	 * Ends an import: forgets the records read and, after a failure, empties the data transfer.
	 *
	 * @param success whether the import succeeded
	 */
	public void finalize(boolean success) {
		resetRecords();
		if (!success) {
			clear();
		}
	}

	/**
	 * Empties the header and the data of the data transfer.
	 */
	protected void clear() {
		dataToTransfert_.getHeader().setLength(0);
		dataToTransfert_.setData(new StringBuffer());
	}

	/**
	 * @return the cells followed by empty cells up to that width
	 */
	protected static String[] padded(String[] cells, int width) {
		String[] row = Arrays.copyOf(cells, width);
		Arrays.fill(row, cells.length, width, "");
		return row;
	}

	/**
	 * @return the cells without the empty cells at the end past the first minimum ones
	 */
	protected static String[] withoutTrailingEmptyCells(String[] cells, int minimum) {
		int length = cells.length;
		while (length > minimum && cells[length - 1].trim().length() == 0) {
			length--;
		}
		return length == cells.length ? cells : Arrays.copyOf(cells, length);
	}
}
