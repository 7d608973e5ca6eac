/*
 * Serializable bean for a machine record: numeric id and change values, plus name and machine
 * strings. decommissioned and in_service are also stored as strings. It is created empty and
 * filled through setters one field at a time, and no method checks or links the values.
 */
package com.rentatix.geodesk.vpmdata;

import java.io.Serializable;

public class VPMMachine implements Serializable {
	private static final long serialVersionUID = 7890888054067991473L;

	private long change;

	private long id;

	private String name;

	/**
	 * Raw string; no code here reads it as a boolean.
	 */
	private String decommissioned;

	private String in_service;

	private String machine;

	public VPMMachine() {

	}

	public long getChange() {
		return change;
	}

	public void setChange(final long change) {
		this.change = change;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public String getDecommissioned() {
		return decommissioned;
	}

	public void setDecommissioned(final String decommissioned) {
		this.decommissioned = decommissioned;
	}

	public String getIn_service() {
		return in_service;
	}

	public void setIn_service(final String in_service) {
		this.in_service = in_service;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(final String machine) {
		this.machine = machine;
	}
}
