/*
 * Serializable bean for one transfer entry: long id and job id, int upload, download and error
 * values, a queue name and a message. Field names end in an underscore that the accessors drop, so
 * setId writes id_ and getJobid reads jobid_.
 */
package com.rentatix.geodesk.vpmdata;

import java.io.Serializable;

public class VPMTransfers implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id_;

	private long jobid_;

	private int upload_;

	private int download_;

	private String queue_;

	/**
	 * Int value, 0 until set; the text of the message is kept separately in message_.
	 */
	private int error_;

	private String message_;

	public VPMTransfers() {

	}

	public long getId() {
		return id_;
	}

	public void setId(final long id) {
		id_ = id;
	}

	public long getJobid() {
		return jobid_;
	}

	public void setJobid(final long jobid) {
		jobid_ = jobid;
	}

	public int getUpload() {
		return upload_;
	}

	public void setUpload(final int upload) {
		upload_ = upload;
	}

	public int getDownload() {
		return download_;
	}

	public void setDownload(final int download) {
		download_ = download;
	}

	public String getQueue() {
		return queue_;
	}

	public void setQueue(final String queue) {
		queue_ = queue;
	}

	public int getError() {
		return error_;
	}

	public void setError(final int error) {
		error_ = error;
	}

	public String getMessage() {
		return message_;
	}

	public void setMessage(final String message) {
		message_ = message;
	}
}
