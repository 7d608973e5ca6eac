/*
 * Builds a dialog with three titled panels in a row: All Tables, Selected Tables and Combine
 * Table. A column of right, left, up and down buttons sits between the first two, and a single
 * right-arrow combine button sits before the third. The third panel holds a name field for the
 * combined table. Help and Apply are hidden, and the result goes into the dialog's center at 700
 * by 500 pixels. Every button and text field is kept only in a local variable and carries a
 * component name.
 */
package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CombineAsproGUI extends GenericDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * These are used as the captions of the panel borders built in initComponents.
	 */
	public static final String TITLE_COMBINE_TABLE = "Combine Table";
	public static final String TITLE_SELECTED_TABLES = "Selected Tables";
	public static final String TITLE_ALL_TABLES = "All Tables";

	/**
	 * Opens modeless, with no owner.
	 */
	public CombineAsproGUI() {
		super((Dialog) null, "Combine Tables", false);
		initComponents();
	}

	public CombineAsproGUI(Dialog owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		initComponents();
	}

	/**
	 * Called by both constructors. Any exception while building is printed to standard output and
	 * swallowed, so the dialog can come up with only part of its content.
	 */
	public void initComponents() {

		try {
			this.getHelpButton().setVisible(false);
			this.getApplyButton().setVisible(false);
			// A vertical 15-pixel spacer, placed after each of the four buttons in the arrow
			// column.
			Dimension h = new Dimension(0, 15);
			JPanel centralPanel_ = new JPanel();
			centralPanel_.setLayout(new BoxLayout(centralPanel_,
					BoxLayout.X_AXIS));
			centralPanel_.setName("CENTRAL_PANEL");
			JPanel allTablesPanel_ = new JPanel();
			allTablesPanel_.setLayout(new BorderLayout(10, 10));
			allTablesPanel_.setName("ALL_TABLE_PANEL");
			// The titled border draws the caption; the inner empty border adds 2 pixels at left,
			// bottom and right and none at the top.
			allTablesPanel_.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(TITLE_ALL_TABLES),
					BorderFactory.createEmptyBorder(0, 2, 2, 2)));
			JPanel buttonPanelAllTables_ = new JPanel();
			buttonPanelAllTables_.setLayout(new BoxLayout(
					buttonPanelAllTables_, BoxLayout.PAGE_AXIS));
			JButton rightButton_ = new JButton(ImageIconService
					.getGaiaIcon("right.gif"));
			rightButton_.setName("RIGHT_BUTTON");
			JButton leftButton_ = new JButton(ImageIconService
					.getGaiaIcon("left.gif"));
			leftButton_.setName("LEFT_BUTTON");
			JButton upButton_ = new JButton(
					ImageIconService.getGaiaIcon("up.gif"));
			upButton_.setName("UP_BUTTON");
			JButton downButton_ = new JButton(ImageIconService
					.getGaiaIcon("down.gif"));
			downButton_.setName("DOWN_BUTTON");
			buttonPanelAllTables_.add(rightButton_);
			buttonPanelAllTables_.add(Box.createRigidArea(h));
			buttonPanelAllTables_.add(leftButton_);
			buttonPanelAllTables_.add(Box.createRigidArea(h));
			buttonPanelAllTables_.add(upButton_);
			buttonPanelAllTables_.add(Box.createRigidArea(h));
			buttonPanelAllTables_.add(downButton_);
			buttonPanelAllTables_.add(Box.createRigidArea(h));
			buttonPanelAllTables_.setBorder(BorderFactory.createEmptyBorder(0,
					4, 4, 4));

			JPanel selectedTablesPanel_ = new JPanel();
			selectedTablesPanel_.setLayout(new BorderLayout(10, 10));
			selectedTablesPanel_.setName("SELECTED_TABLE_PANEL");
			selectedTablesPanel_
					.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory
									.createTitledBorder(TITLE_SELECTED_TABLES),
							BorderFactory.createEmptyBorder(0, 2, 2, 2)));

			// /////Combine Table button
			JPanel buttonPanelCombineTable_ = new JPanel();
			buttonPanelCombineTable_.setLayout(new BoxLayout(
					buttonPanelCombineTable_, BoxLayout.PAGE_AXIS));
			JButton combineButton_ = new JButton(ImageIconService
					.getGaiaIcon("right.gif"));
			combineButton_.setName("COMBINE_BUTTON");
			buttonPanelCombineTable_.add(combineButton_);
			// Puts 8 pixels on top, where the arrow column has none, so this single button sits a
			// little lower.
			buttonPanelCombineTable_.setBorder(BorderFactory.createEmptyBorder(
					8, 4, 4, 4));

			JPanel combineTablePanel_ = new JPanel();
			combineTablePanel_.setLayout(new BorderLayout(10, 10));
			combineTablePanel_.setName("COMBINE_TABLE_PANEL");
			combineTablePanel_.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(TITLE_COMBINE_TABLE),
					BorderFactory.createEmptyBorder(0, 2, 2, 2)));
			// One row with two equal cells, so the label takes the same width as the text field.
			JPanel tableDef = new JPanel(new GridLayout(1, 2));
			JLabel nameLabel = new JLabel("Name Table:  ");
			JTextField nameTable_ = new JTextField();
			nameTable_.setName("TABLE_NAME");
			tableDef.add(nameLabel);
			tableDef.add(nameTable_);
			// In NORTH the name row keeps its preferred height instead of filling the panel.
			combineTablePanel_.add(tableDef, BorderLayout.NORTH);

			// With X_AXIS, adding order is display order from left to right: panel, arrow column,
			// panel, combine button, panel.
			centralPanel_.add(allTablesPanel_);
			centralPanel_.add(buttonPanelAllTables_);
			centralPanel_.add(selectedTablesPanel_);
			centralPanel_.add(buttonPanelCombineTable_);
			centralPanel_.add(combineTablePanel_);
			centralPanel_.setBorder(BorderFactory.createEmptyBorder(10, 4, 4, 4));
			this.setCenterComponent(centralPanel_);
			this.setSize(700,500);
		} catch (Exception ex) {

			System.out.println("initComponents-CombineAsproGUI: " + ex);
		}
	}
}
