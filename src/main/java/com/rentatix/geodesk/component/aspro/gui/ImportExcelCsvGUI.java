/*
 * Builds a dialog for importing delimited text. Four stacked sections set the header range, the
 * data range, a replacement for blanks in register one, and the separator. Below them come a
 * table-type choice, a text preview with previous and next buttons, and Ok and Cancel. The input
 * widgets and buttons are created in initDialog, called from the constructor, and held in fields.
 * The range end fields start disabled next to unchecked checkboxes, and one radio button in each
 * group starts selected.
 */
package com.rentatix.geodesk.component.aspro.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * GUI to import data from XLS/CSV data to Aspro table
 */

public class ImportExcelCsvGUI extends JDialog {

    private JRadioButton asproTypeRadioButton = null;

    private JRadioButton tapesTypeRadioButton = null;

    private JButton previousLinesButton = null;

    private JButton nextLinesButton = null;

    private JButton cancelButton = null;

    private JButton okButton = null;

    /**
     * Start and end fields for the header and data ranges, plus the text that replaces blanks; the
     * two end fields start non-editable and disabled.
     */
    private JTextField fromHeader = null, toHeader = null, fromData = null,
	    toData = null, replaceBlank = null;

    /**
     * Paired with toData and toHeader; both start unchecked, matching their disabled fields.
     */
    private JCheckBox toDataCB = null, toHeaderCB = null;

    /**
     * These share one ButtonGroup, so only one can be selected at a time; semicolon is selected
     * initially.
     */
    private JRadioButton commaSepRadioButton = null,
	    semicolonSepRadioButton = null;

    private JScrollPane scrollPaneText = null;

    private JTextArea textData = null;

    /**
     * JDialog(Frame, String) makes the dialog modeless; the whole layout is built before the
     * constructor returns.
     */
    public ImportExcelCsvGUI(Frame parent) {
	super(parent, "Import from Excel");
	this.initDialog();

    }

    public void initDialog() {

	getContentPane().setLayout(new BorderLayout(10, 10));
	Border raisedetched = BorderFactory
		.createEtchedBorder(EtchedBorder.RAISED);
	Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
	// Puts 10 pixels of empty space outside a raised etched line; each section's titled border and
	// the preview wrap this same instance.
	Border compoundBorder = BorderFactory.createCompoundBorder(emptyBorder,
		raisedetched);
	Border titleBorder = BorderFactory.createTitledBorder(compoundBorder,
		"Data validation");
	Border htitleBorder = BorderFactory.createTitledBorder(compoundBorder,
		"Headers description");
	JPanel dataDescription = new JPanel();
	// Four rows of equal height, filled in order: headers, data, register, separator.
	dataDescription.setLayout(new GridLayout(4, 1));
	JPanel headerPanel = new JPanel(new BorderLayout(10, 10));
	headerPanel.setBorder(htitleBorder);
	// This BoxLayout replaces the BorderLayout passed to the constructor, so children run left to
	// right and the 10-pixel gaps do not apply; the same holds for the other three sections.
	headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
	JLabel fromLabel = new JLabel("From : ");
	fromHeader = new JTextField();
	fromHeader.setName("FROM_HEADER_TEXT");

	headerPanel.add(fromLabel);
	headerPanel.add(fromHeader);
	toHeaderCB = new JCheckBox("To : ");
	toHeaderCB.setName("TO_HEADER_CHECKBOX");
	toHeaderCB.setSelected(false);
	toHeader = new JTextField();
	toHeader.setName("TO_HEADER_TEXT");
	toHeader.setEditable(false);
	toHeader.setEnabled(false);
	headerPanel.add(toHeaderCB);
	headerPanel.add(toHeader);

	dataDescription.add(headerPanel);
	JPanel dataPanel = new JPanel(new BorderLayout(10, 10));
	Border dtitleBorder = BorderFactory.createTitledBorder(compoundBorder,
		"Data description");
	dataPanel.setBorder(dtitleBorder);
	dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.X_AXIS));
	JLabel fromDataLabel = new JLabel("From : ");
	fromData = new JTextField();
	fromData.setName("FROM_DATA_TEXT");

	dataPanel.add(fromDataLabel);
	dataPanel.add(fromData);

	toDataCB = new JCheckBox("To : ");
	toDataCB.setName("TO_DATA_CHECKBOX");
	toDataCB.setSelected(false);
	toData = new JTextField();
	toData.setName("TO_DATA_TEXT");
	toData.setEditable(false);
	toData.setEnabled(false);

	dataPanel.add(toDataCB);

	dataPanel.add(toData);

	dataDescription.add(dataPanel);

	JPanel registerDescription = new JPanel(new BorderLayout(10, 10));
	registerDescription.setLayout(new BoxLayout(registerDescription,
		BoxLayout.X_AXIS));
	Border rbtitleBorder = BorderFactory.createTitledBorder(compoundBorder,
		"Register description");
	registerDescription.setBorder(rbtitleBorder);
	JLabel replaceBlankLabel = new JLabel(
		"Replace blank in register one by : ");

	registerDescription.add(replaceBlankLabel);
	replaceBlank = new JTextField();
	replaceBlank.setName("REPLACE_BLANK_TEXTFIELD");
	registerDescription.add(replaceBlank);
	dataDescription.add(registerDescription);

	JPanel separatorDescription = new JPanel(new BorderLayout(10, 10));
	separatorDescription.setLayout(new BoxLayout(separatorDescription,
		BoxLayout.X_AXIS));
	Border sdtitleBorder = BorderFactory.createTitledBorder(compoundBorder,
		"Separator description");
	separatorDescription.setBorder(sdtitleBorder);

	ButtonGroup separators = new ButtonGroup();
	commaSepRadioButton = new JRadioButton("Comma ( , )");
	commaSepRadioButton.setName("COMMA_SEP_RADIO_BUTTON");
	commaSepRadioButton.setSelected(false);
	semicolonSepRadioButton = new JRadioButton("Semicolon ( ; )");
	semicolonSepRadioButton.setName("SEMICOLON_SEP_RADIO_BUTTON");
	semicolonSepRadioButton.setSelected(true);

	separatorDescription.add(commaSepRadioButton);
	separatorDescription.add(semicolonSepRadioButton);
	separators.add(commaSepRadioButton);
	separators.add(semicolonSepRadioButton);
	dataDescription.add(separatorDescription);
	getContentPane().add(dataDescription, BorderLayout.NORTH);

	JPanel preview = new JPanel();
	preview.setLayout(new BoxLayout(preview, BoxLayout.Y_AXIS));
	titleBorder = BorderFactory.createTitledBorder(compoundBorder,
		"Types of Table");
	// One row with two equal cells for the Aspro and Tapes choices; they share a group so only one
	// is selected, with Aspro selected first.
	JPanel type = new JPanel(new GridLayout(1, 2));
	ButtonGroup types = new ButtonGroup();
	asproTypeRadioButton = new JRadioButton("Aspro");
	asproTypeRadioButton.setName("ASPRO_RADIO_BUT");
	asproTypeRadioButton.setSelected(true);
	tapesTypeRadioButton = new JRadioButton("Tapes");
	tapesTypeRadioButton.setName("TAPES_RADIO_BUT");
	types.add(asproTypeRadioButton);
	types.add(tapesTypeRadioButton);
	type.add(asproTypeRadioButton);

	type.add(tapesTypeRadioButton);
	type.setBorder(titleBorder);
	preview.add(type);

	textData = new JTextArea();
	textData.setName("TEXT_DATA");
	// Both bars always show; 500 by 200 is the preferred size the preview area asks for.
	scrollPaneText = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	scrollPaneText.setPreferredSize(new Dimension(500, 200));
	scrollPaneText.setViewportView(textData);
	preview.add(scrollPaneText);

	JPanel panelNavigation = new JPanel(new FlowLayout(
		FlowLayout.LEFT));
	previousLinesButton = new JButton("Previous 10 Lines");
	previousLinesButton.setName("PREV_BUTTON");
	nextLinesButton = new JButton("Next 10 Lines");
	nextLinesButton.setName("NEXT_BUTTON");
	panelNavigation.add(previousLinesButton);
	panelNavigation.add(nextLinesButton);
	preview.add(panelNavigation);
	getContentPane().add(preview, BorderLayout.CENTER);
	preview.setBorder(compoundBorder);

	// Right-aligned, with 30 pixels between Ok and Cancel and no vertical gap.
	JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT, 30, 0));
	okButton = new JButton("   Ok  ");
	okButton.setName("OK_BUTTON");
	south.add(okButton);
	cancelButton = new JButton(" Cancel ");
	cancelButton.setName("CANCEL_BUTTON");
	south.add(cancelButton);
	south.setBorder(emptyBorder);

	getContentPane().add(south, BorderLayout.SOUTH);
	// Closing the window disposes the dialog instead of hiding it.
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	// pack lays out the children at their preferred sizes; the size is then set again from the
	// layout's preferred size for this dialog, and the user may resize it afterwards.
	pack();
	setResizable(true);
	setSize(this.getLayout().preferredLayoutSize(this));

    }

}
