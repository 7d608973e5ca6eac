/*
 * Serializable record of a view identifier, a table identifier and a name, each read and written
 * through a plain getter and setter. With no constructor declared, both ints start at 0 and the
 * name starts null until set.
 */
package com.rentatix.geodesk.data;

import java.io.Serializable;

public class AsproView implements Serializable {
	private static final long serialVersionUID = 1193895824517085770L;
	private int ident_view;
	private int ident_table;
	private String name;

	public int getIdent_view() {
		return this.ident_view;
	}

	public void setIdent_view(int ident_view) {
		this.ident_view = ident_view;
	}

	public int getIdent_table() {
		return this.ident_table;
	}

	public void setIdent_table(int ident_table) {
		this.ident_table = ident_table;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
