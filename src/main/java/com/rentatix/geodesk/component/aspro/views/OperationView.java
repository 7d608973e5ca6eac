/*
 * Shows a summary panel for one table node: its full project path, counts of profiles, registers,
 * locked items and parameters, and an input area reset to empty. initView reads the node's subtype
 * from the project data before the first updatePanel. That order matters because updatePanel loads
 * commons through the RMI handler only when the subtype is "profiles". Model insert, delete and
 * update messages run updatePanel again.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.OperationsTableModel;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.GDView;
import com.rentatix.geodesk.maspro.RMIAsproTableHandler;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class OperationView extends GDView {

	/**
	 * Type de table
	 */
	private String tableType_ = "";

	/**
	 * Handler de la table
	 */
	private RMIAsproTableHandler handler_ = null;

	/**
	 * Constructeur de la classe View
	 * @param model
	 * 		Model
	 */
	public OperationView(GDContext ctx, AsproModel model, RMIAsproTableHandler handler, String maskName) {
		super(model, maskName);
		// The context is set here because initView and updatePanel look up the project data
		// through getContext().
		setContext(ctx);
		this.handler_ = handler;
	}

	/**
	 * Initialise l'affichage de la vue
	 */
	protected void initView() {
		
		Node node = ((GenericTableModel) getModel()).getNode();
		ProjectData projectData = (ProjectData) getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
		tableType_ = projectData.getPropertyValue(node,"subtype");

		// Runs after tableType_ is set, since updatePanel branches on it.
		initParameters();
	}

	/**
	 * Initialise les parametres de la vue
	 */
	protected void initParameters() {
		updatePanel();
		initIHM();
	}

	/**
	 * Remet a zero les composants de saisie de l'ihm
	 */
	protected void initIHM() {	
		JTextArea msgtxt = (JTextArea) getMask().getComponent("MSG_TXT");
		JRadioButton radio = (JRadioButton) getMask().getComponent("NEW_SELEC_RADIO_BUTTON");
		JTable table = (JTable) getMask().getComponent("MODEL");

		// Clears the message text, selects the default radio button and installs a fresh, empty
		// OperationsTableModel, dropping any earlier rows.
		msgtxt.setText("");
		radio.setSelected(true);
		table.setModel(new OperationsTableModel());
	}
	
	/**
	 * Methode appelee a chaque maj du model
	 */
	@Override
	public void updateView() {
		Message message = getModelMessage();
		// A null message, or any other message type, leaves the panel unchanged.
		if (message != null && (message.getType().equals("INSERT_DATA") || message.getType().equals("DELETE_DATA") || message.getType().equals("UPDATE_DATA"))) {
			updatePanel();
		}
	}
	
	/**
	 * Met a jour le chemin et les compteurs affiches
	 */
	protected void updatePanel() {

		Node node = ((GenericTableModel) getModel()).getNode();
		// The locked label shows the literal "0", and the commons count stays "0" unless the
		// branch below finds a non-empty list.
		String nbLocked = "0";
		int nbprof=((GenericTableModel) getModel()).getNbProfiles();
		String nbProfiles =""+nbprof;
		String nbRegisters = "" + ((GenericTableModel) getModel()).getNbRegisters();
		String nbCommons = "0";

		if (tableType_.equals("profiles")) {
			
			List comlist = handler_.loadCommons();
			if (comlist != null && !comlist.isEmpty()) {
				// For example, three commons give the label "parameters : 3".
				nbCommons = "" + comlist.size();
			}
		}

		JLabel labelName = (JLabel) getMask().getComponent("LABEL_NAME");
		
		ProjectData projectData = (ProjectData) getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
		// The full path of the node is computed by the project data and shown as the panel name.
		String path = projectData.getFullpath(node);
		labelName.setText(path);
		
		JLabel locked = (JLabel) getMask().getComponent("LOCKED");
		locked.setText("locked : " + nbLocked);

		JLabel profiles = (JLabel) getMask().getComponent("PROFILES");
		profiles.setText("profiles : " + nbProfiles);

		JLabel register = (JLabel) getMask().getComponent("REGISTERS");
		register.setText("registers : " + nbRegisters);

		JLabel commons = (JLabel) getMask().getComponent("COMMONS");
		commons.setText("parameters : " + nbCommons);
	}

}
