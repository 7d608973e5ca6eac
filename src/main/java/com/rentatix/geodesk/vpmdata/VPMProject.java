/*
 * Serializable bean for a project record whose seven values are all strings, including two hosts,
 * a client name, a version and a default queue name. It is filled through setters after the
 * no-argument constructor, and no accessor converts or checks a value.
 */
package com.rentatix.geodesk.vpmdata;

import java.io.Serializable;

public class VPMProject implements Serializable {
	private static final long serialVersionUID = 6207046584613767688L;

	private String project;

	private String centre;

	private String filehost;

	private String client_name;

	private String datahost;

	/**
	 * Stored as text, so versions compare only as strings.
	 */
	private String tl_version;

	private String defaultqueuename;

	public VPMProject() {

	}

	public String getProject() {
		return project;
	}

	public void setProject(final String project) {
		this.project = project;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(final String centre) {
		this.centre = centre;
	}

	public String getFilehost() {
		return filehost;
	}

	public void setFilehost(final String filehost) {
		this.filehost = filehost;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(final String client_name) {
		this.client_name = client_name;
	}

	public String getDatahost() {
		return datahost;
	}

	public void setDatahost(final String datahost) {
		this.datahost = datahost;
	}

	public String getTl_version() {
		return tl_version;
	}

	public void setTl_version(final String tl_version) {
		this.tl_version = tl_version;
	}

	public String getDefaultqueuename() {
		return defaultqueuename;
	}

	public void setDefaultqueuename(final String defaultqueuename) {
		this.defaultqueuename = defaultqueuename;
	}
}
