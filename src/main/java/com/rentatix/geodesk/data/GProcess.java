package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * The Class GProcess. It is a simple placeholder for the "process" table value.
 */
public class GProcess implements Serializable {

	/** The ident_process. */
	private int ident_process;

	/** The name. */
	private String name;

	/**
	 * Don't forget to set id and name.
	 */
	public GProcess() {
	}

	/**
	 * Don't forget to set name.
	 * 
	 * @param id
	 *            process id
	 */
	public GProcess(final int id) {
		// Leaves the name null until setName is called.
		this(id, null);
	}

	/**
	 * Standard constructor.
	 * 
	 * @param id
	 *            id of the process
	 * @param name
	 *            name of the process
	 */
	public GProcess(final int id, final String name) {
		// No serialVersionUID is declared, so the JVM derives one from the class shape, and adding
		// or removing members changes it.
		ident_process = id;
		this.name = name;
	}

	/**
	 * Gets the ident_process.
	 * 
	 * @return the ident_process
	 */
	public int getIdent_process() {
		return ident_process;
	}

	/**
	 * Sets the ident_process.
	 * 
	 * @param ident_process
	 *            the ident_process
	 */
	public void setIdent_process(final int ident_process) {
		this.ident_process = ident_process;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the name
	 */
	public void setName(final String name) {
		this.name = name;
	}

}
