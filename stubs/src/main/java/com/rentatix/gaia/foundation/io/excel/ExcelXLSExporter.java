// Stand-in for the maker's framework class ExcelXLSExporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.excel;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.gaia.foundation.io.GeoExporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.apache.log4j.Logger;

/**
 * Writes a data transfer as an Excel workbook (with POI): .xlsx when the data transfer's format
 * (or, without format, the file name) says so, else .xls. The header is the first row and every
 * cell is written as text. Columns past the width of a sheet (256 in .xls, 16384 in .xlsx) go on
 * to the next sheet, side by side, as {@link ExcelXLSImporter} merges them back.
 */
public class ExcelXLSExporter extends GeoExporter {

	private static final Logger LOGGER = Logger.getLogger(ExcelXLSExporter.class);

	/**
	 * @param data the data to write, or null when given later with setData
	 */
	public ExcelXLSExporter(DataTransfer data) {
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
		DataTransfer data = getData();
		String fileName = data.getFileName();
		boolean xlsx = data.getFormat() != null ? ".xlsx".equals(data.getFormat()) : fileName.endsWith(".xlsx");
		SpreadsheetVersion version = xlsx ? SpreadsheetVersion.EXCEL2007 : SpreadsheetVersion.EXCEL97;

		List<String[]> rows = new ArrayList<String[]>();
		if (data.getHeaderSize() > 0) {
			rows.add(data.getDataCells(data.getHeader().toString()));
		}
		for (String row : data.getDataRows()) {
			rows.add(data.getDataCells(row));
		}
		if (rows.size() > version.getMaxRows()) {
			return Status.fromError(rows.size() + " rows: more than a " + (xlsx ? ".xlsx" : ".xls") + " sheet holds ("
					+ version.getMaxRows() + ")");
		}
		int width = 1;
		for (String[] cells : rows) {
			width = Math.max(width, cells.length);
		}
		int sheetWidth = version.getMaxColumns();
		int sheetCount = (width + sheetWidth - 1) / sheetWidth;

		Workbook workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
		OutputStream out = null;
		try {
			List<Sheet> sheets = new ArrayList<Sheet>();
			for (int s = 0; s < sheetCount; s++) {
				sheets.add(workbook.createSheet("Sheet" + (s + 1)));
			}
			for (int r = 0; r < rows.size(); r++) {
				if (progress(tracker, r, rows.size())) {
					return canceled(fileName);
				}
				String[] cells = rows.get(r);
				Row row = null;
				int rowSheet = -1;
				for (int c = 0; c < cells.length; c++) {
					int s = c / sheetWidth;
					if (s != rowSheet) {
						row = sheets.get(s).createRow(r);
						rowSheet = s;
					}
					if (cells[c] != null && cells[c].length() > 0) {
						row.createCell(c % sheetWidth).setCellValue(cells[c]);
					}
				}
			}
			out = new FileOutputStream(new File(fileName));
			workbook.write(out);
			return Status.fromSuccess();
		} catch (IOException e) {
			LOGGER.error("Cannot write " + fileName, e);
			return Status.fromErrorType("Cannot write " + fileName + ": " + e.getMessage(), Status.IO_ERROR);
		} catch (RuntimeException e) {
			LOGGER.error("Cannot export to " + fileName, e);
			return Status.fromException(e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				workbook.close();
			} catch (IOException e) {
				LOGGER.warn("Cannot close " + fileName, e);
			}
		}
	}
}
