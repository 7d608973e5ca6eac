/*
 * Serializable holder linking a parent job number to a child job number, with follow_parent kept
 * as a string. It is created empty and filled field by field through setters, with no checks on
 * the values.
 */
package com.rentatix.geodesk.vpmdata;

import java.io.Serializable;

public class VPMJobDep implements Serializable {
	private static final long serialVersionUID = -6543732710368489585L;

	private int parent_job;

	private int child_job;

	private String follow_parent;

	public VPMJobDep() {

	}

	public int getParent_job() {
		return parent_job;
	}

	public void setParent_job(final int parent_job) {
		this.parent_job = parent_job;
	}

	public int getChild_job() {
		return child_job;
	}

	public void setChild_job(final int child_job) {
		this.child_job = child_job;
	}

	public String getFollow_parent() {
		return follow_parent;
	}

	public void setFollow_parent(final String follow_parent) {
		this.follow_parent = follow_parent;
	}
}
