package com.rentatix.geodesk.tablescsv;

import java.util.List;

/**
 * One line of a CSV table: its values in column order, the first being the profile name.
 */
public class ProfilCsv {

	private List<String> values_;

	public ProfilCsv (){ }

	public List<String> getValues() {
		return values_;
	}

	public void setValues(List<String> values) {
		this.values_ = values;
	}
}
