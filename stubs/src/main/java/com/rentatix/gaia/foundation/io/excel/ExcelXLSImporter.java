// Stand-in for the maker's framework class ExcelXLSImporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.excel;

import com.rentatix.gaia.foundation.io.DelimitedText;
import com.rentatix.gaia.foundation.io.GeoImporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import org.apache.log4j.Logger;

/**
 * Reads an Excel workbook (.xls or .xlsx, with POI) into a data transfer of that format, with the
 * header and data ranges set on it.
 * <p>
 * The sheets holding rows are merged horizontally: row i is row i of the first sheet, followed by
 * row i of the next, each sheet as wide as its widest row. When the sheets have different numbers
 * of rows, only as many rows as the shortest has are read. A cell reads as Excel shows it (formula
 * cells by their value, numbers with a "." as decimal separator). The samples show the rows with
 * their cells separated by tabs.
 */
public class ExcelXLSImporter extends GeoImporter {

	private static final Logger LOGGER = Logger.getLogger(ExcelXLSImporter.class);

	private static final String SEPARATOR = "\t";

	/**
	 * @param file the workbook
	 * @param format ".xls" or ".xlsx"
	 */
	public ExcelXLSImporter(File file, String format) {
		super(file, format);
	}

	@Override
	protected List<String> readRecords(File file) throws IOException {
		Workbook workbook;
		try {
			workbook = WorkbookFactory.create(file, null, true);
		} catch (InvalidFormatException e) {
			throw new IOException(file + " is not an Excel workbook: " + e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new IOException("Cannot open the workbook " + file + ": " + e.getMessage(), e);
		}
		try {
			DataFormatter formatter = new DataFormatter(Locale.ROOT);
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();

			List<Sheet> sheets = new ArrayList<Sheet>();
			List<Integer> widths = new ArrayList<Integer>();
			int rowCount = -1;
			for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
				Sheet sheet = workbook.getSheetAt(s);
				if (sheet.getPhysicalNumberOfRows() == 0) {
					continue;
				}
				int width = 0;
				for (Row row : sheet) {
					width = Math.max(width, row.getLastCellNum());
				}
				sheets.add(sheet);
				widths.add(width);
				int rows = sheet.getLastRowNum() + 1;
				rowCount = rowCount < 0 ? rows : Math.min(rowCount, rows);
			}

			List<String> records = new ArrayList<String>();
			for (int r = 0; r < rowCount; r++) {
				List<String> cells = new ArrayList<String>();
				for (int s = 0; s < sheets.size(); s++) {
					Row row = sheets.get(s).getRow(r);
					int width = widths.get(s);
					for (int c = 0; c < width; c++) {
						cells.add(text(row == null ? null : row.getCell(c), formatter, evaluator));
					}
				}
				int length = cells.size();
				while (length > 0 && cells.get(length - 1).length() == 0) {
					length--;
				}
				StringBuilder record = new StringBuilder();
				for (int c = 0; c < length; c++) {
					if (c > 0) {
						record.append(SEPARATOR);
					}
					record.append(DelimitedText.quote(cells.get(c), SEPARATOR));
				}
				records.add(record.toString());
			}
			return records;
		} finally {
			workbook.close();
		}
	}

	private static String text(Cell cell, DataFormatter formatter, FormulaEvaluator evaluator) {
		if (cell == null) {
			return "";
		}
		try {
			return formatter.formatCellValue(cell, evaluator);
		} catch (RuntimeException e) {
			LOGGER.warn("Cannot evaluate cell " + cell.getAddress() + ": " + e.getMessage());
			return cell.toString();
		}
	}

	@Override
	protected String[] splitRecord(String record) {
		return DelimitedText.splitCells(record, SEPARATOR);
	}
}
