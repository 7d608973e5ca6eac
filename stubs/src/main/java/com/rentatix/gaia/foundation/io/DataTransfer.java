// Stand-in for the maker's framework class DataTransfer (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The table an importer fills or an exporter writes: a header row and data rows, kept as text.
 * <p>
 * A row is the text of its cells, each cell followed by the cell separator and written as
 * {@link DelimitedText#quote} does ("a;b;" holds the cells "a" and "b", "" holds none), so that a
 * cell may hold anything. Rows are built with {@link #addCell} and {@link #buildRow}, and the data
 * is the rows, each followed by {@link #rowSeparator_}.
 * <p>
 * A header cell may carry an information tag, written before its title as "[tag] title" by
 * {@link #addInfoToCell}: the register name (or number) of an Aspro column, "C&lt;n&gt;" for a
 * common. {@link #buildInfoVector} gives the tags and {@link #buildTitlesVector} the titles.
 * <p>
 * The cell separator follows the format: ";" for ".csv", ".aspro" or no format, a tab for ".xls"
 * and ".xlsx". The header and data ranges (rows of the source file, 0-based) and the blank
 * replacement string ({@link #setStringSeparator}) are read by the importers.
 */
public class DataTransfer {

	/** Ends each data row. */
	public final String rowSeparator_ = "\n";

	private static final String TAG_START = "[";
	private static final String TAG_END = "] ";

	private final String format_;
	private String fileName_;
	private String cellSeparator_;
	private String stringSeparator_ = "_";
	private boolean stringSeparatorSet_ = false;
	private StringBuffer header_ = new StringBuffer();
	private StringBuffer data_ = new StringBuffer();
	private int headerFrom_ = 0;
	private int headerTo_ = 0;
	private int dataFrom_ = 1;
	private int dataTo_ = -1;

	/**
	 * A table without format: cells separated by ";".
	 */
	public DataTransfer() {
		this(null);
	}

	/**
	 * @param format the file format with its dot (".csv", ".xls", ".xlsx", ".aspro")
	 */
	public DataTransfer(String format) {
		format_ = format;
		cellSeparator_ = (".xls".equals(format) || ".xlsx".equals(format)) ? "\t" : ";";
	}

	/** @return the file format given at construction (with its dot), or null */
	public String getFormat() {
		return format_;
	}

	public void setFileName(String fileName) {
		fileName_ = fileName;
	}

	/** @return the file to write (exporters) or read (importers) */
	public String getFileName() {
		return fileName_;
	}

	public String getCellSeparator() {
		return cellSeparator_;
	}

	/**
	 * Changes the cell separator; the header and the rows already held are written again with it.
	 */
	public void setCellSeparator(String separator) {
		if (separator == null || separator.length() == 0 || separator.equals(cellSeparator_)) {
			return;
		}
		String[] header = getHeaderCells();
		List<String[]> rows = new ArrayList<String[]>();
		for (String row : getDataRows()) {
			rows.add(getDataCells(row));
		}
		cellSeparator_ = separator;
		// The header buffer is kept: a caller may hold it
		header_.setLength(0);
		header_.append(buildRow(header));
		data_ = new StringBuffer();
		for (String[] cells : rows) {
			addDataRow(new StringBuffer(buildRow(cells)));
		}
	}

	/**
	 * The blank replacement string: what a blank of a profile name (first cell of a row) is
	 * replaced with.
	 */
	public String getStringSeparator() {
		return stringSeparator_;
	}

	public void setStringSeparator(String stringSeparator) {
		stringSeparator_ = stringSeparator == null ? "" : stringSeparator;
		stringSeparatorSet_ = true;
	}

	/** @return whether the blank replacement string was given (the importers then apply it) */
	boolean isStringSeparatorSet() {
		return stringSeparatorSet_;
	}

	/**
	 * Rows of the source file (0-based, bounds included) holding the header; an end before the
	 * start means the start row alone.
	 */
	public void setHeaderFromTo(int from, int to) {
		headerFrom_ = from;
		headerTo_ = to;
	}

	/**
	 * Rows of the source file (0-based, bounds included) holding the data; a negative end means
	 * up to the last row.
	 */
	public void setDataFromTo(int from, int to) {
		dataFrom_ = from;
		dataTo_ = to;
	}

	int getHeaderFrom() {
		return headerFrom_;
	}

	int getHeaderTo() {
		return headerTo_ < headerFrom_ ? headerFrom_ : headerTo_;
	}

	int getDataFrom() {
		return dataFrom_;
	}

	int getDataTo() {
		return dataTo_;
	}

	// ------------------------------------------------------------------------------------------
	// Building
	// ------------------------------------------------------------------------------------------

	/** @return the header row (live): cells are added to it with {@link #addCell} */
	public StringBuffer getHeader() {
		return header_;
	}

	/**
	 * Adds the cells of the row to the header.
	 */
	public void addHeaderRow(StringBuffer row) {
		header_.append(row);
	}

	/**
	 * Tags a header cell: "Depth" tagged "R5" becomes "[R5] Depth". An empty tag leaves the cell
	 * as it is.
	 */
	public void addInfoToCell(StringBuffer cell, String info) {
		if (info == null || info.length() == 0) {
			return;
		}
		cell.insert(0, TAG_START + info + TAG_END);
	}

	/**
	 * Adds a cell at the end of the row (a null value gives an empty cell).
	 */
	public void addCell(StringBuffer row, String cell) {
		row.append(DelimitedText.quote(cell, cellSeparator_)).append(cellSeparator_);
	}

	/**
	 * Adds a row at the end of the data.
	 */
	public void addDataRow(StringBuffer row) {
		data_.append(row).append(rowSeparator_);
	}

	/** @return the text of a row holding these cells */
	public String buildRow(String[] cells) {
		StringBuffer row = new StringBuffer();
		for (String cell : cells) {
			addCell(row, cell);
		}
		return row.toString();
	}

	/**
	 * Replaces the data: rows, each followed by {@link #rowSeparator_} (as {@link #getDataRows}
	 * gives them).
	 */
	public void setData(StringBuffer data) {
		data_ = new StringBuffer(data);
	}

	/**
	 * Replaces the row at that index (0-based) of the data.
	 */
	public void replaceDataRow(String row, int index) {
		String[] rows = getDataRows();
		rows[index] = row;
		StringBuffer data = new StringBuffer();
		for (String r : rows) {
			data.append(r).append(rowSeparator_);
		}
		data_ = data;
	}

	// ------------------------------------------------------------------------------------------
	// Reading
	// ------------------------------------------------------------------------------------------

	/** @return the number of header cells */
	public int getHeaderSize() {
		return getHeaderCells().length;
	}

	/** @return the titles of the header cells (their tags removed) */
	public String[] getTitlesArray() {
		String[] cells = getHeaderCells();
		String[] titles = new String[cells.length];
		for (int i = 0; i < cells.length; i++) {
			titles[i] = titleOf(cells[i]);
		}
		return titles;
	}

	/** @return the titles of the header cells (their tags removed) */
	public Vector<String> buildTitlesVector() {
		Vector<String> titles = new Vector<String>();
		for (String title : getTitlesArray()) {
			titles.add(title);
		}
		return titles;
	}

	/** @return the tags of the header cells ("" for an untagged cell) */
	public Vector<String> buildInfoVector() {
		Vector<String> infos = new Vector<String>();
		for (String cell : getHeaderCells()) {
			infos.add(infoOf(cell));
		}
		return infos;
	}

	/** @return the data rows, as text */
	public String[] getDataRows() {
		List<String> rows = DelimitedText.split(data_.toString(), rowSeparator_, cellSeparator_);
		// Every row ends with the separator: the piece after the last one is empty
		rows.remove(rows.size() - 1);
		return rows.toArray(new String[rows.size()]);
	}

	/** @return the number of data rows */
	public int getDataRowSize() {
		return getDataRows().length;
	}

	/** @return the values of the cells of a row */
	public String[] getDataCells(String row) {
		return rowCellsWith(row, cellSeparator_);
	}

	/** @return the cell values of every data row */
	public Vector<Vector<String>> buildDataVectors() {
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		for (String row : getDataRows()) {
			Vector<String> cells = new Vector<String>();
			for (String cell : getDataCells(row)) {
				cells.add(cell);
			}
			rows.add(cells);
		}
		return rows;
	}

	/** @return the header cells as held (tags included) */
	String[] getHeaderCells() {
		return rowCellsWith(header_.toString(), cellSeparator_);
	}

	/** @return the tag of a header cell, "" when it has none */
	static String infoOf(String cell) {
		if (cell.startsWith(TAG_START)) {
			int end = cell.indexOf(TAG_END);
			if (end > 0) {
				return cell.substring(TAG_START.length(), end);
			}
			if (cell.endsWith("]")) {
				return cell.substring(TAG_START.length(), cell.length() - 1);
			}
		}
		return "";
	}

	/** @return the title of a header cell: the cell without its tag */
	static String titleOf(String cell) {
		if (cell.startsWith(TAG_START)) {
			int end = cell.indexOf(TAG_END);
			if (end > 0) {
				return cell.substring(end + TAG_END.length());
			}
			if (cell.endsWith("]")) {
				return "";
			}
		}
		return cell;
	}

	/**
	 * @return the cells of a row written with that separator: the piece after the separator
	 *         ending the last cell is not a cell
	 */
	private static String[] rowCellsWith(String row, String separator) {
		if (row.length() == 0 || separator == null) {
			return new String[0];
		}
		String[] cells = DelimitedText.splitCells(row, separator);
		if (row.endsWith(separator) && cells.length > 0 && cells[cells.length - 1].length() == 0) {
			String[] trimmed = new String[cells.length - 1];
			System.arraycopy(cells, 0, trimmed, 0, trimmed.length);
			return trimmed;
		}
		return cells;
	}

	@Override
	public String toString() {
		return "DataTransfer[" + format_ + ", " + fileName_ + ", " + getHeaderSize() + " columns, "
				+ getDataRowSize() + " rows]";
	}
}
