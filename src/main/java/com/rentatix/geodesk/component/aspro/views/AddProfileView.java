/*
 * Fills the add-profile mask from the model. The Aspro table's name and type go into two labels.
 * The prefix, suffix, start, end, increment, group and digit fields are then reset to fixed
 * defaults, and the digit radio button is cleared.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.generic.GDView;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Aspro table add profile view.
 */
public class AddProfileView extends GDView {

	/**
	 * Constructor
	 * 
	 * @param model
	 *            the model containing the view
	 * @param maskName
	 *            the graphic mask containing the view
	 */
	public AddProfileView(AsproModel model, String maskName) {
		super(model, maskName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initView() {

		AsproTable table = ((AsproModel) getModel()).getTable();
		String tableName = table.getName();

		String tableType = ((AsproModel) getModel()).getTableType();

		// Components are looked up by their names in the mask, and each cast must match the widget
		// type registered under that name, or a ClassCastException is thrown.
		JLabel labelName = (JLabel) getMask().getComponent("LABEL_NAME");
		JLabel labelType = (JLabel) getMask().getComponent("LABEL_TYPE");

		labelName.setText(tableName);
		labelType.setText(tableType);

		JTextField prefix = (JTextField) getMask().getComponent("TEXT_PREFIX");
		JTextField suffix = (JTextField) getMask().getComponent("TEXT_SUFFIX");
		JTextField start = (JTextField) getMask().getComponent("TEXT_START");
		JTextField end = (JTextField) getMask().getComponent("TEXT_END");
		JTextField incr = (JTextField) getMask().getComponent("TEXT_INCR");
		JTextField group = (JTextField) getMask().getComponent("TEXT_GROUP");
		JTextField digit = (JTextField) getMask().getComponent("TEXT_DIGIT");
		JRadioButton button = (JRadioButton) getMask().getComponent("RDIGIT_BUTTON");

		// Start, end and increment all set to 1 describe a one-step range, and any text left in
		// these fields from earlier use is overwritten.
		prefix.setText("");
		suffix.setText("");
		start.setText("1");
		end.setText("1");
		incr.setText("1");
		group.setText("1");
		digit.setText("1");
		button.setSelected(false);

	}
}
