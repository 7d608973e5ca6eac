package com.rentatix.geodesk.component.production.profilView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Table of values GUI.
 */
public class ProfGValueGUI extends JDialog {

	/** Default serial version. */
	private static final long serialVersionUID = 1L;

	/** title form. */
	private static final String FRAME_TITLE = "Profil View";

	/** Horizontal and vertical gap. */
	private static final int DIM = 10;

	/**
	 * Label for the Aspro table. *
	 * 
	 * @label Aspro table
	 */
	private JLabel labelAspro_;

	/**
	 * Label for the profil. *
	 * 
	 * @label Profil
	 */
	private JLabel labelProfil_;

	/**
	 * Constructor.
	 * 
	 * @param frame
	 *            Parent GUI.
	 */
	public ProfGValueGUI(JFrame frame) {
		// The dialog is non-modal, so the parent frame stays usable while it is open.
		super(frame, FRAME_TITLE, false);
		initComponents();
	}

	/**
	 * @return the labelAspro_
	 */
	public JLabel getLabelAspro() {
		return labelAspro_;
	}

	/**
	 * @param labelAspro
	 *            the labelAspro to set
	 */
	public void setLabelAspro(JLabel labelAspro) {
		// Replacing a label here does not swap the one already added to the title panel.
		labelAspro_ = labelAspro;
	}

	/**
	 * @return the labelProfil_
	 */
	public JLabel getLabelProfil() {
		return labelProfil_;
	}

	/**
	 * @param labelProfil
	 *            the labelProfil to set
	 */
	public void setLabelProfil(JLabel labelProfil) {
		labelProfil_ = labelProfil;
	}

	/**
	 * Initialisation of the components.
	 */
	public void initComponents() {

		Border etchedBorder = BorderFactory.createEtchedBorder();

		// Closing the dialog disposes it, so a closed view is not reused.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		getContentPane().setLayout(new BorderLayout());

		// -------- Panel with labels
		JPanel panelTitle = new JPanel(new FlowLayout(FlowLayout.LEFT, DIM, DIM));
		// Initialisation of the labels
		labelAspro_ = new JLabel();
		// The labels start empty. ProfGValueView.initDeviceFromData fills in their text.
		panelTitle.add(labelAspro_);
		labelProfil_ = new JLabel();
		panelTitle.add(labelProfil_);
		panelTitle.setBorder(etchedBorder);
		add(panelTitle, BorderLayout.NORTH);

		// At this point the size only covers the title panel. The view adds the table later and
		// calls pack again.
		setSize(getLayout().preferredLayoutSize(this));
		setResizable(true);

	}

}
