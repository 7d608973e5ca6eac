/*
 * Builds the "Add Profiles" dialog form, where the user chooses between a single profile name and
 * a numbered series described by prefix, suffix, first value, last value, increment, group and
 * digit count. The constructor passes a null owner and then calls initViewGUI. initViewGUI creates
 * every label and field, places them row by row in a GridBagLayout by reusing one
 * GridBagConstraints object, then installs the panel with setCenterComponent and hides the help
 * button. Numeric inputs use a FormatNumeric document, and components carry fixed names such as
 * "TEXT_START" or "SERIE_BUTTON".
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

/**
 * Append Table UI.
 */
public class AppendTable extends GenericDialog {

    // labels
    private JLabel label_name = null;
    private JLabel label_type = null;
    /**
     * The second name and type labels are created without text and are identified only by the
     * names LABEL_NAME and LABEL_TYPE.
     */
    private JLabel label_name2 = null;
    private JLabel label_type2 = null;
    private JLabel label_profiles = null;
    private JLabel label_prefix = null;
    private JLabel label_suffix = null;
    private JLabel label_start = null;
    private JLabel label_end = null;
    private JLabel label_incr = null;
    private JLabel label_group = null;

    // input components
    private JRadioButton rdigit = null;
    private JTextField text_prefix = null;
    private JTextField text_suffix = null;
    private JTextField text_start = null;
    private JTextField text_end = null;
    private JTextField text_digit = null;
    private JTextField text_incr = null;
    private JTextField text_group = null;
    /**
     * r1 and r2 both join the group rg, so selecting one clears the other; r2 ("Profiles Serie")
     * starts selected.
     */
    private JRadioButton r1 = null;
    private JRadioButton r2 = null;
    private ButtonGroup rg = null;
    /**
     * text_r1 is created disabled, so the single-profile name cannot be typed in the initial
     * state.
     */
    private JTextField text_r1 = null;

    /**
     * Constructor.
     */
    public AppendTable() {
        // The cast to Dialog fixes which constructor overload receives the null owner.
        super((Dialog) null, "Add Profiles", false);
        initViewGUI();
    }

    /**
     * Initializes the layout.
     */
    protected void initViewGUI() {

        JPanel panelCenter = new JPanel();

        GridBagLayout grid = new GridBagLayout();
        // One constraints object is mutated and reused for every component; this works because
        // GridBagLayout.setConstraints stores a copy, so later changes do not move components
        // already placed.
        GridBagConstraints constraints = new GridBagConstraints();
        int y = 0;
        constraints.gridx = 0;
        constraints.gridy = y;
        // These starting values are overwritten before the first component is placed: gridx
        // becomes 1 and gridwidth becomes 1.
        constraints.gridwidth = 4;
        constraints.gridheight = 1;

        // space weight
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        // set how the component change
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;

        // padding
        constraints.insets = new Insets(10, 10, 10, 10);
        constraints.ipadx = 0;
        constraints.ipady = 0;
        panelCenter.setLayout(grid);

        label_name = new JLabel("Name :");
        label_name2 = new JLabel();
        label_name2.setName("LABEL_NAME");
        label_type = new JLabel("Type :");
        label_type2 = new JLabel();
        label_type2.setName("LABEL_TYPE");
        label_profiles = new JLabel("Serie : ( a - b , I , G )  with optional PREFIX or SUFFIX ");
        label_prefix = new JLabel("Prefix");
        label_suffix = new JLabel("Suffix");
        label_start = new JLabel("First Value: a");
        label_end = new JLabel("Last Value: b");
        label_incr = new JLabel("Increment : I");
        label_group = new JLabel("Group: G");
        // The digit radio button starts selected, which the enable check at the end of this method
        // relies on.
        rdigit = new JRadioButton("Number of Digits", true);
        rdigit.setName("RDIGIT_BUTTON");
        rdigit.setSelected(true);
        text_prefix = new JTextField("");
        text_prefix.setName("TEXT_PREFIX");
        text_suffix = new JTextField("");
        text_suffix.setName("TEXT_SUFFIX");
        text_start = new JTextField(1);
        text_start.setName("TEXT_START");
        // setDocument is called before setText so that the default "1" is written into the
        // FormatNumeric document; setting the text first would lose it when the document is
        // replaced.
        text_start.setDocument(new FormatNumeric(false, false, this));
        text_start.setText("1");
        text_end = new JTextField(1);
        text_end.setName("TEXT_END");
        text_end.setDocument(new FormatNumeric(false, false, this));
        text_end.setText("1");
        text_incr = new JTextField(1);
        text_incr.setName("TEXT_INCR");
        text_incr.setDocument(new FormatNumeric(false, false, this));
        text_incr.setText("1");
        text_group = new JTextField(1);
        text_group.setName("TEXT_GROUP");
        text_group.setDocument(new FormatNumeric(false, false, this));
        text_group.setText("1");
        text_digit = new JTextField(1);
        text_digit.setName("TEXT_DIGIT");
        text_digit.setDocument(new FormatNumeric(false, false, this));
        text_digit.setText("1");

        // choice one or more
        rg = new ButtonGroup();
        r1 = new JRadioButton("One Profile", false);
        r1.setName("ONEP_BUTTON");
        text_r1 = new JTextField("");
        text_r1.setName("TEXT_R1");
        text_r1.setEnabled(false);
        r2 = new JRadioButton("Profiles Serie", true);
        r2.setName("SERIE_BUTTON");

        // add buttons to button group
        rg.add(r1);
        rg.add(r2);

        // add components to grid
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = y;
        constraints.gridx = 1;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        grid.setConstraints(label_name, constraints);
        panelCenter.add(label_name);

        // The name value spans columns 2 to 4, which gives a long name more width than the
        // single-column type value on the next row.
        constraints.gridwidth = 3;
        constraints.gridx = 2;
        grid.setConstraints(label_name2, constraints);
        panelCenter.add(label_name2);

        // next line
        y++;
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = y;
        grid.setConstraints(label_type, constraints);
        panelCenter.add(label_type);

        constraints.gridwidth = 1;
        constraints.gridx = 2;
        grid.setConstraints(label_type2, constraints);
        panelCenter.add(label_type2);

        // next line
        y++;
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = y;
        grid.setConstraints(r1, constraints);
        panelCenter.add(r1);

        constraints.gridx = 2;
        constraints.gridwidth = 1;
        grid.setConstraints(text_r1, constraints);
        panelCenter.add(text_r1);

        y++;
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = y;
        grid.setConstraints(r2, constraints);
        panelCenter.add(r2);
        y++;
        // gridx still holds 1 from the r2 row, so the series description spans columns 1 to 4
        // across the full form width.
        constraints.gridwidth = 4;
        constraints.gridy = y;
        grid.setConstraints(label_profiles, constraints);
        panelCenter.add(label_profiles);
        // gridx is reset to 1 and gridwidth to 1 before each label, because the previous row left
        // them at other values.
        constraints.gridx = 1;
        y++;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        grid.setConstraints(label_prefix, constraints);
        panelCenter.add(label_prefix);
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        grid.setConstraints(text_prefix, constraints);
        panelCenter.add(text_prefix);
        y++;
        constraints.gridx = 1;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        grid.setConstraints(label_suffix, constraints);
        panelCenter.add(label_suffix);
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        grid.setConstraints(text_suffix, constraints);
        panelCenter.add(text_suffix);
        constraints.gridx = 1;
        y++;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        grid.setConstraints(label_start, constraints);
        panelCenter.add(label_start);
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        grid.setConstraints(text_start, constraints);
        panelCenter.add(text_start);
        constraints.gridx = 1;
        y++;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        grid.setConstraints(label_end, constraints);
        panelCenter.add(label_end);
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        grid.setConstraints(text_end, constraints);
        panelCenter.add(text_end);
        constraints.gridx = 1;
        y++;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        grid.setConstraints(label_incr, constraints);
        panelCenter.add(label_incr);
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        grid.setConstraints(text_incr, constraints);
        panelCenter.add(text_incr);
        constraints.gridx = 1;
        y++;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        grid.setConstraints(label_group, constraints);
        panelCenter.add(label_group);
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        grid.setConstraints(text_group, constraints);
        panelCenter.add(text_group);
        y++;
        constraints.gridx = 1;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        grid.setConstraints(rdigit, constraints);
        panelCenter.add(rdigit);
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        grid.setConstraints(text_digit, constraints);
        panelCenter.add(text_digit);

        // digit field enabled only when its radio button is selected
        if (!rdigit.isSelected()) {
            text_digit.setEnabled(false);
        } else {
            text_digit.setEnabled(true);
        }

        // set the center component
        setCenterComponent(panelCenter);

        // remove help button
        getHelpButton().setVisible(false);

        // resize
        pack();

        // window size
        setSize(500, 600);
    }
}
