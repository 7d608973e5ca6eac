/*
 * Drives a Swing list of table nodes under one parent node, with create, open, delete, unshare,
 * share and production-board actions, a wildcard search field and a context popup menu.
 * initActions wires every listener and must run first: it builds menuBuilder_ before the mouse
 * handler can use it, and it subscribes to three data topics that receive handles and dispose
 * drops. Each selection change is copied into the project model and sent out as
 * CHANGE_SELECTION_SIGNAL, so other components follow the list. Slow loading and deleting run
 * through SimpleTaskMonitor, with doBackgroundWork first and doUIWork after. highlighter_ holds
 * the current search pattern, which the search field and the next-occurrence button both use.
 */
package com.rentatix.geodesk.component.flow.tablemanagement;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.GaiaListModel;
import com.rentatix.gaia.foundation.component.genericdialog.SimpleDialog;
import com.rentatix.gaia.foundation.component.genericdialog.ValidatorI;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.component.swingutil.BackgroundTaskI;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.gaia.foundation.controller.GUIController;
import com.rentatix.gaia.foundation.gcomponent.GContextI;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.ModelFactory;
import com.rentatix.geodesk.component.aspro.controllers.AsproTableController;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AsproTableView;
import com.rentatix.geodesk.component.flow.command.CopyElementCommandBuilder;
import com.rentatix.geodesk.component.flow.command.PasteMenuBuilder;
import com.rentatix.geodesk.component.production.controller.ProductionBoardController;
import com.rentatix.geodesk.component.production.gui.prod.ProductionGUI;
import com.rentatix.geodesk.component.production.view.ProductionView;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.NodeComparator;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.PatternPredicate;

@Deprecated
public class TableManagementCtrl extends GUIController implements SubscriberI {
	/**
	 * Shared by every instance; it logs selection updates, tables that are already open and
	 * production-board failures.
	 */
	private static final Logger LOGGER = Logger.getLogger(TableManagementCtrl.class);

	/**
	 * Its predicate carries the compiled search pattern: updatePattern writes it and
	 * doSearchNextOccurrence reads it back, so the next-occurrence button does nothing until text
	 * has been typed.
	 */
	private ColorHighlighter highlighter_;

	@SuppressWarnings("serial")
	@Override
	protected void initActions() {
		final TableManagementPanel gui = (TableManagementPanel)getGUI();
		final JXList list = gui.getList();
		// Built here, before any mouse listener is added, because doListMouseEvent reads
		// menuBuilder_ on the first popup trigger.
		initMenuBuilder();
		
		// MouseListener
		this.addTargetAction(this, "doListMouseEvent", list, MouseEvent.class);

		// Search and create are added without a check method, unlike the buttons paired with one
		// of the check methods below.
		this.addTargetAction(this, "doSearchNextOccurrence", gui.getNextSearchButton());
		this.addTargetAction(this, "doClearSearch", gui.getClearSearchButton());
		
		this.addTargetAction(this, "doCreateTable", gui.getCreateTableButton());
		// Delete and unshare are paired with checkSelection, share with checkShareTable and the
		// production board with checkSingleSelAndModel.
		this.addTargetAction(this, "doDeleteTable", "checkSelection", gui.getDeleteTableButton(), true);
		this.addTargetAction(this, "doShareTable", "checkShareTable", gui.getShareTableButton(), true);
		
		this.addTargetAction(this, "doLaunchProdBoard", "checkSingleSelAndModel", gui.getProductionBoardButton(), true);
		this.addTargetAction(this, "doUnshareTable", "checkSelection", gui.getUnshareTableButton(), true);
		
		// Events where the selection is still adjusting, such as a mouse drag, are ignored, so the
		// project model and the button states update once per finished change.
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// handle selection in the table list
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if( ! e.getValueIsAdjusting() ){
					// update project model
					updateSelectionFromTableList();
					// update button states
					checkEnable(); 
				}
			}
		});
		
		// Enter or Ctrl+O opens every selected table, the same as a double-click.
		list.addKeyListener(new KeyAdapter(){
			// handle key events in the table list (open the selected tables when 'Enter' or Ctrl+O is pressed)
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ENTER || (e.isControlDown() && e.getKeyCode()==KeyEvent.VK_O)){
					doOpenSelectedTables();
					checkEnable();
				}
			}
		});
		
		// These three topics are delivered to receive and are unsubscribed again in dispose.
		Messaging.instance().subscribe(this, "DELETE_DATA");
		Messaging.instance().subscribe(this, "UPDATE_DATA");
		Messaging.instance().subscribe(this, "INSERT_DATA");
		
		// The first predicate always answers false, so nothing is red until the search field has
		// text.
		this.highlighter_ = new ColorHighlighter(null, Color.RED);
		this.highlighter_.setHighlightPredicate(new HighlightPredicate(){
			@Override
			public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
				return false;
			}
		});
		list.setHighlighters(new Highlighter[] { this.highlighter_ });
		
		final JTextField searchText = gui.getSearchTextField();
		searchText.getDocument().addDocumentListener(new DocumentListener(){
			@Override
			public void insertUpdate(DocumentEvent e) {
				updatePattern();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updatePattern();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updatePattern();
			}

			// Turns the search text into an anchored regex. For example, "abc" becomes "^abc$" and
			// matches only that exact name, while "*ab?" gets no '^', gains "$" and ends as
			// ".*ab.?$".
			private void updatePattern() {
				String regex = searchText.getText();
				Pattern pattern = null;
				// An empty field leaves the pattern null, and that null is passed both to the new
				// predicate and to the search.
				if ((regex != null) && (regex.length() > 0)) {
					// A leading '*' means any prefix, so the '^' anchor is only added when the
					// text does not start with one; the trailing '*' check does the same for '$'.
					if (regex.charAt(0) != '*')
						regex = '^' + regex;
					if (regex.charAt(regex.length() - 1) != '*')
						regex = regex + '$';

					// Metacharacters must be escaped before '*' becomes ".*", or the dot just inserted
					// would be escaped too. '^' and '$' are left alone so the anchors added above keep
					// working.
					regex = regex.replaceAll("([\\\\.\\[\\]{}()+|])", "\\\\$1");
					regex = regex.replaceAll("\\*", ".*");
					regex = regex.replaceAll("\\?", ".?");

					// '?' is not in the escape set, so it always becomes ".?", meaning zero or one
					// character, and never stays a plain question mark.
					pattern = Pattern.compile(regex);
				}
				TableManagementCtrl.this.highlighter_.setHighlightPredicate(new PatternPredicate(pattern, 0));
				// The list is searched from row 0 on every edit, and the first match is scrolled
				// into view without changing the selection.
				int index = list.getSearchable().search(pattern, 0);
				if (index >= 0) {
					Rectangle rect = list.getCellBounds(index, index);
					list.scrollRectToVisible(rect);
				}
			}
		});
	}
	
	/**
	 * True when at least one row is selected; it gates delete and unshare.
	 */
	public boolean checkSelection(){
		TableManagementPanel gui = (TableManagementPanel)this.getGUI();
		int[] sel = gui.getList().getSelectedIndices();
		return (sel != null && sel.length > 0);
	}
	
	/**
	 * Sharing is offered only when the view has a parent node and that node is not of type
	 * "project".
	 */
	public boolean checkShareTable(){
		TableManagementComponent view = (TableManagementComponent)this.getView();
		Node node = view.getParentNode();
		return ( (node != null) && (! node.getType().equals("project") ) );
	}
	
	/**
	 * Exactly one row must be selected, and that table's parent folder must have at least one
	 * associated model, because doLaunchProdBoard hands those models to the production view.
	 */
	public boolean checkSingleSelAndModel(){
		TableManagementPanel gui = (TableManagementPanel)this.getGUI();
		Object[] sel = gui.getList().getSelectedValues();
		if(sel == null || sel.length != 1){	return false; }
		else {
			TableManagementModel model = (TableManagementModel)this.getView().getModel();
			Node table = (Node)sel[0];
			ProjectData pData = model.getProjectModel().getProjectData();
			boolean enable = true;
			// Both a null list and an empty list disable the button.
			List<Node> models = pData.getAssociatedModelsForParentFolder(table);
			if(models == null || models.size() == 0) { enable = false; }
			return enable;
		}
	}
	
	/**
	 * On a popup trigger the menu is built from the current context; on a plain release with a
	 * click count of two the selected tables are opened.
	 */
	public void doListMouseEvent(MouseEvent e){
		if(e.getID() == MouseEvent.MOUSE_PRESSED || (e.getID() == MouseEvent.MOUSE_RELEASED && e.isPopupTrigger())){
			// The popup is shown when the platform's popup trigger comes with the press or the release.
			if (e.isPopupTrigger()) {
				// build and display popup menu
				TableManagementPanel gui = (TableManagementPanel) getGUI();

				// locationToIndex gives -1 when there are no rows, and then the selection is left
				// as it is.
				int row = gui.getList().locationToIndex(e.getPoint()); if( row >= 0 ) {
					List<Object> selectedTables = Arrays.asList(gui.getList().getSelectedValues());
					Node table = (Node)(((GaiaListModel) gui.getList().getModel()).getElementAt(row));
					// if selection was empty or did not contain the clicked table, set selection to that table
					if (!selectedTables.contains(table)) {
						gui.getList().setSelectedIndex(row);
						updateSelectionFromTableList();
					}
				}
				
				// The popup is built anew each time, so its entries see the selection just set
				// above.
				TableManagementComponent view = (TableManagementComponent) getView();
				JPopupMenu popup = this.menuBuilder_.buildPopupMenu(view.getContext());
				popup.show(e.getComponent(), e.getX(), e.getY());
				checkEnable();
			}
		} else if(e.getID() == MouseEvent.MOUSE_RELEASED){
			// The double-click runs on the release, after the press has already selected the row
			// that is opened.
			if(e.getClickCount()==2){
				doOpenSelectedTables();		
				checkEnable();
			}
		}
	}
	
	/**
	 * Copies the list selection into the project model, or clears the model when nothing is
	 * selected, and then broadcasts the raw selected values.
	 */
	private void updateSelectionFromTableList() {
		TableManagementPanel gui = (TableManagementPanel) getGUI();
		Object[] sel = gui.getList().getSelectedValues();
		LOGGER.debug("Updating project model selection, using selection from tables list in the GUI ("
				+ sel.length + " items)");
		TableManagementModel model = (TableManagementModel) getView().getModel();

		if (sel != null && sel.length > 0) {
			List<Node> selection = new ArrayList<Node>(sel.length);
			for (Object o : sel) {
				selection.add((Node) o);
			}
			model.getProjectModel().setSelection(selection);
		} else {
			model.getProjectModel().clearSelection();
		}
		// The signal carries the same Object array that was read from the list, even when it is
		// empty.
		send(TableManagementComponent.CHANGE_SELECTION_SIGNAL, sel);
	}
	
	/** open the selected tables */
	private void doOpenSelectedTables() {
		// A table whose panel mask already exists is raised and restored instead of being loaded
		// again; only the others go to the background task.
		TableManagementPanel gui = (TableManagementPanel) getGUI();
		Object[] selection = gui.getList().getSelectedValues();
		final List<Node> tablesToOpen = new ArrayList<Node>();
		Mask mask;
		
		TableManagementComponent view = (TableManagementComponent) this.getView();
		TableManagementModel model = (TableManagementModel)view.getModel();
		
 		for(Object selectedItem : selection) {
			Node table = (Node)selectedItem;
			// The mask name is "ASPRO_TABLE_PANEL_" plus the table id, so at most one panel is
			// reused per table.
			mask = MaskManager.instance().getLastMask("ASPRO_TABLE_PANEL_" + table.getId());
			
			if(mask == null) {
				tablesToOpen.add(table);
			
			} else {
				((JFrame) mask.getRootComponent()).toFront();
				((JFrame) mask.getRootComponent()).setExtendedState(JFrame.NORMAL);
				LOGGER.debug("Aspro table already opened: "+table.getName());
			}
		}

		// The view's context is used directly when it already is a GDContext; otherwise the
		// GDContext is taken from its inputs.
		ContextI ctx = view.getContext();
		final GDContext context;
		if ((ctx instanceof GDContext)) {
			context = (GDContext) ctx;
		} else {
			context = ctx.getInput(GDContext.class);
		}
		// It is a Vector because the background work adds to it and doUIWork reads it afterwards.
		final List<AsproModel> asproModels = new Vector<AsproModel>();

		ProgressTracker tracker = new ProgressTracker("Loading table");
		SimpleTaskMonitor stm = new SimpleTaskMonitor(gui, "Open Table", tracker);
		stm.startBackgroundTask(new BackgroundTaskI() {
			public String getName() {
				return "Open Table";
			}

			public void doBackgroundWork() {
				tracker.setProgress("Loading...", 10);

				// With nothing left to open the loop does not run, so there is no division by
				// zero, and the task is marked done at once.
				int count = tablesToOpen.size();
				for (int i = 0; i < count; i++) {
					if (tracker.isCanceled()) {
						return;
					}
					Node table = tablesToOpen.get(i);
					AsproModel asproModel = ModelFactory.createAsproModel(context, table);
					asproModel.setNode(table);
					asproModels.add(asproModel);
					// Progress runs from 10 to 90. For example, with 4 tables it reports 30, 50,
					// 70 and 90 after each load.
					tracker.setProgress(
							"Loading " + table.getName() + "...",
							10 + ((80 * (i + 1)) / count));
				}
				tracker.setDone();
			}

			// One AsproTableView is created per loaded model, and its controller is given the node
			// that was stored on the model in the background step.
			public void doUIWork() {
				for (AsproModel asproModel : asproModels) {
					AsproTableView tableComponent = new AsproTableView(context, null, model.getProjectModel(), asproModel);
					AsproTableController tableController = (AsproTableController)tableComponent.getController();
					tableController.setNode(asproModel.getNode());
					tableComponent.setVisible(true);
				}
			}
		});
	}
	
	/**
	 * Searches with the current pattern, starting after the first selected row, and wraps to row 0
	 * when nothing is found further down.
	 */
	public void doSearchNextOccurrence(ActionEvent e) {
		TableManagementPanel gui = (TableManagementPanel)getGUI();
		JXList list = gui.getList();
		
		int[] sel = list.getSelectedIndices();
		// With no selection there is no start row, so nothing happens.
		if(sel.length > 0){
			int index = sel[0];

			HighlightPredicate hp = this.highlighter_.getHighlightPredicate();
			if ((hp instanceof PatternPredicate)) {
				Pattern p = ((PatternPredicate)hp).getPattern();
				this.highlighter_.setHighlightPredicate(new PatternPredicate(p, 0));

				// For example, with row 3 selected the search starts at row 4; if it returns -1, a
				// second search runs from the top.
				int pos = list.getSearchable().search(p, index + 1);
				if (pos == -1) {
					list.getSearchable().search(p, 0);
				}
			}
		}
	}
	
	/**
	 * Emptying the field fires the document listener, which resets the pattern to null.
	 */
	public void doClearSearch(ActionEvent e) {
		TableManagementPanel gui = (TableManagementPanel)getGUI();
        gui.getSearchTextField().setText("");
	}
	
	/**
	 * The new table is added under the view's parent with an empty name, is selected and scrolled
	 * to, and is then opened as the only selected table.
	 */
	public void doCreateTable(ActionEvent e) {
		TableManagementComponent view = (TableManagementComponent)this.getView();
		TableManagementModel model = (TableManagementModel)view.getModel();
		TableManagementPanel gui = (TableManagementPanel)getGUI();
		Node createdTable = model.getProjectModel().addNode(model.getParentNode(), "table", "", 0, 0);
		model.addNode(createdTable);
		// setSelectedValue replaces the whole selection, so doOpenSelectedTables opens only the
		// new table.
		gui.getList().setSelectedValue(createdTable, true);
		doOpenSelectedTables();
	}

	/**
	 * Deleting and unsharing share the same confirmation and removal path and differ only in their
	 * wording.
	 */
	public void doDeleteTable(ActionEvent e) {
		removeSelectedTables("Delete", "delete selected table(s)");
	}

	/**
	 * For a node that is a share, deleting it removes only the link from the folder.
	 */
	public void doUnshareTable(ActionEvent e) {
		removeSelectedTables("Unshare", "unshare selected table(s) from folder");
	}

	/**
	 * Generic method to remove selected tables
	 * @param shortAction identifies the action in the title bar
	 * @param longAction identifies the action in the confirmation dialog question
	 */
	@SuppressWarnings("deprecation")
	private void removeSelectedTables(String shortAction, String longAction) {
		// The dialog lists the name of every selected node on its own line below the question.
		TableManagementPanel gui = (TableManagementPanel) getGUI();
		JXList list = gui.getList();
		final Object[] sel = list.getSelectedValues();
		final List<Node> selection = new ArrayList<Node>(sel.length);
		StringBuffer message = new StringBuffer("Please confirm: ")
				.append(longAction).append("?\n");

		for (Object node : sel) {
			selection.add((Node) node);
			message.append(((Node) node).getName() + '\n');
		}

		int ans = JOptionPane.showConfirmDialog(gui, message.toString(), shortAction
				+ " confirmation", JOptionPane.YES_NO_OPTION);

		// Any answer other than Yes, including closing the dialog, cancels without changing
		// anything.
		if (ans != JOptionPane.YES_OPTION) {
			return;
		}
		deleteTable(shortAction, selection);
	}

	/**
	 * Actually delete each table selected
	 * @param shortAction identifies the action
	 * @param selection the tables to remove
	 */
	private void deleteTable(final String shortAction, final List<Node> selection) {
		// Removes the nodes from the project model in the background, then rebuilds the list from
		// the table model on the UI step.
		final TableManagementPanel gui = (TableManagementPanel) getGUI();
		final JXList list = gui.getList();
		// The selection is cleared first, so the list does not keep selecting nodes while they are
		// being removed.
		list.clearSelection();
		
		TableManagementComponent view = (TableManagementComponent) this.getView();
		final TableManagementModel model = (TableManagementModel) view.getModel();
		final ProjectModel projectModel = model.getProjectModel();
		ProgressTracker tracker = new ProgressTracker("Starting");
		SimpleTaskMonitor taskMon = new SimpleTaskMonitor(gui, shortAction, tracker);
		taskMon.startBackgroundTask(new BackgroundTaskI() {
			public String getName() {
				return shortAction;
			}

			public void doBackgroundWork() {
				int count = selection.size();
				// When count is zero only this first message is shown, because the loop, and its
				// division by count, never runs.
				tracker.setProgress("Removing 1/" + count, 1);
				for (int i = 0; i < count; i++) {
					Node node = selection.get(i);
					projectModel.deleteNode(node);
					// Percentages are floored. For example, with 3 nodes it reports 33, 66 and
					// 100.
					tracker.setProgress("Removed " + (i + 1) + " / " + count,
							(((i + 1) * 100) / count));
				}
			}

			// A fresh list model is set, and checkEnable runs again because the selection is now
			// empty.
			public void doUIWork() {
				list.setModel(model.getListModel());
				list.revalidate();
				list.repaint();
				checkEnable();
				gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	/**
	 * Offers the tables under node id 1 whose names do not already appear in the selected folder;
	 * each table chosen with Ok gets a new "share" node there.
	 */
	public void doShareTable(ActionEvent e) {
		TableManagementPanel gui = (TableManagementPanel)this.getGUI();
		gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		TableManagementComponent view = (TableManagementComponent)this.getView();
		TableManagementModel model = (TableManagementModel)view.getModel();
		final ProjectModel projectModel = model.getProjectModel();
		
		Node selectedFolder = view.getFolderAccessor().getSelectedFolder();
		// A bare node with id 1 stands for the parent that receive also treats as the parent of
		// project-level tables.
		Node parent = new Node(); parent.setId(1);
		List<Node> tablesList = projectModel.getProjectData().getNodeManager().getChildrenByType(parent, "table");
		
		List<Node> nodeList = projectModel.getProjectData().getTables(selectedFolder);
		Map<String, String> nodeNameMap = new HashMap<String, String>();
		for(Node n : nodeList){ nodeNameMap.put(n.getName(), ""); }
		Iterator<Node> it = tablesList.iterator();
		// Names are compared, not ids, so any table with the same name as one in the folder is
		// left out of the offer.
		while(it.hasNext()) { if(nodeNameMap.get(it.next().getName()) != null ){ it.remove(); } }
		
		SimpleDialog dialog = new SimpleDialog(gui.getTopLevelAncestor(), true, true);
		dialog.setVisibleActions(new String[]{"Ok", "Cancel"});
		dialog.setTitle("Table selection");

		// Sorted by Node's natural ordering before the share component is built.
		Collections.sort(tablesList);
		
		final ShareTableComponent shareTableComp = new ShareTableComponent(view, tablesList);
		shareTableComp.setVisible(true);
		
		dialog.setContent(shareTableComp.getGUI());
		((JDialog)dialog.getGUI()).pack();
		
		final JList jlist = shareTableComp.getTableList();
		// Ok is accepted only when at least one table is selected in the dialog's list.
		ValidatorI validator = new ValidatorI(){
			public boolean validate(){
				Object[] selection = jlist.getSelectedValues();
				return (selection != null && selection.length > 0);
			}
		};
		dialog.setValidator(validator);
		
		// Cancel does nothing further, so no node is added.
		dialog.connectCancelSignalTo(new SignalListener(){
			public void signalPerformed(SignalEvent ev) { return; }
		});
		
		dialog.connectOkSignalTo(new SignalListener(){
			public void signalPerformed(SignalEvent ev) {
				Object[] sel = jlist.getSelectedValues();
				for(int i = 0; i < sel.length; i++){
					Node tableToShare = (Node)sel[i];
					// A "share" node with an empty name is created under the folder first and then
					// tied to the chosen table by updateShareTable.
					Node tableNode = projectModel.addNode(selectedFolder, "share", "", 0, 0);
					projectModel.updateShareTable(tableToShare, tableNode);
				}
			}
		});
		
		dialog.setVisible(true);
		gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Opens, or raises if one exists, the production board for the single selected table and its
	 * parent, with the parent folder's models sorted.
	 */
	@SuppressWarnings("deprecation")
	public void doLaunchProdBoard(ActionEvent e) {
		TableManagementPanel gui = (TableManagementPanel)this.getGUI();
		gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Any exception is logged, and the cursor is still reset afterwards.
		try{
			TableManagementComponent view = (TableManagementComponent)this.getView();
			TableManagementModel model = (TableManagementModel)view.getModel();
			
			ProjectData pdata = model.getProjectModel().getProjectData();
			Node table = (Node) gui.getList().getSelectedValue();
			Node parent = model.getProjectModel().getParent(table);
			
			ContextI context = view.getContext();
			
			JFrame frame = new JFrame();
			
			// If a production board mask for this table already exists, bring it to front instead of creating a new instance
			Mask mask = MaskManager.instance().getLastMask("PRODUCTION_BOARD_"+parent.getId()+"_"+table.getId());
			if(mask != null) {
				((JFrame)mask.getRootComponent()).setVisible(true);
				((JFrame)mask.getRootComponent()).toFront();
				((JFrame)mask.getRootComponent()).setExtendedState(JFrame.NORMAL);
				gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return;
			}
			// Otherwise, register new mask
			String maskName = "PRODUCTION_BOARD_"+parent.getId()+"_"+table.getId()+"_";
			MaskManager.instance().register(maskName, ProductionGUI.class);
			
			// The same models that enabled the button through checkSingleSelAndModel, sorted with
			// NodeComparator.
			List<Node> models = pdata.getAssociatedModelsForParentFolder(table);
			Collections.sort(models, NodeComparator.instance());
			ProductionView prView = new ProductionView((GDContext)context, frame, parent, table, models, maskName);
			prView.setVisible(true);
			((ProductionBoardController)prView.getPrBoardView().getController()).init();
		}
		catch(Exception ex) { LOGGER.error("activateProductionBoardForTable", ex); }
		// Reached after a new board is created or after an exception; the branch that reuses a
		// mask resets the cursor itself before it returns.
		gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Built once in initMenuBuilder and reused for every popup and for the key bindings.
	 */
	private MenuBuilder menuBuilder_;
	private void initMenuBuilder(){
		menuBuilder_ = new MenuBuilder();
		List<MenuEntryBuilderI> menuEntryList = new ArrayList<MenuEntryBuilderI>();
		
		TableManagementModel model = (TableManagementModel)
				this.getView().getModel();
		 
		// Copy and paste entries exist only in project-table mode; otherwise the popup is empty
		// and no key strokes are bound.
		if(model.isDisplayProjectTable()){
			menuEntryList.add(CommandMenuItemBuilder.make(new CopyElementCommandBuilder()));
			
			PasteMenuBuilder pasteMenu = new PasteMenuBuilder();
			pasteMenu.setLabel("Paste");
			pasteMenu.setIcon(ImageIconService.getGaiaIcon("paste.png").getImage());
			menuEntryList.add(pasteMenu);
		}

		menuBuilder_.setEntryBuilders(menuEntryList);
		// The same entry builders feed the popup and the list's keyboard shortcuts, so the two
		// stay in step.
		addKeyActionsFromMenu(menuEntryList);
	}
	
	protected MenuBuilder getMenuBuilder() {
		return menuBuilder_;
	}

	/**
	 * Only the first element of each message's user data is checked, and only Node values are
	 * handled.
	 */
	public void receive(Message message) {
		if(message.equals("DELETE_DATA")){
			@SuppressWarnings("rawtypes")
			List data = (List)message.getUserData();
			// The first element is the only one examined, even when the list holds more.
			Object o = data.get(0);
			if(o instanceof Node){
				Node node = (Node)o;
				if(node.getType().equals("table")){
					TableManagementModel model = (TableManagementModel)this.getView().getModel();
					TableManagementPanel gui = (TableManagementPanel)this.getGUI();
					if(message.equals("DELETE_DATA")){
						// Only a table that this list holds, looked up by id in the tables map, is
						// removed.
						if ( model.getTablesMap().get(node.getId()) != null ){
							model.removeNode(node);
							gui.getList().revalidate();
							gui.getList().repaint();
						}
					}
					
					// In folder mode the first remaining selected table is selected again and
					// announced, unless it is the deleted one.
					if(!model.isDisplayProjectTable()){
						JXList list = gui.getList();
						Object []sel = list.getSelectedValues();
						if(sel != null && sel.length != 0){
							Node tab = (Node)sel[0];
							if(tab.getId() != node.getId()){
								List<Node> selections = new ArrayList<Node>();
								selections.add(tab);
								send(TableManagementComponent.CHANGE_SELECTION_SIGNAL, selections);
								list.setSelectedValue(tab, true);
							}
						}
					}
				}
			}
		} else if(message.equals("INSERT_DATA")){
			@SuppressWarnings("rawtypes")
			List data = (List)message.getUserData();
			Object o = data.get(0);
			if(o instanceof Node){
				Node node = (Node)o;
				if(node.getType().equals("table") || node.getType().equals("share")){
					TableManagementModel model = (TableManagementModel)this.getView().getModel();
					TableManagementPanel gui = (TableManagementPanel)this.getGUI();
					// In project mode only nodes whose parent id is 1 and that are not already
					// listed are added, so a repeated message adds nothing.
					if((model.isDisplayProjectTable() && node.getParentId() == 1)){
						if(!model.getTablesMap().containsKey(node.getId())){
							model.addNode(node);
						}
					} else if(!model.isDisplayProjectTable() && node.getParentId() != 1 && node.getParentId() == model.getParentNode().getId()){
						model.addNode(node);
						JXList list = gui.getList();
						Object []sel = list.getSelectedValues();
						if(sel != null && sel.length != 0){
							Node tab = (Node)sel[0];
							List<Node> selections = new ArrayList<Node>();
							selections.add(tab);
							send(TableManagementComponent.CHANGE_SELECTION_SIGNAL, selections);
							list.setSelectedValue(tab, true);
						}
					} else {
						gui.getList().revalidate();
						gui.getList().repaint();
					}
				}
			}
		} else if(message.equals("UPDATE_DATA")){
			@SuppressWarnings("rawtypes")
			List data = (List)message.getUserData();
			Object o = data.get(0);
			if(o instanceof Node){
				if(((Node)o).getType().equals("table")){
					TableManagementModel model = (TableManagementModel)this.getView().getModel();
					// -1 from the association lookup means the table has no association, and that
					// is passed to updateNode as false.
					int id = model.getProjectModel().getProjectData().getIdentAssociationForTable((Node)o);
					Boolean exists = true;
					if(id == -1){
						exists = false;
					}
					model.updateNode((Node)o, exists);
					// The project selection is pushed again, so listeners see the updated node.
					updateSelectionFromTableList();
					
					TableManagementPanel gui = (TableManagementPanel)this.getGUI();
					JXList list = gui.getList();
					list.revalidate();
					list.repaint();
				}
			}
		}
	}
	
	/**
	 * Binds every key stroke that the menu entries declare to the list while it has focus.
	 */
	private void addKeyActionsFromMenu(List<MenuEntryBuilderI> menuEntryList) {
		TableManagementComponent view = (TableManagementComponent) getView();
		GContextI context = view.getContext();
		JComponent gui = ((TableManagementPanel) getGUI()).getList();
		
		InputMap inputMap = gui.getInputMap();
		ActionMap actionMap = gui.getActionMap();

		// The counter runs across all entries, so each binding gets a distinct "KeyAction<n>" name
		// and no entry overwrites another's action.
		int actionIndex = 0;
		String link;
		for (MenuEntryBuilderI menuEntry : menuEntryList) {
			Map<KeyStroke, Action> keyActionMap = menuEntry.getKeyActionMap(context);
			for (Map.Entry<KeyStroke, Action> entry : keyActionMap.entrySet()) {
				link = "KeyAction" + actionIndex;
				inputMap.put(entry.getKey(), link);
				actionMap.put(link, entry.getValue());
				actionIndex++;
			}
		}
		// getInputMap() with no argument returns the WHEN_FOCUSED map, so the same filled map is
		// set back in that slot.
		gui.setInputMap(JComponent.WHEN_FOCUSED, inputMap);
		gui.setActionMap(actionMap);
	}

	/**
	 * Drops the three subscriptions made in initActions so that receive stops being called for
	 * these topics.
	 */
	void dispose() {
		Messaging.instance().unsubscribe(this, "DELETE_DATA");
		Messaging.instance().unsubscribe(this, "UPDATE_DATA");
		Messaging.instance().unsubscribe(this, "INSERT_DATA");
	}
}
