/*
 * Parses a delimited text file into a title row and one ProfilCsv per following non-empty line.
 * doImport reads line by line. The line at index headerLine_ picks the delimiter through
 * setSeparator and becomes the titles. Every other non-empty line is split and padded to the title
 * count. Results stay in fields read back with getTitles and getProfiles, and failures come back
 * as a Status rather than an exception.
 */
package com.rentatix.geodesk.tablescsv;

import com.rentatix.gaia.foundation.common.Status;
import com.google.common.base.Splitter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TableCsvImporter {

	private static final Logger LOGGER = Logger.getLogger(TableCsvImporter.class);

	private static final String CSV_FORMAT = ".csv";

	private static final String TBL_FORMAT = ".tbl";

	private static final String ASPRO_FORMAT = ".aspro";

	private static final String REMOVE_QUOTES_REGEX = "^[\"']|[\"']$";

	private static final char[] delimiters_ = new char[] { ';', ',', ' ' };

	/**
	 * Static, so one delimiter is shared by every importer instance and the last setSeparator call
	 * applies to all; '\n' is only the starting value until a header line is seen.
	 */
	private static char delimiter_ = '\n';

	private File file_;

	private int nbRow_ = -1;

	private int nbCol_ = -1;

	private List<String> titles_;

	private List<ProfilCsv> profilesCSV_;

	/**
	 * Compared with a count that includes blank lines, so if the first line is blank no header is
	 * read, titles_ keeps its earlier value (null on a fresh importer), and every line is treated
	 * as data.
	 */
	private int headerLine_ = 0;

	public TableCsvImporter(File file) {
		this.file_ = file;
	}

	public boolean checkFile() {

		return true;
	}

	public Status doImport() {
		BufferedReader r = null;
		try {
			r = new BufferedReader(new FileReader(file_));
		} catch (FileNotFoundException exc) {
			return Status.fromErrorType(
					"file not found " + file_.getAbsolutePath(),
					Status.RESOURCE_NOT_FOUND);
		}
		String fileName = file_.getName();
		String line = null;
		int lineCount = 0;
		// Rows are rebuilt on each call, but titles_ is only replaced when a header line is read.
		profilesCSV_ = new ArrayList<ProfilCsv>();
		try {
			while ((line = r.readLine()) != null) {
				if (line.length() > 0) {
					// retrieve the titles
					if (lineCount == headerLine_) {
						setSeparator(line);
						titles_ = splitLine(line);

					} else {
						// if titles_ null size equal to 0
						int size = 0;
						if (titles_ != null)
							size = titles_.size();
						List<String> profValues = splitLine(line, size);// split
																		// a
																		// line
																		// and
																		// go
																		// on
																		// with
																		// the
																		// right
																		// size
						ProfilCsv profCSV = new ProfilCsv();
						profCSV.setValues(profValues);
						profilesCSV_.add(profCSV);
					}
				}
				// Incremented for blank lines too, so headerLine_ counts physical lines, not data
				// lines.
				lineCount++;
			}
		} catch (IOException exc) {
			String message = "Impossible to read the file "
					+ file_.getAbsolutePath();
			LOGGER.error(message, exc);
			return Status.fromErrorType(message, Status.IO_ERROR);
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					String message = "Impossible to close the file "
							+ file_.getAbsolutePath();
					LOGGER.error(message, e);
					// A return from finally replaces any earlier result, so a close failure
					// reports IO_ERROR even after a successful read.
					return Status.fromErrorType(message, Status.IO_ERROR);
				}
			}
		}

		return Status.fromSuccess();
	}

	/**
	 * Tests each candidate in order and keeps the last one present, so ' ' wins over ',' which
	 * wins over ';': a header of Name;Max depth gives ' ', not ';'. A line with none of them
	 * leaves the delimiter unchanged.
	 */
	public void setSeparator(String line) {
		for (char del : delimiters_) {
			int ind = line.indexOf(del);
			if (ind != -1) {
				this.setDelimiter(del);
			}
		}

	}

	/**
	 * Blank fields are dropped, so titles never hold empty strings: a;;'b' split on ';' gives a
	 * and b.
	 */
	public List<String> splitLine(String line) {// the first line for the titles

		Iterable<String> vals = Splitter.on(delimiter_).split(line);
		List<String> valOnLine = new ArrayList<String>();
		for (String value : vals) {
			if (value.length() == 0) {
				continue;
			}
			valOnLine.add(getStr(value));
		}
		return valOnLine;
	}

	public List<String> splitLine(String line, int size) {// the other lines for
															// the profils

		Iterable<String> vals = Splitter.on(delimiter_).split(line);

		List<String> valOnLine = new ArrayList<String>();
		int i = 0;
		for (String value : vals) {
			if (value.length() == 0 && i > size) {
				continue;
			}
			valOnLine.add(getStr(value));
			i++;
		}

		// After the loop i equals the number of values added; decrementing and then starting j at
		// ++i makes padding begin at that count, adding size minus count empty strings.
		i--;
		if (i < size) {

			for (int j = ++i; j < size; j++) {
				valOnLine.add("");
			}
		}
		return valOnLine;
	}

	// trim String and clean quote
	private String getStr(String value) {
		// Trims first so surrounding spaces don't hide a quote; then only one leading and one
		// trailing quote, single or double, are removed, and spaces inside the quotes stay.
		return value.trim().replaceAll(REMOVE_QUOTES_REGEX, "");
	}

	public char getDelimiter() {
		return delimiter_;
	}

	public void setDelimiter(char delimiter) {
		delimiter_ = delimiter;
	}

	public char[] getDelimiters() {
		return delimiters_;
	}

	/**
	 * Both counts start at -1 and change only through their setters; doImport never sets them.
	 */
	public int getNbRow() {
		return nbRow_;
	}

	public void setNbRow(int nbRow) {
		this.nbRow_ = nbRow;
	}

	public int getNbCol() {
		return nbCol_;
	}

	public void setNbCol(int nbCol) {
		this.nbCol_ = nbCol;
	}

	public List<String> getTitles() {
		return titles_;
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles_ = titles;
	}

	public List<ProfilCsv> getProfiles() {
		return profilesCSV_;
	}

	public void setProfiles(List<ProfilCsv> profCSV) {
		this.profilesCSV_ = profCSV;
	}
}
