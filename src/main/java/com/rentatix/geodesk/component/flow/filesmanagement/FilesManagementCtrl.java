package com.rentatix.geodesk.component.flow.filesmanagement;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.GaiaListModel;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.controller.GUIController;
import com.rentatix.geodesk.component.flow.command.DefaultOpenCommandBuilder;
import com.rentatix.geodesk.component.flow.command.OpenWithMenuItemBuilder;
import com.rentatix.geodesk.data.Node;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;

/**
 * Controller for the files list. It routes mouse, key and selection events, builds the popup menu,
 * and keeps the list in step with project data messages.
 */
public class FilesManagementCtrl extends GUIController implements SubscriberI {

	/**
	 * Local Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(FilesManagementCtrl.class);
	
	/**
	 * Menu builder
	 */
	private MenuBuilder menuBuilder_;
	
	/**
	 * Files selection handler
	 */
	private FilesSelectionHandler filesSelectionHandler_;
	
	private OpenFlowOrDirectoryLabelProvider openFlowOrDirectoryLabelProvider_;
	
	@Override
	protected void initActions() {
		// The selection handler must exist before initMenuBuilder runs, because the open command
		// builders are created with it.
		filesSelectionHandler_ = new FilesSelectionHandler();
		FilesManagementPanel gui = (FilesManagementPanel) getGUI();
		
		// init menu builder
		initMenuBuilder();
	
		// mouse events
		addTargetAction(this, "doListMouseEvent", gui.getFileList(), MouseEvent.class);
		
		// selection change action
		addTargetAction(this, "doSelectionChanged", gui.getFileList(), ListSelectionEvent.class);
		
		// filter action
		addTargetAction(this, "doApplyFilter", "checkEnableFilter",	gui.getFilterText(), KeyEvent.class, true);
		
		// Enter opens the selection with the same default command as a double click.
		gui.getFileList().addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					doOpenFile();
				}
			}
			
		});
		
		// These subscriptions stay active until dispose unsubscribes the same three topics.
		Messaging.instance().subscribe(this, "DELETE_DATA");
		Messaging.instance().subscribe(this, "UPDATE_DATA");
		Messaging.instance().subscribe(this, "INSERT_DATA");
	}

	/**
	 * Check if the list has enabled to apply the filter 
	 * @return true, if it's enabled 
	 */
	public boolean checkEnableFilter() {
		return true;
	}
	
	/**
	 * Performs the list mouse actions 
	 * @param e - mouse Event
	 */
	public void doListMouseEvent(MouseEvent e) {
		if(e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == MouseEvent.MOUSE_RELEASED) {
			if (e.isPopupTrigger()) { 
				// on mouse right button popup the menu
				FilesManagementPanel gui = (FilesManagementPanel) getGUI(); 
				JList list = gui.getFileList(); 		
				int row = list.locationToIndex(e.getPoint());
				// Right-clicking a row outside the current selection selects only that row, so the
				// menu acts on the clicked file. Right-clicking inside the selection keeps the
				// multi-selection.
				if (row >= 0) {
					List<Object> l = Arrays.asList(list.getSelectedValues());
					Node file = (Node)((GaiaListModel)list.getModel()).getElementAt(row);
					if (!l.contains(file)) {
						list.setSelectedIndex(row);
						selectFile();
					}
				}
				FilesManagementComponent view = (FilesManagementComponent) getView();
				// The menu is rebuilt for every popup, so its entries follow the current context
				// and selection.
				JPopupMenu popup = menuBuilder_.buildPopupMenu(view.getContext());
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		} else if (e.getID() == MouseEvent.MOUSE_CLICKED) {
			if (e.getClickCount() == 2) {
				// on mouse double click open the default "Open" action.
				doOpenFile();
			}
		}
	}

	/**
	 * Updates the view when the selection changes
	 * @param e - ListSelectionEvent
	 */
	public void doSelectionChanged(ListSelectionEvent e) {
		selectFile();
		((FilesManagementComponent) getView()).updateStatusLabel();
	}

	/**
	 * Open the selected file. NOTE: Open file is the default command for a file. If not exists a command or is not
	 * the name of open file the selected file will not be opened
	 */
	public void doOpenFile() {
		DefaultOpenCommandBuilder defaultOpenCommandBuilder = new DefaultOpenCommandBuilder(filesSelectionHandler_);
		CommandI command = defaultOpenCommandBuilder.buildCommand(((FilesManagementComponent) getView()).getContext());
		
		// A null command means the selection has no default open command. The user gets a warning
		// dialog instead of a failed execution.
		if (command == null) {
			String warningMessage = "Cannot open the selected file. \nPlease check that you have a default command associated to it.";
			LOGGER.warn(warningMessage);
			
			FilesManagementPanel gui = (FilesManagementPanel) getGUI();
			gui.showWarningMessage(warningMessage);
			return;
		}

		Status st = command.execute();
		// A failed command is only logged, with the first selected node and the short status
		// message.
		if (st.hasFailed()) {
			FilesManagementPanel gui = (FilesManagementPanel) getGUI();
			JList list = gui.getFileList();
			LOGGER.error("Cannot execute the default command to open the node: " + list.getSelectedValue() + "\n" + st.getShortMsg()); 
		}
	}
	
	/**
	 * performs the action for apply the filter on a key event from the filter text field
	 * @param e - KeyEvent
	 */
	public void doApplyFilter(KeyEvent e) {
		// TODO: to implement
	}

	void setOpenFlowOrDirectoryLabelProvider(OpenFlowOrDirectoryLabelProvider openFlowOrDirectoryLabelProvider) {
		openFlowOrDirectoryLabelProvider_ = openFlowOrDirectoryLabelProvider;
	}
	
	/**
	 * Updated the GUI when a selection in the List is done
	 */
	private void selectFile() {
		FilesManagementPanel gui = (FilesManagementPanel) getGUI();
		Object[] sel = gui.getFileList().getSelectedValues();
		FilesManagementModel model = (FilesManagementModel) getView().getModel();
		if (sel != null && sel.length > 0) {
			List<Node> selection = new ArrayList<Node>(sel.length);
			for (Object o: sel) {
				selection.add((Node)o);
			}
			filesSelectionHandler_.setSelection(selection);
			model.getProjectModel().setSelection(selection);
		} else {
			filesSelectionHandler_.clearSelection();
			model.getProjectModel().clearSelection();
		}
		// send the signal change selection
		send(FilesManagementComponent.CHANGE_SELECTION_SIGNAL, sel);
	}

	/**
	 * Initialize the Menu Builder. Are settled the commands of the popup menu, when the user right click on the list.
	 */
	private void initMenuBuilder() {
		// init the menu builder
		menuBuilder_ = new MenuBuilder();
		List<MenuEntryBuilderI> menuEntryList = new ArrayList<MenuEntryBuilderI>();
		// add the command to the list

		menuEntryList.add(CommandMenuItemBuilder.make(new DefaultOpenCommandBuilder(filesSelectionHandler_)));
		
		OpenWithMenuItemBuilder mB = new OpenWithMenuItemBuilder();
		mB.setLabel("Open with");
		menuEntryList.add(mB);
		
		menuEntryList.add(CommandMenuItemBuilder.make(new OpenFolderCommandBuilder(this, openFlowOrDirectoryLabelProvider_)));

		// add the entry list to the menu builder
		menuBuilder_.setEntryBuilders(menuEntryList);
		
		FilesManagementPanel gui = (FilesManagementPanel) getGUI();
		ContextI context = ((FilesManagementComponent) getView()).getContext();
		// Init the action map
		InputMap inputMap = gui.getInputMap();
		ActionMap actionMap = gui.getActionMap();
		// Action names are numbered across all menu entries, not per entry, so "KeyAction0",
		// "KeyAction1" and so on never collide.
		int j = 0;
		for (MenuEntryBuilderI menuEntry: menuEntryList) {
			Map<KeyStroke, Action> keyActionMap = menuEntry.getKeyActionMap(context);
			for (Map.Entry<KeyStroke, Action> entry: keyActionMap.entrySet()) {
				String link = "KeyAction" + j;
				inputMap.put(entry.getKey(), link);
				actionMap.put(link, entry.getValue());
				j++;
			}
		}
		// update the gui setting 
		gui.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap);
		gui.setActionMap(actionMap);
	}
	
	/**
	 * Gets the menu builder
	 */
	protected MenuBuilder getMenuBuilder() {
		return menuBuilder_;
	}

	/**
	 * Subscribes to the Projects messages DELETE_DATA, INSERT_DATA and UPDATE_DATA, and performs the action when receive a message 
	 * @param message - message received by the subscribers classes
	 */
	public void receive(Message message) {
		// The user data must be a List. Entries that are not nodes of type "file" are skipped.
		List data = (List)message.getUserData();
		for (Object o : data) {
			if (o instanceof Node && ((Node) o).getType().equals("file")){
				Node node = (Node) o;
				FilesManagementModel model = (FilesManagementModel) getView().getModel();
				FilesManagementPanel gui = (FilesManagementPanel) getGUI();
				
				if (message.equals("DELETE_DATA")){
					model.removeNode(node);
				} else if (message.equals("INSERT_DATA")) {
					// Insert skips nodes already in the map, so a repeated insert does not add a
					// second row.
					if(!model.isExists(node))
						model.addNode(node);
				} else if (message.equals("UPDATE_DATA")) {
					model.updateNode(node);
				}
				gui.getFileList().revalidate();
				gui.getFileList().repaint(); 
				((FilesManagementComponent) getView()).updateStatusLabel();
			}
		}
	}

	/**
	 * Gets the actual selection. 
	 * @return a list of Node that was selected
	 */
	List<Node> getSelection() {
		return filesSelectionHandler_.getSelection();
	}
	
	void dispose() {
		Messaging.instance().unsubscribe(this, "DELETE_DATA");
		Messaging.instance().unsubscribe(this, "UPDATE_DATA");
		Messaging.instance().unsubscribe(this, "INSERT_DATA");
	}
}
