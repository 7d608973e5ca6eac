package com.rentatix.geodesk.component.production.profilView;

/**
 * Profil value.
 *
 */
public class ProfGValue {
	/** Name. */
	private String name_;
	/** Description. */
	private String description_;
	/** Value. */
	private String value_;
	/** Index of the row. */
	private int indRegister_;

	/**
	 * Constructor.
	 */
	public ProfGValue() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            Name.
	 * @param description
	 *            Description.
	 * @param value
	 *            Value.
	 * @param indexReg
	 *            Index of the row.
	 */
	public ProfGValue(String name, String description, String value,
			int indexReg) {
		super();
		// The row index must match this register's position in the list from getAsproRegisters,
		// because ProfGValueCtrl.updateTable uses it to pick the register to store.
		name_ = name;
		description_ = description;
		value_ = value;
		indRegister_ = indexReg;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name_;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		name_ = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description_;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		description_ = description;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value_;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		value_ = value;
	}

	/**
	 * @return the number of row
	 */
	public int getRow() {
		// Returns the register index given at construction or through setRow, not a position in
		// the displayed (possibly sorted) table.
		return indRegister_;
	}

	/**
	 * @param row
	 *            the row index to set
	 */
	public void setRow(int row) {
		indRegister_ = row;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The row index is left out. Each field ends with a newline, and a null field prints as
		// "null".
		StringBuilder builder = new StringBuilder();
		builder.append("Name: ").append(name_).append("\n");
		builder.append("Description: ").append(description_).append("\n");
		builder.append("Value: ").append(value_).append("\n");

		return builder.toString();
	}
}
