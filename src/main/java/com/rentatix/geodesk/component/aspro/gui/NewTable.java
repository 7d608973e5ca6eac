/*
 * Builds the form of a dialog that defines a new table. The form holds a table type choice, a
 * name, a numbered series (prefix, suffix, first and last values, digit count, increment and group
 * value), a register count, a register labelling choice and a file field. The constructor only
 * calls initViewGUI. That method creates every component, lays them all out in one GridBagLayout
 * panel with a single reused constraints object, and hands the panel to the inherited dialog
 * frame. Enabled and visible states are worked out once, from the default radio selections, while
 * the form is being built.
 */
package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.util.FormatNumeric;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NewTable extends GenericDialog {
	private JLabel label_name = null;
	private JLabel label_type = null;
	private JLabel label_profiles = null;
	private JLabel label_prefix = null;
	private JLabel label_suffix = null;
	private JLabel label_start = null;
	private JLabel label_end = null;
	private JLabel label_incr = null;
	private JLabel label_group = null;
	
	private JLabel label_reg_nb = null;
	private JLabel label_registers = null;
	private JLabel label_file = null;

	/**
	 * The three table type choices are exclusive through rg, and r starts selected; whether r1 is
	 * selected decides, at build time, if rreg3 is shown.
	 */
	private JRadioButton r = null;
	private JRadioButton r1 = null;
	private JRadioButton r2 = null;
	private ButtonGroup rg = null;
	
	/**
	 * Only one of these three can be selected through rgreg; rreg2 being selected is what makes
	 * the file row visible.
	 */
	private JRadioButton  rreg = null; // register model
	private JRadioButton  rreg2 = null;
	private JRadioButton  rreg3 = null;
	private ButtonGroup rgreg = null;
	
	private JRadioButton rdigit = null;
	
	private JTextField text_name = null;
	private JTextField text_profiles = null;
	private JTextField text_prefix = null;
	private JTextField text_suffix = null;
	private JTextField text_start = null;
		private JTextField text_end = null;
	private JTextField text_digit = null;
		private JTextField text_incr = null;
	private JTextField text_group = null;
	
	private JTextField text_registers = null;
	private JTextField text_file = null;

	public NewTable() {
		
		// Passing null gives the dialog no owner, and the Dialog cast fixes which superclass
		// constructor overload the null is matched against.
		super((Dialog)null, "New table", false);
		initViewGUI();
	}

	/**
	 * Runs from the constructor, so every component exists before the dialog can be shown; an
	 * override in a subclass would run before that subclass's own field initializers.
	 */
	protected void initViewGUI() {
		
		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		
		// y is the current grid row: each block places its components on row y and then increments
		// it, so inserting a block pushes every later row down by one.
		int y = 0;
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.gridwidth = 4;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		// These settings carry over to every later component unless reassigned, because
		// GridBagLayout.setConstraints copies the object and each component keeps the values in
		// force at its own setConstraints call.
		constraints.insets = new Insets(10, 10, 10, 10);
		constraints.ipadx = 0;
		constraints.ipady = 0;

		JPanel panelCenter = new JPanel();
		panelCenter.setLayout(grid);
		
		// name & profiles component
		label_name = new JLabel("Name :");
		label_type = new JLabel("Type :");
		// The a, b, i and g in this caption line up with the First value, Last value, Increment
		// and Group value rows placed below it.
		label_profiles = new JLabel("Profiles Serie :   ( a - b , i , g )  with optional PREFIX and SUFFIX strings");
		label_prefix = new JLabel("PREFIX");
		label_suffix = new JLabel("SUFFIX");
		label_start = new JLabel("First value");
		label_end = new JLabel("Last value");
		label_incr = new JLabel("Increment");
		label_group = new JLabel("Group value");
		label_reg_nb = new JLabel("Registers number :");
		label_registers = new JLabel("Register labels :");
		label_file = new JLabel("file :");
		label_file.setName("LABEL_FILE");

		// type of table component
		rg = new ButtonGroup();
		r=new JRadioButton("Profiles",true);
		r.setName("RADIO_PROFILES");
		r1=new JRadioButton("Tapes");
		r1.setName("RADIO_TAPES");
		r2=new JRadioButton("Other");
		r2.setName("RADIO_OTHER");
		rg.add(r); rg.add(r1); rg.add(r2);

				

		// types for regs component
		rgreg = new ButtonGroup();
		rreg =new JRadioButton("Automatic",true);
		rreg.setName("RADIO_AUTOMATIC");
		rreg2 =new JRadioButton("Aspro model");
		rreg2.setName("RADIO_ASPRO_MODEL");
		rreg3 =new JRadioButton("Standard tape");
		rreg3.setName("RADIO_TAPE_MODEL");
		rgreg.add(rreg); rgreg.add(rreg2); rgreg.add(rreg3);

		//digit ...
		rdigit = new JRadioButton("Constant number of digits", true);
		rdigit.setName("RADIO_DIGIT");

		//text
		text_name = new JTextField();
		text_name.setName("TEXT_NAME");
		text_prefix = new JTextField("");
		text_prefix.setName("TEXT_PREFIX");
		text_suffix = new JTextField("");
		text_suffix.setName("TEXT_SUFFIX");
		
		text_profiles = new JTextField(1);
		// setDocument replaces the field's model, so setText must come after it or the starting
		// "1" would be lost; the text is then inserted into the FormatNumeric document.
		text_profiles.setDocument(new FormatNumeric(false,false,this));
		text_profiles.setText("1");

		text_start = new JTextField(1);
		// Only the first and last value fields pass true as the second FormatNumeric argument;
		// every other numeric field passes false for both flags.
		text_start.setDocument(new FormatNumeric(false,true,this));
		text_start.setText("1");
		text_start.setName("TEXT_START");

		text_end = new JTextField(1);
		text_end.setDocument(new FormatNumeric(false,true,this));
		text_end.setText("1");
		text_end.setName("TEXT_END");

		text_incr = new JTextField(1);
		text_incr.setDocument(new FormatNumeric(false,false,this));
		text_incr.setText("1");
		text_incr.setName("TEXT_INCR");

		text_group = new JTextField(1);
		text_group.setDocument(new FormatNumeric(false,false,this));
		text_group.setText("1");
		text_group.setName("TEXT_GROUP");

		text_digit = new JTextField(1);
		text_digit.setDocument(new FormatNumeric(false,false,this));
		text_digit.setText("1");
		text_digit.setName("TEXT_DIGIT");

		text_registers = new JTextField();
		text_registers.setDocument(new FormatNumeric(false,false,this));
		text_registers.setText("1");
		text_registers.setName("TEXT_REGISTER");

		text_file = new JTextField();
		text_file.setText("");
		text_file.setName("TEXT_FILE");

		// table type row
		constraints.gridwidth=1;
		constraints.gridx=1;
		constraints.gridy=y;
		
		constraints.gridwidth=1;
		
		constraints.gridy=y;
		grid.setConstraints(label_type, constraints);
		panelCenter.add(label_type);
		constraints.gridwidth=1;
		constraints.gridx=2;
		grid.setConstraints(r, constraints);
		panelCenter.add(r);
		constraints.gridx=3;
		grid.setConstraints(r1, constraints);
		panelCenter.add(r1);
		constraints.gridx=4;
		grid.setConstraints(r2, constraints);
		panelCenter.add(r2);
		
		constraints.gridx=1;
		
		y++;
		
		constraints.gridy=y;
		constraints.gridwidth=2;
		// Name row, y = 1: the text field spans three columns from column 2, so it reaches column
		// 4 like the type buttons above it.
		grid.setConstraints(label_name, constraints);
		panelCenter.add(label_name);
		constraints.gridwidth=3;
		constraints.gridx=2;
		grid.setConstraints(text_name, constraints);
		panelCenter.add(text_name);
		
		constraints.gridx=1;
		
		y++;

		constraints.gridy=y;
		// The profiles caption spans four columns from column 1 on row 2 and heads the series rows
		// that follow.
		constraints.gridwidth=4;
		grid.setConstraints(label_profiles, constraints);
		panelCenter.add(label_profiles);
		
		// From here to the group row each row follows one pattern: label at column 2 with width 2,
		// field at column 3 with width 1, then gridx goes back to 2 before y advances. For
		// example, the prefix row is y = 3, so First value lands on y = 5 and Group value on y =
		// 9.
		constraints.gridx=2;
		y++;
		
		constraints.gridy=y;
		constraints.gridwidth=2;
		grid.setConstraints(label_prefix, constraints);
		panelCenter.add(label_prefix);
		constraints.gridx=3;
		constraints.gridwidth=1;
		grid.setConstraints(text_prefix, constraints);
		panelCenter.add(text_prefix);

		constraints.gridx=2;
		y++;
		
		constraints.gridy=y;
		constraints.gridwidth=2;
		grid.setConstraints(label_suffix, constraints);
		panelCenter.add(label_suffix);
		constraints.gridx=3;
		constraints.gridwidth=1;
		grid.setConstraints(text_suffix, constraints);
		panelCenter.add(text_suffix);

		constraints.gridx=2;
		y++;
		
		constraints.gridy=y;
		constraints.gridwidth=2;
		grid.setConstraints(label_start, constraints);
		panelCenter.add(label_start);
		constraints.gridx=3;
		constraints.gridwidth=1;
		grid.setConstraints(text_start, constraints);
		panelCenter.add(text_start);

		constraints.gridx=2;
		y++;
		
		constraints.gridy=y;
		constraints.gridwidth=2;
		grid.setConstraints(label_end, constraints);
		panelCenter.add(label_end);
		constraints.gridx=3;
		constraints.gridwidth=1;
		grid.setConstraints(text_end, constraints);
		panelCenter.add(text_end);
		
		constraints.gridx=2;
		y++;
		constraints.gridy=y;
		constraints.gridwidth=2;
		// The digit row breaks that pattern: its field sits in column 4, not column 3.
		grid.setConstraints(rdigit, constraints);
		panelCenter.add(rdigit);
		constraints.gridx=4;
		constraints.gridwidth=1;
		grid.setConstraints(text_digit, constraints);
		panelCenter.add(text_digit);
		// rdigit is created selected, so during construction this branch enables text_digit; the
		// check runs only here.
		if (!rdigit.isSelected()) text_digit.setEnabled(false);
			else text_digit.setEnabled(true);
		
		constraints.gridx=2;
		y++;
		
		constraints.gridy=y;
		constraints.gridwidth=2;
		grid.setConstraints(label_incr, constraints);
		panelCenter.add(label_incr);
		constraints.gridx=3;
		constraints.gridwidth=1;
		grid.setConstraints(text_incr, constraints);
		panelCenter.add(text_incr);

		constraints.gridx=2;
		y++;
		
		constraints.gridy=y;
		constraints.gridwidth=2;
		grid.setConstraints(label_group, constraints);
		panelCenter.add(label_group);
		constraints.gridx=3;
		constraints.gridwidth=1;
		grid.setConstraints(text_group, constraints);
		panelCenter.add(text_group);
		
		y++;
		
		// Register count row, y = 10: layout returns to column 1, and both cells are one column
		// wide.
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=1;

		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		grid.setConstraints(label_reg_nb, constraints);
		panelCenter.add(label_reg_nb);
		constraints.gridx=2;
		constraints.gridwidth=1;
		grid.setConstraints(text_registers, constraints);
		panelCenter.add(text_registers);
		
		y++;
		
		constraints.gridwidth=2;
		constraints.gridx=1;
		constraints.gridy=y;
		
		grid.setConstraints(label_registers, constraints);
		panelCenter.add(label_registers);
		y++;
		constraints.gridwidth=1;
		constraints.gridx=1;
		constraints.gridy=y;
		
		// Register label choices go on row 12, with rreg in column 1, rreg2 in column 3 and rreg3
		// in column 4, so column 2 of this row holds nothing.
		grid.setConstraints(rreg, constraints);
		panelCenter.add(rreg);
		constraints.gridx=2;
		constraints.gridx=3;
		grid.setConstraints(rreg2, constraints);
		panelCenter.add(rreg2);
		constraints.gridx=4;
		grid.setConstraints(rreg3, constraints);
		panelCenter.add(rreg3);
		
		// rreg3 is shown only if r1 is selected; r is the default, so at construction it starts
		// hidden.
		if (!r1.isSelected()) rreg3.setVisible(false);
			else rreg3.setVisible(true);
		
		y++;

		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		grid.setConstraints(label_file, constraints);
		panelCenter.add(label_file);
		constraints.gridx=2;
		constraints.gridwidth=2;
		grid.setConstraints(text_file, constraints);
		panelCenter.add(text_file);
		// The file row is visible only when rreg2 is selected; rreg is the default, so the label
		// and the field both start hidden.
		if (!rreg2.isSelected()) 
		{
			label_file.setVisible(false);
			text_file.setVisible(false);
		}
		else 
		{
			label_file.setVisible(true);
			text_file.setVisible(true);
		}
		
		y++;
		
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.fill = GridBagConstraints.NONE;
		

		// The panel becomes the inherited dialog's central area, the inherited help and apply
		// buttons are hidden, and the dialog is fixed at 500 by 700 pixels at (300, 300).
		setCenterComponent(panelCenter);
		getHelpButton().setVisible(false);
		getApplyButton().setVisible(false);
		setLocation(300,300);
		setSize(500,700);
		
	}


}
