// Stand-in for the maker's framework class GeoExporter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;

/**
 * Writes a {@link DataTransfer} (header and data rows) to the file it names. An exporter may be
 * used again with other data ({@link #setData}). It reports progress to the tracker, stops when
 * the tracker is canceled and marks the tracker failed when the export fails, but leaves ending a
 * successful tracker to its caller (who may export more with it).
 */
public abstract class GeoExporter {

	private DataTransfer data_;

	/**
	 * @param data the data to write, or null when given later with {@link #setData}
	 */
	protected GeoExporter(DataTransfer data) {
		data_ = data;
	}

	/**
	 * Replaces the data to write.
	 */
	public void setData(DataTransfer data) {
		data_ = data;
	}

	/** @return the data to write */
	protected DataTransfer getData() {
		return data_;
	}

	/**
	 * Writes the data to the file named by the data transfer.
	 *
	 * @param tracker the tracker of the export (progress, cancel), or null
	 */
	public abstract Status doExport(ProgressTracker tracker);

	/**
	 * @return a failure when there is no data or no file name, else null
	 */
	protected Status checkData() {
		if (data_ == null) {
			return Status.fromErrorType("Nothing to export", Status.CONFIGURATION_ERROR);
		}
		if (data_.getFileName() == null || data_.getFileName().length() == 0) {
			return Status.fromErrorType("No file to export to", Status.CONFIGURATION_ERROR);
		}
		return null;
	}

	/**
	 * Reports the progress of row i of n; true when the tracker asks to stop.
	 */
	protected static boolean progress(ProgressTracker tracker, int i, int n) {
		if (tracker == null) {
			return false;
		}
		if (tracker.isCanceled()) {
			return true;
		}
		if (i % 200 == 0) {
			tracker.setProgress("Writing row " + (i + 1) + " of " + n, n == 0 ? 100 : 100 * i / n);
		}
		return false;
	}

	/**
	 * Marks the tracker failed when the export failed (not when it was canceled).
	 *
	 * @return the status
	 */
	protected static Status report(ProgressTracker tracker, Status status) {
		if (tracker != null && status.hasFailed() && !tracker.isCanceled()) {
			tracker.setFailure(status.getShortMsg());
		}
		return status;
	}

	/**
	 * @return the status of an export stopped by the tracker
	 */
	protected static Status canceled(String fileName) {
		return Status.fromErrorType("Export to " + fileName + " canceled", Status.INTERRUPTED_OPERATION);
	}
}
