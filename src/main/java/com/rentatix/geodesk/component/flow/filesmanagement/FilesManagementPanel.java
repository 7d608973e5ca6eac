/*
 * Swing panel for the file manager: a scrollable file list fills the centre and a label for file
 * counts sits at the bottom. The getters let the component bind the list model and set the label
 * text, and let the controller attach its mouse, selection and key handlers.
 */
package com.rentatix.geodesk.component.flow.filesmanagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FilesManagementPanel extends JPanel {
	private JList fileList_;
	private JLabel fileCountLabel_;
	private JTextField filterText_;

	public FilesManagementPanel() {
		initComponents();
	}
	
	public JList getFileList() { return fileList_; }
	public JLabel getFileCountLabel() { return fileCountLabel_; }
	public JTextField getFilterText() { return filterText_; }
	/**
	 * Shows a warning message
	 */
	void showWarningMessage(String warningMessage) {
		// Modal: the call returns only after the user dismisses the warning.
		JOptionPane.showMessageDialog(this,
			    warningMessage,
			    "Warning",
			    JOptionPane.WARNING_MESSAGE);
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());
		JPanel filterPanel = new JPanel();
		filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.LINE_AXIS));
		filterPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 4, 0));
		JLabel label = new JLabel("Filter");
		filterText_ = new JTextField();
		filterPanel.add(label);
		filterPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		filterPanel.add(filterText_);
		fileList_ = new JList();
		add(new JScrollPane(fileList_), BorderLayout.CENTER);
		fileCountLabel_ = new JLabel();
		// Keeps the label's font family and size but forces the plain style.
		fileCountLabel_.setFont(fileCountLabel_.getFont().deriveFont(Font.PLAIN));
		fileCountLabel_.setBorder(BorderFactory.createEmptyBorder(2, 8, 1, 1));
		add(fileCountLabel_, BorderLayout.SOUTH);
	}
}
