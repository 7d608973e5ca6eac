/*
 * Serializable record of an association set identifier, a name and a table identifier, each
 * exposed through a getter and setter. The ints start at 0 and the name starts null until the
 * setters are called.
 */
package com.rentatix.geodesk.data;

import java.io.Serializable;

public class AssociationSet implements Serializable {
	private static final long serialVersionUID = -2073164090528525411L;
	private int ident_associationSet;
	private String name;
	private int ident_table;

	public int getIdent_associationSet() {
		return this.ident_associationSet;
	}

	public void setIdent_associationSet(int ident_associationSet) {
		this.ident_associationSet = ident_associationSet;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIdent_table() {
		return this.ident_table;
	}

	public void setIdent_table(int ident_table) {
		this.ident_table = ident_table;
	}
}
