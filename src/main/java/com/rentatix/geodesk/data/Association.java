/*
 * Serializable record pairing an association identifier with an association set identifier through
 * plain getters and setters. Both ints start at 0 until set, since no constructor assigns them.
 */
package com.rentatix.geodesk.data;

import java.io.Serializable;

public class Association implements Serializable {
	private static final long serialVersionUID = -6123105580578079808L;
	private int ident_association;
	private int ident_associationSet;

	public int getIdent_association() {
		return this.ident_association;
	}

	public void setIdent_association(int ident_association) {
		this.ident_association = ident_association;
	}

	public int getIdent_associationSet() {
		return this.ident_associationSet;
	}

	public void setIdent_associationSet(int ident_associationSet) {
		this.ident_associationSet = ident_associationSet;
	}
}
