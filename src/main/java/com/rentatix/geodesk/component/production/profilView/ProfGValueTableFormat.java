/*
 * Lays out ProfGValue rows as three columns (Name, Description, Value), and only Value can be
 * edited. An edit writes the new text into the row, then passes the row to the view's controller
 * to be saved.
 */
package com.rentatix.geodesk.component.production.profilView;

import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.component.datatable.impl.SimpleDataTableFormat;

import java.util.Arrays;
import java.util.List;

/**
 * Table of values format.
 *
 */
public class ProfGValueTableFormat extends SimpleDataTableFormat<ProfGValue>
		 {

	/**
	 * Columns description of Values table.
	 */
	private static final List<ColumnDesc> COLUMNS = Arrays
			.asList(new SimpleDataTableFormat.ColumnDesc[] {
					new ColumnDesc(String.class, "Name", PropertyTypes.STRING),
					new ColumnDesc(String.class, "Description",
							PropertyTypes.STRING),
					new ColumnDesc(String.class, "Value", PropertyTypes.STRING) });

	/** the view **/
	private ProfGValueView view_;

	/**
	 * The view is kept so that an edit can reach its controller.
	 */
	public ProfGValueTableFormat(ProfGValueView view) {
		super(COLUMNS);
		view_ = view;
	}

	@Override
	public Object getColumnValue(ProfGValue reg, int column) {
		// Indexes follow the order of COLUMNS; any other index gives null.
		switch (column) {
		case 0:
			return reg.getName();
		case 1:
			return reg.getDescription();
		case 2:
			return reg.getValue();

		default:
			return null;
		}
	}

	@Override
	public boolean isEditable(ProfGValue regVal, int column) {
		if (column == 2) {
			return true;
		}
		return false;
	}

	@Override
	public ProfGValue setColumnValue(ProfGValue regValue,
			Object editedValue, int column) {
		switch (column) {
		// The cast assumes the cell editor supplies a String.
		case 2:
			regValue.setValue((String) editedValue);
			break;

		default:
			break;
		}

		// The view's controller must be a ProfGValueCtrl; the same row is returned whether or not
		// the save succeeded.
		ProfGValueCtrl ctrl = (ProfGValueCtrl) view_
				.getController();
		ctrl.updateTable(regValue);

		return regValue;
	}

	/**
	 * @return The view.
	 */
	public ProfGValueView getView() {
		return view_;
	}

	/**
	 * @param view
	 *            The view to set.
	 */
	public void setView(ProfGValueView view) {
		view_ = view;
	}

}
