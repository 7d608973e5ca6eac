/*
 * Builds a dialog with Help hidden, whose north slot holds a left-aligned row with one empty
 * label; it is modeless and has no owner when made with no arguments.
 */
package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.HeadlessException;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EditRegisterGUI extends GenericDialog {

	public EditRegisterGUI() {
		super((Dialog) null, "Edit registers", false);
		initComponents();
	}

	public EditRegisterGUI(Dialog owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		initComponents();
	}

	public void initComponents() {
		this.getHelpButton().setVisible(false);
		JPanel panelTitle = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		panelTitle.setName("PANEL_TITLE");
		// Starts empty; no field keeps it, so its component name is its only handle.
		JLabel label = new JLabel();
		label.setName("ASPRO_TABLE_NAME_LABEL");
		this.setNorthComponent(panelTitle);
		panelTitle.add(label);
	}
}
