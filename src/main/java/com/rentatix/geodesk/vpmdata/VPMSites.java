/*
 * Serializable bean for a site record: long id and change values, an int site number, and name and
 * logger strings, each set through setters.
 */
package com.rentatix.geodesk.vpmdata;

import java.io.Serializable;

public class VPMSites implements Serializable {
	/**
	 * Same number as VPMQueue's serialVersionUID. Java serialization also records the class name,
	 * so the two streams stay distinct.
	 */
	private static final long serialVersionUID = 2724890926364896601L;

	private long id;

	private long change;

	private int site;

	private String name;

	private String logger;

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public long getChange() {
		return change;
	}

	public void setChange(final long change) {
		this.change = change;
	}

	public int getSite() {
		return site;
	}

	public void setSite(final int site) {
		this.site = site;
	}

	public String getLogger() {
		return logger;
	}

	public void setLogger(final String logger) {
		this.logger = logger;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

}
