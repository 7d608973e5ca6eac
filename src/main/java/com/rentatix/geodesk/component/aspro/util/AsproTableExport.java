package com.rentatix.geodesk.component.aspro.util;

import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.util.List;

/**
 * Export Aspro table or Excel files.
 */
public abstract class AsproTableExport {

	/**
	 * Builds a data transfer object to export the Aspro table.
	 * 
	 * @param filename
	 *            the name of file to which the data will be exported
	 * @param tabcommons
	 *            the list of Common parameters
	 * @param asproModel
	 *            the model providing the values of Register and Profile
	 * @param profiles
	 *            the list of all Profile
	 * @param registers
	 *            the list of all Register
	 * @return the built data transfer object
	 */
	public static DataTransfer buildExportDataFromAspro(String filename, List<Common> tabcommons, AsproModel asproModel,
	        List<Profil> profiles, List<Register> registers) {

		DataTransfer dataToExport = new DataTransfer(".aspro");
		dataToExport.setFileName(filename);

		StringBuffer header = dataToExport.getHeader();

		// Without commons, the header has only register columns and no COMMON row is written.
		// Registers and profiles must never be null, since their sizes are read unconditionally.
		if (tabcommons != null) {
			int tabcommonsLength = tabcommons.size();
			for (int i = 0; i < tabcommonsLength; i++) {
				Common common = tabcommons.get(i);

				// Tag each header cell with the Common number
				Integer key = new Integer(common.getName().substring(1));

				String cell = common.getDescription() != null ? common.getDescription() : "";
				StringBuffer cellBuf = new StringBuffer(cell);
				// The tag is "C" plus the name after its first character, read as an integer, so
				// "C07" becomes "C7". A name whose remainder is not a number throws
				// NumberFormatException at the line above.
				dataToExport.addInfoToCell(cellBuf, key != null ? ("C" + key.intValue()) : "");

				dataToExport.addCell(header, cellBuf.toString());
			}
		}

		// Header layout is all common columns first, then one column per register, in list order.
		int nbcols = registers.size();
		int nbrows = profiles.size();

		for (int j = 0; j < nbcols; j++) {
			Register r = registers.get(j);
			// Register descriptions are not defaulted like common ones; a null description makes
			// the StringBuffer constructor throw NullPointerException.
			String cell = r.getDescription();
			StringBuffer cellBuf = new StringBuffer(cell);
			// The register tag is the name minus its first character, so "R12" becomes "12".
			dataToExport.addInfoToCell(cellBuf, r.getName().substring(1));

			dataToExport.addCell(header, cellBuf.toString());
		}

		if (tabcommons != null) {
			StringBuffer commonLine = new StringBuffer();

			// The COMMON row starts with its label cell and is written before any profile row.
			dataToExport.addCell(commonLine, "COMMON");
			int tabcommonsLength = tabcommons.size();
			for (int i = 0; i < tabcommonsLength; i++) {
				Common common = tabcommons.get(i);
				dataToExport.addCell(commonLine, common.getValue() != null ? common.getValue() : "");
			}
			dataToExport.addDataRow(commonLine);
		}

		// One data row per profile, one cell per register in register order. A missing value gives
		// an empty cell, so every row has the same cell count.
		for (int i = 0; i < nbrows; i++) {
			StringBuffer row = new StringBuffer();
			for (int j = 0; j < nbcols; j++) {
				Register register = registers.get(j);
				Profil profile = profiles.get(i);
				GValue val = asproModel.getTableValue(profile, register);
				String cell = (val != null ? val.getValue() : "");

				dataToExport.addCell(row, cell);

			}
			dataToExport.addDataRow(row);
		}

		return dataToExport;
	}

	/**
	 * Builds a data transfer object to export the Aspro table.
	 * 
	 * @param filename
	 *            the name of file to which the data will be exported
	 * @param tabcommons
	 *            the list of Common parameters
	 * @param profiles
	 *            the list of all Profile
	 * @param registers
	 *            the list of all Register
	 * @param values
	 *            the list of all values of Register and Profile
	 * @param sep
	 *            the split character between columns in the new file
	 * @return the built data transfer object
	 */
	public static DataTransfer buildExportDataFromAspro(String filename, List<Common> tabcommons,
	        List<Profil> profiles, List<Register> registers, List<GValue> values, String sep) {

		DataTransfer dataToExport = new DataTransfer();
		// With a null separator, the DataTransfer default separator is kept.
		if (sep != null) {
			dataToExport.setCellSeparator(sep);
		}
		dataToExport.setFileName(filename);

		StringBuffer header = dataToExport.getHeader();

		if (tabcommons != null) {
			int tabcommonsLength = tabcommons.size();
			for (int i = 0; i < tabcommonsLength; i++) {
				Common common = tabcommons.get(i);

				// Tag each header cell with the Common number
				Integer key = new Integer(common.getName().substring(1));

				String cell = common.getDescription() != null ? common.getDescription() : "";
				StringBuffer cellBuf = new StringBuffer(cell);
				dataToExport.addInfoToCell(cellBuf, key != null ? ("C" + key.intValue()) : "");

				dataToExport.addCell(header, cellBuf.toString());
			}
		}

		int nbcols = registers.size();
		int nbrows = profiles.size();

		for (int j = 0; j < nbcols; j++) {
			Register r = registers.get(j);
			String cell = r.getDescription();
			StringBuffer cellBuf = new StringBuffer(cell);
			dataToExport.addInfoToCell(cellBuf, r.getName().substring(1));

			dataToExport.addCell(header, cellBuf.toString());
		}

		if (tabcommons != null) {
			StringBuffer commonLine = new StringBuffer();

			dataToExport.addCell(commonLine, "COMMON");
			int tabcommonsLength = tabcommons.size();
			for (int i = 0; i < tabcommonsLength; i++) {
				Common common = tabcommons.get(i);
				dataToExport.addCell(commonLine, common.getValue() != null ? common.getValue() : "");
			}
			dataToExport.addDataRow(commonLine);
		}

		for (int i = 0; i < nbrows; i++) {
			StringBuffer row = new StringBuffer();
			Profil profile = profiles.get(i);
			int ident_pr = profile.getIdent_profile();

			for (int j = 0; j < nbcols; j++) {
				Register register = registers.get(j);
				int ident_register = register.getIdent_register();
				GValue value = null;

				// This is a linear scan, so the cost is profiles × registers × values. The first
				// value matching both idents wins and later duplicates are ignored. Values may be
				// null only when there are no profiles or no registers.
				for (GValue val : values) {
					if ((val.getIdent_profile() == ident_pr) && (val.getIdent_register() == ident_register)) {
						value = val;
						break;
					}
				}

				String cell = (value != null ? value.getValue() : "");

				dataToExport.addCell(row, cell);

			}
			dataToExport.addDataRow(row);
		}

		return dataToExport;
	}
}
