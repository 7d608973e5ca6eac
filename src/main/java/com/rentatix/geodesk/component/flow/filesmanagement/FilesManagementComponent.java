/*
 * Assembles the file manager: a FilesManagementPanel as view, a FilesManagementCtrl as controller,
 * and a FilesManagementModel built from the project model whose list model feeds the panel's list.
 * updateView reloads the project's files and refreshes the count label, and the controller calls
 * updateStatusLabel after selection or data changes. Other components receive the selection and
 * double-click signals through the connect methods, and can add entries to the popup menu the
 * controller builds. dispose ends the controller's messaging subscriptions before the base class
 * tears down.
 */
package com.rentatix.geodesk.component.flow.filesmanagement;

import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.controller.Connection;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * File Manager
 */
public class FilesManagementComponent extends GUIComponent {

	/**
	 * Signal to change the selection of files
	 */
	public static String CHANGE_SELECTION_SIGNAL = "CHANGE_SELECTION_SIGNAL";
	
	/**
	 * Signal to open selected files
	 */
	public static String DOUBLE_CLICK_SIGNAL = "DOUBLE_CLICK_SIGNAL";
	
	public FilesManagementComponent(GComponent gparent, Container parent,
			ProjectModel projectModel, OpenFlowOrDirectoryLabelProvider openFlowOrDirectoryLabelProvider) {
		super("FilesManagement", gparent, null, null, true);
		((FilesManagementCtrl) getController()).setOpenFlowOrDirectoryLabelProvider(openFlowOrDirectoryLabelProvider);
		setContext(gparent.getContext());
		setParentGUI(parent);
		
		// init model
		FilesManagementModel model = new FilesManagementModel(projectModel);
		// createModel returns null, so the real model is set here once the project model is at
		// hand.
		setModel(model);
		
		// init view
		FilesManagementPanel gui = (FilesManagementPanel) getGUI();
		gui.getFileList().setModel(model.getListModel());
		gui.getFileList().setCellRenderer(new FileListRenderer());
	}
	
	/**
	 * Connects the selection change signal sent from the view 
	 */
	public Connection connectSelectionChange(SignalListener listener) {
		// Listeners are called through their signalPerformed method with a SignalEvent each time
		// the controller sends this signal, which it does on every selection update.
		return ((FilesManagementCtrl) getController()).addConnection(listener, "signalPerformed", CHANGE_SELECTION_SIGNAL, SignalEvent.class);
	}
	
	/**
	 * Connects the double click signal sent from the view 
	 */
	public Connection connectDoubleClickSignal(SignalListener listener) {
		return ((FilesManagementCtrl) getController()).addConnection(listener, "signalPerformed", DOUBLE_CLICK_SIGNAL, SignalEvent .class);
	}
	
	public void addCommandBuilderAt(MenuEntryBuilderI menuEntry, int position) {
		MenuBuilder menuBuilder = ((FilesManagementCtrl) getController()).getMenuBuilder();
		// Position indexes the controller's popup entries, which start as open, open with and open
		// folder.
		menuBuilder.addMenuEntryBuilderAt(menuEntry, position);
	}
	
	@Override
	protected void createSubComponent() {	}

	@Override
	protected Component createSource(Object parent) {
		return new FilesManagementPanel();
	}

	@Override
	protected ControllerI createDefaultController() {
		return new FilesManagementCtrl();
	}

	@Override
	protected ModelI createModel() {
		return null;
	}

	/**
	 * Updates the View with data.
	 */
	@Override
	protected void updateView() {
		FilesManagementModel model = (FilesManagementModel) getModel();
		// Selection is cleared before the list model is refilled, so no selected index points at a
		// replaced entry; init also rebuilds the per-file property map.
		FilesManagementPanel gui = (FilesManagementPanel) getGUI();
		// clear selection
		gui.getFileList().clearSelection();
		// init model
		model.init();
		// revalidate the list
		gui.getFileList().revalidate();
		// set statuslabel
		updateStatusLabel();
	}

	/**
	 * Set the Status label with the number of total files and selected ones.
	 */
	protected void updateStatusLabel() {
		FilesManagementModel model = (FilesManagementModel) getModel();
		FilesManagementPanel gui = (FilesManagementPanel) getGUI();
		int fileCount = model.getFileCount();
		int selFileCount = gui.getFileList().getSelectedValues().length;
		JLabel label = gui.getFileCountLabel();
		StringBuffer text = new StringBuffer();
		// Example: with 3 of 10 files selected the label reads "Selection: 3 - Total: 10"; with
		// none selected only "Total: 10".
		if (selFileCount > 0)
			text.append("Selection: " + Integer.toString(selFileCount) + " - ");
		text.append("Total: " + Integer.toString(fileCount));
		label.setText(text.toString());
	}

	@Override
	public void dispose() {
		((FilesManagementCtrl) getController()).dispose();
		super.dispose();	
	}
	
	/**
	 * Files list renderer
	 */
	private class FileListRenderer extends DefaultListCellRenderer {
		
		public FileListRenderer() {
			super();			
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, 
				int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The name comes from the Node; the icon comes from the component's model, which loads
			// it from the file's path property and caches it.
			FilesManagementModel model = (FilesManagementModel) getModel();
			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 2));
			Node n = (Node) value;
			if (n != null) {
				// Forces the plain style on every file row.
				setFont(getFont().deriveFont(Font.PLAIN));
				setText(n.getName());
				setIcon(model.getIcon(n));
			}
			return this;
		}
	}
}
