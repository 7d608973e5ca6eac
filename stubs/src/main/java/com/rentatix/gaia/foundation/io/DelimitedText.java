// Helper of the stand-ins for the maker's framework (not one of its classes): the delimited text rules shared by DataTransfer and the text importers and exporters, written for their callers in this project.
package com.rentatix.gaia.foundation.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Delimited text as spreadsheets write it: cells separated by a separator, a cell holding the
 * separator, a double quote or a line break written between double quotes with its quotes doubled
 * ("a;b" as {@code "a;b"}, {@code say "hi"} as {@code "say ""hi"""}).
 */
public final class DelimitedText {

	private static final char QUOTE = '"';

	private DelimitedText() {
	}

	/**
	 * @return the cell as written in a row using that separator: quoted when it holds the
	 *         separator, a double quote or a line break; a null cell is written empty
	 */
	public static String quote(String cell, String separator) {
		if (cell == null) {
			return "";
		}
		if (cell.indexOf(QUOTE) >= 0 || cell.indexOf('\n') >= 0 || cell.indexOf('\r') >= 0
				|| (separator.length() > 0 && cell.contains(separator))) {
			return QUOTE + cell.replace("\"", "\"\"") + QUOTE;
		}
		return cell;
	}

	/**
	 * Splits the text at each separator found outside quotes. The pieces are returned as written
	 * (still quoted); "a;;b" gives three pieces, the second empty. A quote opens a quoted cell only
	 * at the start of a cell; elsewhere it is a plain character.
	 */
	public static List<String> split(String text, String separator) {
		return split(text, separator, separator);
	}

	/**
	 * Splits the text at each separator found outside quotes, a quoted cell starting at the start
	 * of the text or after either separator: rows (separator "\n") of cells (cellSeparator).
	 */
	public static List<String> split(String text, String separator, String cellSeparator) {
		List<String> pieces = new ArrayList<String>();
		if (separator == null || separator.length() == 0) {
			pieces.add(text);
			return pieces;
		}
		boolean inQuotes = false;
		boolean atCellStart = true;
		int start = 0;
		int i = 0;
		int length = text.length();
		while (i < length) {
			char c = text.charAt(i);
			if (inQuotes) {
				if (c == QUOTE && i + 1 < length && text.charAt(i + 1) == QUOTE) {
					i += 2;
				} else {
					if (c == QUOTE) {
						inQuotes = false;
					}
					i++;
				}
			} else if (text.startsWith(separator, i)) {
				pieces.add(text.substring(start, i));
				i += separator.length();
				start = i;
				atCellStart = true;
			} else if (cellSeparator.length() > 0 && text.startsWith(cellSeparator, i)) {
				i += cellSeparator.length();
				atCellStart = true;
			} else {
				inQuotes = atCellStart && c == QUOTE;
				atCellStart = false;
				i++;
			}
		}
		pieces.add(text.substring(start));
		return pieces;
	}

	/**
	 * @return the value of a cell as written: the text between the quotes, quotes undoubled, for
	 *         a quoted cell; the text itself otherwise
	 */
	public static String unquote(String piece) {
		if (piece.length() >= 2 && piece.charAt(0) == QUOTE && piece.charAt(piece.length() - 1) == QUOTE) {
			return piece.substring(1, piece.length() - 1).replace("\"\"", "\"");
		}
		return piece;
	}

	/**
	 * @return the values of the cells of a row written with that separator
	 */
	public static String[] splitCells(String row, String separator) {
		List<String> pieces = split(row, separator);
		String[] cells = new String[pieces.size()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = unquote(pieces.get(i));
		}
		return cells;
	}

	/**
	 * Reads a UTF-8 text file as records: one record per line, except that a line break inside a
	 * quoted cell continues the record (the record then holds the line break). A quote opens a
	 * quoted cell at the start of a line or after a ';', ',' or tab. Line ends ("\n" or "\r\n")
	 * are not part of the records.
	 */
	public static List<String> readRecords(File file) throws IOException {
		List<String> records = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		try {
			StringBuilder record = null;
			boolean inQuotes = false;
			String line;
			while ((line = reader.readLine()) != null) {
				if (record == null) {
					record = new StringBuilder(line);
				} else {
					record.append('\n').append(line);
				}
				int length = line.length();
				for (int i = 0; i < length; i++) {
					char c = line.charAt(i);
					if (inQuotes) {
						if (c == QUOTE && i + 1 < length && line.charAt(i + 1) == QUOTE) {
							i++;
						} else if (c == QUOTE) {
							inQuotes = false;
						}
					} else if (c == QUOTE && (i == 0 || ";,\t".indexOf(line.charAt(i - 1)) >= 0)) {
						inQuotes = true;
					}
				}
				if (!inQuotes) {
					records.add(record.toString());
					record = null;
				}
			}
			if (record != null) {
				// An unclosed quote: the rest of the file is that record
				records.add(record.toString());
			}
		} finally {
			reader.close();
		}
		if (!records.isEmpty() && records.get(0).startsWith("\uFEFF")) {
			// Byte order mark written by some spreadsheets
			records.set(0, records.get(0).substring(1));
		}
		return records;
	}
}
