/*
 * Holds a numeric table identifier and a name, created empty, by id or by name plus id. Sorting
 * compares names only, while equality and hashing combine id and name, so two tables with the same
 * name but different ids compare as 0 yet are not equal.
 */
package com.rentatix.geodesk.data;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class AsproTable implements Named, Serializable, Comparable<AsproTable> {
	private static final long serialVersionUID = -3572399625314557593L;

	public static final String COLUMN_IDENT_TABLE = "ident_table";
	public static final String COLUMN_NAME = "name";

	private int ident_table;
	private String name;

	public AsproTable() {
		// With no arguments the name is null and the id is -1.
		this(null, -1);
	}

	public AsproTable(final int id) {
		this(null, id);
	}

	public AsproTable(final String name, final int id) {
		setIdent_table(id);
		setName(name);
	}

	public int getIdent_table() {
		return this.ident_table;
	}

	public void setIdent_table(final int ident_table) {
		this.ident_table = ident_table;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public int compareTo(final AsproTable o) {
		// A null argument returns -1, so this object sorts before null.
		return o == null ? -1 : compareNames(this.getName(), o.getName());
	}

	/**
	 * Null names sort first: (null, "a") gives -1, ("a", null) gives 1, and two nulls give 0.
	 */
	private static int compareNames(final String a, final String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}

	@Override
	public int hashCode() {
		final HashCodeBuilder hcb = new HashCodeBuilder();
		hcb.append(this.ident_table);
		hcb.append(this.name);
		return hcb.toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof AsproTable) {
			final AsproTable o = (AsproTable) obj;
			final EqualsBuilder eb = new EqualsBuilder();
			eb.append(this.getIdent_table(), o.getIdent_table());
			eb.append(this.getName(), o.getName());
			return eb.isEquals();
		}
		return false;
	}

	@Override
	public String toString() {
		// Id 3 with name "x" prints "3:x"; a null name prints "3:null".
		return String.valueOf(ident_table) + ':' + name;
	}

}
