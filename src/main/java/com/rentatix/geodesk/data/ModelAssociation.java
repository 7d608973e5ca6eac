/*
 * Links an association set identifier to a task identifier through getters and setters, both
 * starting at 0.
 */
package com.rentatix.geodesk.data;

import java.io.Serializable;

public class ModelAssociation implements Serializable {
	/**
	 * Package-private fields, so code in this package can change them without the setters.
	 */
	int ident_associationSet;
	int ident_task;

	public ModelAssociation() {
	}

	public int getIdent_associationSet() {
		return ident_associationSet;
	}

	public void setIdent_associationSet(int ident_associationSet) {
		this.ident_associationSet = ident_associationSet;
	}

	public int getIdent_task() {
		return ident_task;
	}

	public void setIdent_task(int ident_task) {
		this.ident_task = ident_task;
	}

}
