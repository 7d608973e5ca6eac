/*
 * Reuses the add-view dialog to edit an existing view. It loads the model's views, fills both
 * column lists from the inherited column tables, moves the columns this view already uses from the
 * available list to the selected list, and puts the view name in the title field.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.Register;

import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextField;

public class ModifyViewView extends AddViewView {
	
	/**
	 * Set in the constructor; it serves both as the key for the view's columns and as the title
	 * text.
	 */
	protected String viewName_ = "";

	public ModifyViewView(AsproModel model, String viewName, String maskName) {
		super(model, maskName);
		viewName_ = viewName;
	}
	
	@Override
	protected void initView() {
		List<AsproView> views = ((AsproModel)getModel()).getViews();
		
		initParameters(views);
		
		initCols();
		
		JTextField title = (JTextField)getMask().getComponent("TITLE_TEXT");
		title.setText(viewName_);
	}
	
	/**
	 * Initialise la liste des colonnes de la table selectionnee
	 */
	protected void initCols() {
		List<Register> colsSelected = ((AsproModel)getModel()).getColsName(viewName_);
		
		@SuppressWarnings("rawtypes")
		Vector selectedData = new Vector();
		@SuppressWarnings("rawtypes")
		Vector allData = new Vector();
		
		for (int i=0; i<allCols_.length; i++) {
			String colName = allCols_[i];
			allData.add(colName);
		}
		
		JList allColsList = (JList)getMask().getComponent("ALL_COL_LIST");
		JList selectedColsList = (JList)getMask().getComponent("SELECTED_COL_LIST");
		
		// A null column list skips the loop, so every column stays available. Each entry is built
		// as register name plus its regName_ description; for example, register R1 described as
		// Depth gives "R1 : Depth". That entry leaves the available list (nothing happens if it is
		// absent) and joins the selected list, with its original index copied into
		// selectedColsIndex_.
		for(int i=0; colsSelected != null && i<colsSelected.size(); i++) {
			String col = colsSelected.get(i).getName();
			String name = regName_.get(col);
			String refName = col + " : " + name;
			allData.remove(refName);
			selectedData.add(refName);
			Integer index = allColsIndex_.get(refName);
			selectedColsIndex_.put(refName, index);
		}
		
		allColsList.setListData(allData);
		selectedColsList.setListData(selectedData);
	}
}
