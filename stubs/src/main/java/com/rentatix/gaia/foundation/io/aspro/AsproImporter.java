// Stand-in for the maker's framework class AsproImporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.aspro;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.gaia.foundation.io.TextImporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Reads an Aspro table (.aspro) as {@link AsproExporter} writes it, the cell delimiter (";", tab
 * or ",") found from the header line; blank lines are left out.
 * <ul>
 * <li>The header line: commons (cells tagged "C&lt;n&gt;") and registers (the other cells). A
 * register tagged with a number n is register "R&lt;n&gt;", one tagged otherwise keeps its tag as
 * name, an untagged one is named after its rank among the registers ("R1", "R2"...).</li>
 * <li>The COMMON line (first cell "COMMON"), when there is one, holds the values of the commons:
 * it is not a profile, and the commons are not imported.</li>
 * <li>Every other line is a profile: the values of the registers, in order.</li>
 * </ul>
 * The data transfer gets a header cell per register, "[R&lt;n&gt;] description", and a row per
 * profile, as wide as the header. Blanks in profile names are replaced with the blank replacement
 * string when one is set ({@link #setStringChangeBlank}), and counted.
 */
public class AsproImporter extends TextImporter {

	private static final String COMMON_LINE = "COMMON";

	private static final Pattern COMMON_TAG = Pattern.compile("[Cc]\\d+");
	private static final Pattern REGISTER_NUMBER = Pattern.compile("\\d+");

	private String stringChangeBlank_ = null;
	private int nbBlankRegisters_ = 0;

	public AsproImporter(File file) {
		super(file, ".aspro", ";");
	}

	/**
	 * @param stringChangeBlank what blanks in profile names are replaced with; null or "" keeps
	 *            them
	 */
	public void setStringChangeBlank(String stringChangeBlank) {
		stringChangeBlank_ = stringChangeBlank;
	}

	/**
	 * @return the number of profile names whose blanks were replaced by the last import
	 */
	public int getNbBlankRegisters() {
		return nbBlankRegisters_;
	}

	@Override
	public Status doImport(ProgressTracker tracker) {
		List<String> records;
		try {
			records = getRecords();
		} catch (IOException e) {
			return Status.fromErrorType("Cannot read " + getFile() + ": " + e.getMessage(), Status.IO_ERROR);
		}
		setDelimiter(detectDelimiter(records, ";"));
		clear();
		nbBlankRegisters_ = 0;
		DataTransfer dt = getDataToTransfert();

		int first = 0;
		while (first < records.size() && records.get(first).trim().length() == 0) {
			first++;
		}
		if (first == records.size()) {
			return Status.fromError(getFile().getName() + " is empty: no header line");
		}

		// Header: tags and titles of its cells
		DataTransfer headerCells = new DataTransfer(".aspro");
		for (String cell : withoutTrailingEmptyCells(splitRecord(records.get(first)), 0)) {
			headerCells.addCell(headerCells.getHeader(), cell.trim());
		}
		Vector<String> tags = headerCells.buildInfoVector();
		Vector<String> titles = headerCells.buildTitlesVector();
		if (isCommonsHeader(titles)) {
			return Status.fromError(getFile().getName() + " holds the commons of a parameter table, not an Aspro table");
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tags.size(); i++) {
			String tag = tags.get(i);
			if (COMMON_TAG.matcher(tag).matches()) {
				continue;
			}
			String name;
			if (tag.length() == 0) {
				name = "R" + (names.size() + 1);
			} else if (REGISTER_NUMBER.matcher(tag).matches()) {
				name = "R" + Integer.parseInt(tag);
			} else {
				name = tag;
			}
			names.add(name);
			StringBuffer cell = new StringBuffer(titles.get(i));
			dt.addInfoToCell(cell, name);
			dt.addCell(dt.getHeader(), cell.toString());
		}
		int width = names.size();

		// Profiles
		int longRows = 0;
		int count = records.size() - first - 1;
		for (int r = first + 1; r < records.size(); r++) {
			if (tracker != null && (r - first - 1) % 200 == 0) {
				if (tracker.isCanceled()) {
					clear();
					return Status.fromErrorType("Import of " + getFile().getName() + " canceled", Status.INTERRUPTED_OPERATION);
				}
				tracker.setProgress("Reading profile " + (r - first), 100 * (r - first - 1) / count);
			}
			String[] cells = withoutTrailingEmptyCells(splitRecord(records.get(r)), 0);
			if (cells.length == 0 || COMMON_LINE.equalsIgnoreCase(cells[0].trim())) {
				continue;
			}
			if (cells.length > width) {
				longRows++;
				String[] kept = new String[width];
				System.arraycopy(cells, 0, kept, 0, width);
				cells = kept;
			} else if (cells.length < width) {
				cells = padded(cells, width);
			}
			if (cells.length > 0 && stringChangeBlank_ != null && stringChangeBlank_.length() > 0
					&& cells[0].indexOf(' ') >= 0) {
				cells[0] = cells[0].replace(" ", stringChangeBlank_);
				nbBlankRegisters_++;
			}
			dt.addDataRow(new StringBuffer(dt.buildRow(cells)));
		}
		if (longRows > 0) {
			String msg = longRows + " profiles of " + getFile().getName() + " have more values than registers (" + width
					+ "): the extra values were left out";
			Status status = Status.fromWarning(msg);
			status.setDetailedHTMLMsg("<html>" + msg + ".</html>");
			return status;
		}
		return Status.fromSuccess();
	}

	private static boolean isCommonsHeader(List<String> titles) {
		if (titles.size() < 4) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			if (!CommonImporter.COMMONS_LABEL[i].equalsIgnoreCase(titles.get(i))) {
				return false;
			}
		}
		return true;
	}
}
