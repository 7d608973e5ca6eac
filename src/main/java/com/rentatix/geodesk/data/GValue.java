package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * The Class GValue. It is a simple placeholder for the "gvalue" table value.
 */
public class GValue implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The Constant COLUMN_IDENT_PROFILE. */
	public static final String COLUMN_IDENT_PROFILE = "ident_profile";

	/** The Constant COLUMN_IDENT_REGISTER. */
	public static final String COLUMN_IDENT_REGISTER = "ident_register";

	/** The Constant COLUMN_IDENT_TABLE. */
	public static final String COLUMN_IDENT_TABLE = "ident_table";

	/** The Constant COLUMN_VALUE. */
	public static final String COLUMN_VALUE = "value";

	/** The ident_profile. */
	private int ident_profile;

	/** The ident_register. */
	private int ident_register;

	/** The value. */
	private String value;

	/** The ident_table. */
	private int ident_table;

	/**
	 * Gets the ident_profile.
	 * 
	 * @return the ident_profile
	 */
	public int getIdent_profile() {
		// The COLUMN_ constants match the field names ident_profile, ident_register, ident_table
		// and value, so rename both together. Unset ids read 0.
		return ident_profile;
	}

	/**
	 * Sets the ident_profile.
	 * 
	 * @param ident_profile
	 *            the ident_profile
	 */
	public void setIdent_profile(final int ident_profile) {
		this.ident_profile = ident_profile;
	}

	/**
	 * Gets the ident_table.
	 * 
	 * @return the ident_table
	 */
	public int getIdent_table() {
		return ident_table;
	}

	/**
	 * Sets the ident_table.
	 * 
	 * @param ident_table
	 *            the ident_table
	 */
	public void setIdent_table(final int ident_table) {
		this.ident_table = ident_table;
	}

	/**
	 * Gets the ident_register.
	 * 
	 * @return the ident_register
	 */
	public int getIdent_register() {
		return ident_register;
	}

	/**
	 * Sets the ident_register.
	 * 
	 * @param ident_register
	 *            the ident_register
	 */
	public void setIdent_register(final int ident_register) {
		this.ident_register = ident_register;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            the value
	 */
	public void setValue(final String value) {
		// The value is held as a String whatever it holds, and null is stored as given.
		this.value = value;
	}

}
