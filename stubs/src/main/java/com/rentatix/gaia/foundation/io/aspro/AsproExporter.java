// Stand-in for the maker's framework class AsproExporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.aspro;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.gaia.foundation.io.TextExporter;

import java.io.PrintWriter;

/**
 * Writes an Aspro table (.aspro): UTF-8 text, cells separated by the data transfer's separator
 * (";" unless set), quoted when needed.
 * <ul>
 * <li>the header line: a cell per common ("[C&lt;n&gt;] description"), then a cell per register
 * ("[&lt;register number&gt;] description");</li>
 * <li>when there are commons, the COMMON line: "COMMON", then the value of each common;</li>
 * <li>a line per profile: the value of each register, in header order.</li>
 * </ul>
 * {@link AsproImporter} reads it back.
 */
public class AsproExporter extends TextExporter {

	/**
	 * @param data the table to write, or null when given later with setData
	 */
	public AsproExporter(DataTransfer data) {
		super(data);
	}

	/**
	 * Writes the table to the writer (e.g. an entry of an archive), which is flushed but left
	 * open; the data transfer's file name is not used.
	 *
	 * @param tracker the tracker of the export (progress, cancel), or null
	 */
	public Status doExport(ProgressTracker tracker, PrintWriter writer) {
		return report(tracker, write(tracker, writer));
	}
}
