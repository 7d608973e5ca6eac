package com.rentatix.geodesk.component.parameter.view;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.SortTableTableModel;

/**
 * 
 * Table model for parameter
 *
 */

public class ParameterTableModel extends SortTableTableModel {
	
public ParameterTableModel(ParameterView view, String[] header){
		super(view, header);
	}

/**
 * Return the number of column in the table model (0 if unvalid data)
 * @return the number of column in the table model.
 */

@Override
public int getColumnCount() {
	int nbdata = _view.getNbData(); 
	if (nbdata > 0){
		// Six columns matches the header built in ParameterView. With no rows there are no columns
		// at all.
		return 6;
	} else {
		return 0;
	}
}

/**
 * Test if a cell can be edited
 * @param rindex the row
 * @param cindex the column
 * @return true if the cell can be edited (the parameter is owned by the user)
 */
public boolean isCellEditable(int rindex, int cindex) {	
	// _indexRV maps the displayed (sorted) row to the data row. Column 0 holds the lock value.
	Object data = _view.getData(_indexRV[rindex], 0);
	// Columns 0, 1 and 5 are never editable. Other columns are editable only when the lock value
	// equals the OS user name and the project is editable.
	if (cindex == 0 || cindex == 1 || cindex == 5 || !data.equals(System.getProperty("user.name"))) {
		return false;
	}
	else {
	GDContext context = (GDContext) _view.getContext();
	return context.isProjectEditable();
	}
}


}
