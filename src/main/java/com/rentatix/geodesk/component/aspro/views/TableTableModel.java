/*
 * Table model over a SortTableView that must be an AsproTableView. Column 0 is the reservation
 * owner, each later column is one register, and every column reports String as its class. Rows
 * come from the inherited _indexRV. A cell can be edited only when its owner is the current OS
 * user and the project is editable.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.SortTableTableModel;
import com.rentatix.geodesk.component.common.SortTableView;
import com.rentatix.geodesk.data.Register;

public class TableTableModel extends SortTableTableModel {
	public TableTableModel(SortTableView view) {
		super(view,null);
	}

	@Override
	public Class getColumnClass(int cindex) {
		return String.class;
	}
	
	public int getColumnCount() {
		// The view is cast on every call, so a view of any other type throws ClassCastException.
		return ((AsproTableView)_view).getColumnCount();
	}
	
	/**
	 * Column 0 holds the reservation owner, so model column n maps to register n - 1; cindex is
	 * already a model index.
	 */
	public String getColumnName(int cindex) {
		if (cindex==0) return "Owner#reservation";
		int index = cindex - 1;
		Register r=((AsproTableView)_view).getRegister(index);
		// The header is description and name joined by "#"; for example, description Depth and
		// name R1 give "Depth#R1".
		String value = r.getDescription()+ "#" + r.getName();
		return value;
	}

	public int getRowCount() {
		if (_indexRV != null) {
			// Before _indexRV is set the method returns -1, not 0.
			return _indexRV.length;
		}
		else return -1;
	}
	

	public boolean isCellEditable(int rindex, int cindex) {
		boolean status=true;
		String lock=(String)getValueAt( rindex,0);
		if(cindex==0)
		{	
			return false;
		}
		
		// A null owner leaves the cell read-only. An owner equal to the user.name system property
		// defers to the project's editability, and any other owner also gives read-only.
		if(lock!=null&&(lock==null||lock.equals(System.getProperty("user.name"))))
		{
			return ((GDContext)_view.getContext()).isProjectEditable();
		}
		return false;
	}
}
