package com.rentatix.geodesk.component.parameter.view;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.GDView;
import com.rentatix.geodesk.generic.MaskManager;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * ParameterApppendView corresponds to the new parameter added.
 * It proposes the next parameter number for the current parameter table.
 */
public class ParameterApppendView extends GDView {

/**
 * ParameterAppendView constructor.
 * 
 * @param model is the associated model
 * @param maskName is the GUI associated to this view instance
 */

public ParameterApppendView(ParameterModel model, String maskName) {
	super(model, maskName);
}

/**
 * Hides view and notifies mask manager that associated mask has to be removed.
 * 
 */
public void hideView() {
	super.hideView();
	MaskManager.instance().removeMask(getMask().getName());
}

/**
 * UpdateView enables view refresh depending on what type of message is received.
 * INSERT_DATA refreshes the proposed parameter number, UPDATE_DATA on a node refreshes the table name.
 */
protected void updateView() {
	Message message = getModelMessage();
	String type = message.getType();
	// Only INSERT_DATA and UPDATE_DATA are handled; any other message type leaves the view
	// unchanged.
	if (type.equals("INSERT_DATA")) {
		setNewCommon();
	} else if (type.equals("UPDATE_DATA")) {
		List data = (List) message.getUserData();
		// The user data list must hold at least one element. Only an update whose first element is
		// a Node refreshes the table name label.
		Object o = data.get(0);
		if (o instanceof Node) {
			setParamName();
		}
	}

}

/**
 * Calls the initViewFromGUI() method to create a view depending on the part of the GUI associated to this view instance
 */

protected void initView() {
	initViewFromGUI();
}

/**
 * Init view from GUI (when mask is created)
 */

public void initViewFromGUI() {
	setNewCommon();
	setParamName();
}

/**
 * Sets new common with name
 */

public void setNewCommon() {
	JTextField text_first = (JTextField) getMask().getComponent("TEXT_FIRST");
	JTextField text_last = (JTextField) getMask().getComponent("TEXT_LAST");
	String newpar = getLastCommon();
	// Both fields get the same number, so the proposed range starts as a single parameter.
	text_first.setText(newpar);
	text_last.setText(newpar);
}

/**
 * Sets parameter name 
 */

public void setParamName() {
	JLabel label = (JLabel) getMask().getComponent("TABLENAME");
	String name = ((ParameterModel) getModel()).getTable().getName(); 
	label.setText(name);
}

/**
 * Returns the last common name + 1 for current parameter table
 * 
 * @return the highest parameter number of the table plus one
 */

public String getLastCommon() {
	// Starting at 0 means an empty table proposes "1".
	int maxpar = 0;
	List commons = ((ParameterModel) getModel()).getCommons();
	int nbpar = commons.size();
	for (int i = 0; i < nbpar; i++) {
		Common common = (Common) commons.get(i);
		String parname = common.getName().trim();
		// The first character of each trimmed name is skipped and the rest must parse as an int,
		// or NumberFormatException is thrown. For example, one letter followed by 12 gives 12.
		int parnumber = Integer.parseInt(parname.substring(1));
		if (parnumber > maxpar) {
			maxpar = parnumber;
		}
	}
	// If the highest number is 12, this returns "13".
	String newpar = "" + (maxpar + 1);
	return newpar;

}

}
