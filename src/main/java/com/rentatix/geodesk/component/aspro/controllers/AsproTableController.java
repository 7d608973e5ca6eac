/*
 * Runs the Swing window for one aspro table, where rows are profiles and columns are registers,
 * and turns menu, button, table and window events into calls on a shared AsproModel. The
 * constructor registers keyed sub-controllers that all use the same model and mask name, and
 * subscribes to data topics that receive() handles. start() must run before most handlers, because
 * it copies the node from the model into _node; it then builds menus and binds component names to
 * handler methods. Row selection locks profiles on the server, and _lastSelectedProfil remembers a
 * single locked row so it can be released later. stop() undoes the subscriptions, offers to save
 * pending changes, releases that lock and removes the mask. Imports go through file choosers and
 * the model's importAspro, while exports build a DataTransfer and run it as a background task.
 */
package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.BackgroundTaskI;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.gaia.foundation.component.swingutil.SwingUtil;
import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.gaia.foundation.io.GeoExporter;
import com.rentatix.gaia.foundation.io.aspro.AsproExporter;
import com.rentatix.gaia.foundation.io.aspro.AsproImporter;
import com.rentatix.gaia.foundation.io.csv.ExcelCSVExporter;
import com.rentatix.gaia.foundation.io.dao.DataAccessException;
import com.rentatix.gaia.foundation.io.excel.ExcelXLSExporter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.ModelFactory;
import com.rentatix.geodesk.component.aspro.gui.MenuBarGUI;
import com.rentatix.geodesk.component.aspro.gui.OperationsTable;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.component.aspro.util.AsproTableExport;
import com.rentatix.geodesk.component.aspro.views.AsproTableView;
import com.rentatix.geodesk.component.aspro.views.CombineAsproView;
import com.rentatix.geodesk.component.aspro.views.TableTableModel;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.common.GedeonController;
import com.rentatix.geodesk.component.project.CheckNode;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.Association;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.ProfileAssociation;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.io.DataScan;
import com.rentatix.geodesk.util.FileChooserAppend;
import com.rentatix.geodesk.util.FileChooserExport;
import com.rentatix.geodesk.util.FileChooserFilterSetter;
import com.rentatix.geodesk.util.FileChooserImport;
import com.rentatix.geodesk.util.GeoFileFilter;
import com.rentatix.geodesk.util.GeoUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelListener;

import org.apache.log4j.Logger;

/**
 * Implementing SubscriberI is what lets the Messaging instance deliver the four topics subscribed
 * in the constructor to receive().
 */
public class AsproTableController extends GedeonController implements SubscriberI 
{
	private static final Logger LOGGER = Logger.getLogger(AsproTableController.class);

	/**
	 * Every read and write of profiles, registers, locks and cell values goes through this model,
	 * and each sub-controller registered in the constructor gets the same instance.
	 */
	protected AsproModel asproModel_ =null;
	/**
	 * Disposed in stop() when non-null and a node is set.
	 */
	private OperationsTable opetab = null;

	/**
	 * Table node copied from the model in start(); it stays null until then, and
	 * updateTableMenuContext, importAspro, scanDirectory and getChangeBlank read it.
	 */
	private Node _node;
	/**
	 * Model index of the column selected most recently; onSelection and onSelecCol overwrite it,
	 * and it can hold -1 when no column is selected.
	 */
	private int lastSelectedCol = 0;
	/**
	 * Flags exposed only through the accessors at the end of the class; the constructor sets both
	 * to false.
	 */
	private boolean _isCopy, _isUndo;
	/**
	 * Profile locked through a single-row selection whose lock was empty when it was picked; the
	 * next single-row selection unlocks it, and so does stop().
	 */
	private  Profil _lastSelectedProfil=null;
	
	/**
	 * Created on the first call to launchAsproCombineView and keyed by "COMBINE_ASPRO_DIALOG_"
	 * followed by the table identifier; quit() hides every dialog stored here.
	 */
	private Map<String, CombineAsproView> combineViews = null;

	/**
	 * Registration order does not matter, but every key must exist before addActivator or
	 * activateController names it. The subscriptions made here are matched by the unsubscriptions
	 * in stop().
	 */
	public AsproTableController(GDContext ctx, AsproModel aspromodel, String maskName)
	{
		super(ctx,maskName);
		asproModel_ = aspromodel;

		// Each sub-controller gets the shared model and this mask name, so its edits land in the
		// same table the window shows.
		registerController( "ASPRO_ADD_VIEW_CONTROLLER", new AddViewController( ctx, asproModel_, maskName) );
		registerController( "ASPRO_MODIF_VIEW_CONTROLLER", 	new ModifyViewController( ctx,asproModel_, maskName) );
		registerController( "ASPRO_NEW_TABLE_CONTROLLER", 	new NewTableController( ctx, asproModel_, maskName) );
		registerController( "ASPRO_ADD_PROFILE_CONTROLLER", 	new AddProfileController( ctx,asproModel_, maskName) );
		registerController( "ASPRO_EDIT_REGISTER_CONTROLLER", new EditRegisterController( ctx,asproModel_, maskName) );

		registerController( "ASPRO_OPERATIONS_CONTROLLER",	new OperationController(ctx,asproModel_, maskName) );
		registerController( "ASPRO_APPEND_EXCEL_CONTROLLER", 	new AppendExcelController(ctx, asproModel_, maskName) );
		registerController( "ASPRO_APPEND_ASPRO_CONTROLLER", 	new AppendAsproController(ctx, asproModel_, maskName) );

		registerController( "ASPRO_IMPORT_CSV_CONTROLLER", new ImportCSVController( ctx,asproModel_,maskName) );
		registerController( "ASPRO_IMPORT_XLS_CONTROLLER", new ImportXLSController( ctx,asproModel_,maskName) );
		registerController( "ASPRO_TAPES_LIMIT_DEF_CONTROLLER", new TapesLimitDefController(ctx, asproModel_, maskName));

		// These four topics are the only ones receive() reacts to; the window keeps them until
		// stop().
		Messaging.instance().subscribe( this, "UPDATE_DATA" );
		Messaging.instance().subscribe( this, "INSERT_DATA" );
		Messaging.instance().subscribe( this, "DELETE_DATA" );
		Messaging.instance().subscribe( this, "RESET_ASPRO_TABLE" );

		_isCopy = false;
		_isUndo = false;
	}


	/**
	 * Clears all bindings before adding them again, so the repeated calls from initMenus do not
	 * attach each handler twice. An activator routes a component to a registered controller key. A
	 * target action attaches a listener type to a named component and calls the method of that
	 * name, which takes a Message. Plain and "_B" component names share one handler.
	 */
	public void addActions()
	{
		removeTargetActions();
		removeActivators();
		String maskName = getMaskName();
		addActivator(maskName,"ASPRO_NEW_TABLE","ASPRO_NEW_TABLE_CONTROLLER");

		addActivator(maskName,"ASPRO_ADD_PROFILE","ASPRO_ADD_PROFILE_CONTROLLER");
		addActivator(maskName,"ASPRO_ADD_PROFILE_B","ASPRO_ADD_PROFILE_CONTROLLER");

		addActivator(maskName,"ASPRO_EDIT_REGISTER","ASPRO_EDIT_REGISTER_CONTROLLER");
		addActivator(maskName,"ASPRO_EDIT_REGISTER_B","ASPRO_EDIT_REGISTER_CONTROLLER");
		
		addActivator(maskName,"ASPRO_OPERATIONS","ASPRO_OPERATIONS_CONTROLLER");
		addActivator(maskName,"ASPRO_OPERATIONS_B","ASPRO_OPERATIONS_CONTROLLER");
		addActivator(maskName,"ASPRO_TAPES_LIMIT_DEF_B","ASPRO_TAPES_LIMIT_DEF_CONTROLLER");

		// The table gets three listeners: row selection locks profiles, mouse clicks show the row
		// popup, and column selection locks editable rows.
		addTargetAction(maskName,"ASPRO_TABLE",ListSelectionListener.class,"onSelection");
		addTargetAction(maskName,"ASPRO_TABLE",MouseListener.class,"onClick");
		addTargetAction(maskName,"ASPRO_TABLE",TableColumnModelListener.class,"onSelecCol");
		addTargetAction(maskName,"ASPRO_IMPORT_ASPRO",ActionListener.class,"importAspro");
		addTargetAction(maskName,"ASPRO_IMPORT_TAPES",ActionListener.class,"importTapes");
		addTargetAction(maskName,"ASPRO_IMPORT_EXCEL",ActionListener.class,"importExcel");

		addTargetAction(maskName,"ASPRO_SCAN_LIBRI",ActionListener.class,"scanLibri");
		addTargetAction(maskName,"ASPRO_SCAN_CST",ActionListener.class,"scanCst");

		addTargetAction(maskName,"ASPRO_EXPORT_ASPRO",ActionListener.class,"exportAspro");
		addTargetAction(maskName,"ASPRO_EXPORT_EXCEL",ActionListener.class,"exportExcel");
		addTargetAction(maskName,"ASPRO_APPEND_ASPRO",ActionListener.class,"appendAsproFile");
		addTargetAction(maskName,"ASPRO_APPEND_EXCEL",ActionListener.class,"appendExcelFile");
		addTargetAction(maskName,"ASPRO_DELETE_PROFILE",ActionListener.class,"removeProfile");

		addTargetAction(maskName,"ASPRO_LOCK_UNLOCK",ActionListener.class,"lockOrUnlockProfile");
		addTargetAction(maskName,"ASPRO_LOCK_UNLOCK_ALL",ActionListener.class,"lockOrUnlockAllProfile");
		addTargetAction(maskName,"ASPRO_CLEAR_LINE",ActionListener.class,"clearLine");
		addTargetAction(maskName,"ASPRO_CLEAR_COLUMN",ActionListener.class,"clearColumn");

		addTargetAction(maskName,"ASPRO_DELETE_PROFILE_B",ActionListener.class,"removeProfile");
		addTargetAction(maskName,"ASPRO_LOCK_UNLOCK_B",ActionListener.class,"lockOrUnlockProfile");

		addTargetAction(maskName,"ASPRO_LOCK_UNLOCK_ALL_B",ActionListener.class,"lockOrUnlockAllProfile");
		addTargetAction(maskName,"ASPRO_CLEAR_LINE_B",ActionListener.class,"clearLine");
		addTargetAction(maskName,"ASPRO_CLEAR_COL_B",ActionListener.class,"clearColumn");

		addTargetAction(maskName,"CLOSE_ASPRO_MENU_ITEM",ActionListener.class,"quit");

		// The window listener is bound under the mask's own name; onClose filters for
		// WINDOW_CLOSING.
		addTargetAction(maskName,maskName,WindowListener.class,"onClose");

		addTargetAction(maskName,"ASPRO_NEW_WINDOW",ActionListener.class,"newWindow");
		addTargetAction(maskName,"ASPRO_COMBINE_MENU",ActionListener.class,"launchAsproCombineView");

		// Bindings that depend on the stored views are added last, by updateViewMenu.
		updateViewMenu();
	}
	
	/**
	 * On the first call this builds the map and a dialog for the current table. Later calls look
	 * the dialog up by the same key and call initView before showing it again, so the dialog is
	 * reused rather than rebuilt.
	 */
	public void launchAsproCombineView(Message msg){
		CombineAsproView view = null;
		if(combineViews != null){
			view = combineViews.get("COMBINE_ASPRO_DIALOG_"+asproModel_.getTable().getIdent_table());
			view.initView();
			view.setVisible(true);
		}else{
			combineViews = new HashMap<String,CombineAsproView>();
			String maskName = getMaskName();
			view = new CombineAsproView(getContext(), asproModel_,maskName);
			((CombineAsproController)view.getController()).setParentMask(maskName);
			combineViews.put("COMBINE_ASPRO_DIALOG_"+asproModel_.getTable().getIdent_table(),view);
			view.setVisible(true);
		}		
	}

	/**
	 * Returns quietly when the mask is gone. It asks MenuBarGUI to rebuild the view menu, then
	 * adds a submenu for each stored AsproView with Display, Modify and Delete items. Each item's
	 * name carries the view title after an '&', for example "ASPRO_DISPLAY&North". The items are
	 * enabled only while the project is editable.
	 */
	public void updateViewMenu()
	{
		String maskName = getMaskName();

		Mask mask = getMask();
		if (mask == null) return;
		JMenu viewsMenu= (JMenu)mask.getComponent("ASPRO_VIEW_MENU");
		MenuBarGUI menuBarGUI = (MenuBarGUI) mask.getComponent("ASPRO_MENU_BAR_GUI");

		menuBarGUI.buildViewMenu();
		addActivator(maskName,"ASPRO_ADD_VIEW","ASPRO_ADD_VIEW_CONTROLLER");
		addTargetAction(maskName,"ASPRO_FULL_TABLE",ActionListener.class,"fullTable");
		addTargetAction(maskName,"ASPRO_MY_PROFILES",ActionListener.class,"myProfiles");
		addTargetAction(maskName,"ASPRO_MODEL_VIEW",ActionListener.class,"modelView");

		// A model with no views leaves only the fixed entries bound just above.
		List<AsproView> views = asproModel_.getViews();
		int size = views.size();

		if(size != 0)
		{
			for(int i=0;i<size;i++)
			{
				AsproView view = views.get(i);
				String titleview = view.getName();
				JMenu menuInterim = new JMenu(titleview);
				
				JMenuItem displayItem = new JMenuItem("Display");
				JMenuItem modifyItem = new JMenuItem("Modify");
				JMenuItem deleteItem = new JMenuItem("Delete");

				// getNameView reads back the text after the first '&', so a title that itself
				// contains '&' still round-trips: "ASPRO_DISPLAY&A&B" gives "A&B".
				displayItem.setName("ASPRO_DISPLAY&"+titleview);
				displayItem.setEnabled(getContext().isProjectEditable());
				menuInterim.add(displayItem);
				modifyItem.setName("ASPRO_MODIFY&"+titleview);
				modifyItem.setEnabled(getContext().isProjectEditable());
				menuInterim.add(modifyItem);
				deleteItem.setName("ASPRO_DELETE&"+titleview);
				deleteItem.setEnabled(getContext().isProjectEditable());
				menuInterim.add(deleteItem);
				viewsMenu.add(menuInterim);

				addTargetAction(maskName,"ASPRO_DISPLAY&"+titleview,ActionListener.class,"displayView");
				// Modify goes to the view-modification controller, while Display and Delete are
				// handled by methods of this class.
				addActivator(maskName,"ASPRO_MODIFY&"+titleview,"ASPRO_MODIF_VIEW_CONTROLLER");
				addTargetAction(maskName,"ASPRO_DELETE&"+titleview,ActionListener.class,"deleteView");
			}
		}

		// Menu sensitivity is recomputed after every rebuild.
		updateTableMenuContext();
	}

	/**
	 * Other window events, such as WINDOW_CLOSED, are ignored, so quit() runs once for each close
	 * request.
	 */
	public void onClose(Message msg)
	{
		WindowEvent e = (WindowEvent)msg.getUserData();
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
			quit(msg);
	}

	/**
	 * Combine dialogs are only hidden, not removed from the map, before the window is passivated.
	 * The message argument is not read, which is why receive() can pass null.
	 */
	public void quit(Message msg)
	{
		if(combineViews != null){
			for( Iterator<String> itViews = combineViews.keySet().iterator();itViews.hasNext();)
			{
				String key = itViews.next();
				CombineAsproView view = combineViews.get(key);
				view.setVisible(false);				
			}
		}		
		passivate();
	}

	/**
	 * Builds a second model for the same node and a new table window that shares this window's
	 * project model. setNode then resets the new model to the full table and clears its view
	 * reference when the node is a table.
	 */
	public void newWindow(Message msg)
	{
		AsproModel model = ModelFactory.createAsproModel(getContext(), _node);
		model.setNode(_node);
		AsproTableView view =(AsproTableView) getView();
		ProjectModel pmodel= view.get_pmodel();
		AsproTableView tableComponent = new AsproTableView(getContext(),null,pmodel,model);
		((AsproTableController)tableComponent.getController()).setNode(model.getNode());
		tableComponent.setVisible(true);
	}

	/**
	 * Reacts only to right-button clicks. The view row is mapped to a model index through the sort
	 * model, and the popup shows a one-based label: a click on view row 0 that maps to model index
	 * 4 shows "Pr 5: " followed by the profile name.
	 */
	public void onClick(Message msg)
	{
		MouseEvent e = (MouseEvent)msg.getUserData();

		if(e.getID()==MouseEvent.MOUSE_CLICKED)
		{
			if(e.getButton()==MouseEvent.BUTTON3)
			{
				JTable table =(JTable) getMask().getComponent("ASPRO_TABLE");
				AsproTableView view =(AsproTableView) getView();  
				Point p=e.getPoint();
				int row=table.rowAtPoint(p);
				int indexRow = view.getSortTableModel().getIndexRVAt(row);
				Profil pr= asproModel_.getProfile(indexRow);
				String nameProfile= pr.getName();
				// The increment changes only the displayed number; the model index has already
				// been used to look up the profile.
				indexRow++;
				String mes="Pr " + indexRow + ": "+ nameProfile;
				JPopupMenu popup = new JPopupMenu();
				JMenuItem item = new JMenuItem(mes);
				popup.add(item);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Ignores adjusting events and empty selections. It records the model column, and a selection
	 * in model column 0 stops before any locking. When both the previous and the new selection are
	 * single rows, the remembered profile is unlocked first. A new single profile with no lock
	 * holder is remembered, and a multi-row selection clears the memory. Finally, every selected
	 * profile is locked, and a non-zero result shows a server error.
	 */
	public void onSelection(Message msg)
	{
		ListSelectionEvent e = (ListSelectionEvent)msg.getUserData();
		if(e.getValueIsAdjusting())return;
		ArrayList<Profil> selectedProfiles= ((AsproTableView)getView()).getSelectedProfiles();
		if(selectedProfiles==null) return;
		if(selectedProfiles.isEmpty()) return;
		
		JTable table = (JTable)MaskManager.instance().get(getMaskName()).getComponent("ASPRO_TABLE");
		int selectedColumn=table.getSelectedColumn();
		// JTable passes a negative view index through unchanged, so with no column selected the
		// value stays -1, which is not 0, and the lock steps still run.
		selectedColumn = table.convertColumnIndexToModel(selectedColumn);
		setLastSelectedCol(selectedColumn);
		if(selectedColumn==0)return;
		if (_lastSelectedProfil!=null)
			if(selectedProfiles.size()==1)
			{
				asproModel_.lockOrUnlockProfile(_lastSelectedProfil,GenericTableModel.UNLOCK_PROFILE_TABLE);
			}
		if(selectedProfiles.size()==1)
		{
			Profil p=selectedProfiles.get(0);
			String lock= asproModel_.getProfileLock(p);
			// A null or empty lock string means nobody holds the profile, so this is the only case
			// in which the profile is remembered for unlocking later.
			if(lock==null || lock.isEmpty()) 
				{
					_lastSelectedProfil=p;
				}
		}
		else
			_lastSelectedProfil=null;
		
		int retour= asproModel_.lockOrUnlockProfile(selectedProfiles,GenericTableModel.LOCK_PROFILE_TABLE);
		if(retour!=0 ) JOptionPane.showMessageDialog((Component)getMask().getRootComponent(),"Cannot lock/unlock this profile, Server Error", "Error", JOptionPane.ERROR_MESSAGE);
	}


	/**
	 * Column-model callbacks arrive here for every listener method, so only ListSelectionEvent
	 * payloads are handled. When a model column greater than 0 is selected, each selected row that
	 * is editable is locked.
	 */
	public void onSelecCol(Message msg)
	{

		int selectedColumn = -1;
		if(!(msg.getUserData() instanceof ListSelectionEvent)) return;
		ListSelectionEvent e = (ListSelectionEvent) msg.getUserData();

		if(e.getValueIsAdjusting()) return;

		JTable table = (JTable)getMask().getComponent("ASPRO_TABLE");

		selectedColumn=table.getSelectedColumn();
		selectedColumn = table.convertColumnIndexToModel(selectedColumn);
		if(selectedColumn < 0 ) return;

		if(getLastSelectedCol()>=0 && selectedColumn>0 )
		{
			int selectedRow[]= table.getSelectedRows();
			ArrayList<Profil> selectedProfiles= new ArrayList<Profil>();

			for (int compt= 0; compt < selectedRow.length; compt++)
			{
				// Each selected view row is mapped to a model index before the profile lookup, so
				// sorting does not change which profile gets locked.
				int rindex=((TableTableModel)table.getModel()).getIndexRVAt(selectedRow[compt]);
				Profil profile = asproModel_.getProfile(rindex);
				// Editability of column 1 in each row decides whether that row's profile is
				// locked.
				boolean editable = table.getModel().isCellEditable(selectedRow[compt],1);
				if(editable)
					selectedProfiles.add(profile);
			}
			asproModel_.lockOrUnlockProfile(selectedProfiles,GenericTableModel.LOCK_PROFILE_TABLE);
		}
		// Saved even when the method returned early earlier in the call; the next call reads it
		// through getLastSelectedCol.
		setLastSelectedCol(selectedColumn);

	}

	public int getLastSelectedCol() {
		return lastSelectedCol;
	}

	public void setLastSelectedCol(int lastSelectedCol) {
		this.lastSelectedCol = lastSelectedCol;
	}

	/**
	 * The menu state is refreshed whatever the outcome. Only a successful import (status 0)
	 * disables the tape-limit button, because profile tables do not use it; importTapes enables it
	 * instead.
	 */
	public void importAspro(Message msg)
	{
		int status = importAspro("profiles");
		updateTableMenuContext();  
		if (status != 0 )return;
		allowDrawTape(false);

	}

	public void importTapes(Message msg)
	{
		int status = importAspro("tapes");
		updateTableMenuContext();  
		if (status != 0 )return;
		allowDrawTape(true);
	}

	/**
	 * The status only decides whether to return early, and both paths end here after the menu
	 * refresh.
	 */
	public void importExcel(Message msg)
	{
		int status = importExcel();
		updateTableMenuContext();  
		if (status != 0 )return;
	}

	/**
	 * "libri" serves both as the chooser type and as the key of the remembered directory.
	 */
	public void scanLibri(Message msg)
	{
		int status = scanDirectory("libri");
		updateTableMenuContext();  
		if (status != 0 )return;

	}

	public void scanCst(Message msg)
	{
		int status = scanDirectory("cst");
		updateTableMenuContext();  
		if (status != 0 )return;
	}

	/**
	 * A status of 0 means only that the background export has started; a failure later passivates
	 * the window instead.
	 */
	public void exportAspro(Message msg)
	{
		int status = exportAspro();
		if (status != 0 )return;

	}

	public void exportExcel(Message msg)
	{
		exportExcel();
	}

	/**
	 * The selection is cleared whatever removeProfile returns, including refusals and server
	 * errors.
	 */
	public void removeProfile(Message msg)
	{
		removeProfile();
		((AsproTableView)getView()).clearSelection();
	}

	public void lockOrUnlockProfile(Message msg)
	{
		lockOrUnlockProfile();
		((AsproTableView)getView()).clearSelection();
	}

	/**
	 * Any open cell edit is ended first. A non-zero return and a thrown exception both lead to the
	 * same server-error dialog.
	 */
	public  void lockOrUnlockAllProfile(Message msg)
	{
		((AsproTableView) getView()).stopEditing();
		try
		{
			int retour= asproModel_.lockOrUnlockAllProfile();
			if(retour!=0 )
			{
				LOGGER.error("lockOrUnlockProfile");
				JOptionPane.showMessageDialog((Component) getMask().getRootComponent(), "Cannot lock or unlock these profiles, Server Error", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		catch(Exception e)
		{
			LOGGER.error("Cannot lock or unlock the profiles", e);
			JOptionPane.showMessageDialog((Component) getMask().getRootComponent(), "Cannot lock or unlock these profiles, Server Error", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void modifyProfile(Message msg)
	{
		modifyProfile();
	}

	/**
	 * -1 and -2 get their own messages; any other status is treated as success and shows nothing.
	 */
	protected void modifyProfile()
	{
		int status = asproModel_.modifyProfile();
		if (status == -1)
		{
			LOGGER.error(" PB modifyProfile()");
			JOptionPane.showMessageDialog((Component) getMask().getRootComponent(), "Cannot modify these profiles, Server Error", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if (status == -2)
		{
			JOptionPane.showMessageDialog((Component) getMask().getRootComponent(), "Cannot unlock these profiles, Server Error", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The blank-replacement string travels as the message name and the chooser as its user data to
	 * the append controller. The Excel variant passes an empty name.
	 */
	public void appendAsproFile(Message msg)
	{
		FileChooserAppend chooser = new FileChooserAppend(getDir("importAspro"), "aspro");
		int returnVal = chooser.showOpenDialog((Component)getMask().getRootComponent());
		if(returnVal != JFileChooser.APPROVE_OPTION) return;

		String stringChangeBlank = getChangeBlank();
		Message msgAppend = new Message(stringChangeBlank, chooser);
		activateController( "ASPRO_APPEND_ASPRO_CONTROLLER", msgAppend );
	}

	public void  appendExcelFile(Message msg)
	{
		FileChooserAppend chooser = new FileChooserAppend(getDir("importExcel"), "excel");
		int returnVal = chooser.showOpenDialog((Component)getMask().getRootComponent());
		if(returnVal != JFileChooser.APPROVE_OPTION) return;
		Message msgappend = new Message("", chooser);
		activateController( "ASPRO_APPEND_EXCEL_CONTROLLER", msgappend );
	}

	/**
	 * Ends any cell edit before the model goes back to the full register set.
	 */
	public void fullTable(Message msg)
	{
		((AsproTableView) getView()).stopEditing();
		asproModel_.resetFullTable();
	}

	public void myProfiles(Message msg)
	{
		asproModel_.setMyProfiles(true);
	}

	/**
	 * The chooser filter depends on the context type. The chosen file's location is remembered
	 * under "model". An unreadable file (null) stops here, while an empty list still reaches
	 * exportTableView.
	 */
	public void modelView(Message msg)
	{
		((AsproTableView)getView()).stopEditing();
		JFileChooser chooser = new JFileChooser(getDir("model"));

		FileChooserFilterSetter fisterSet = new FileChooserFilterSetter(chooser);
		if(getContext().isTango())
			fisterSet.set("tango");
		else
			fisterSet.set("gct");

		int result = chooser.showDialog((Component)getMask().getRootComponent(),"Choose this model");
		if(result != JFileChooser.APPROVE_OPTION)return;
		File d = chooser.getSelectedFile(); 

		getContext().getInitStartPaths().setDir("model", d);
		Vector<String> registersInTable = readRegisterModel(d);
		if(registersInTable == null) return;
		try
		{
			asproModel_.exportTableView(d.getName(),registersInTable);
		}
		catch(DataAccessException e)
		{
			Component component = (Component)getMask().getRootComponent();
			JOptionPane.showMessageDialog(component, e.getMessage(), "Data access error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Each register name read from the file is compared by exact name with every register of the
	 * model. Matches are kept in file order and the rest are reported. Example: a file listing R1
	 * and R9 against a table that has only R1 returns [R1] and shows "Registers  R9 not found in
	 * this table".
	 */
	protected Vector<String> readRegisterModel(File d)
	{
		Vector<String> registers = GeoUtils.parseModelFile(d,"R");
		if(registers == null)
		{
			JOptionPane.showMessageDialog((Component)getMask().getRootComponent(), "Cannot read the file " +d.getName(), "ERROR", JOptionPane.ERROR_MESSAGE);
			return registers;
		}
		if(registers.size() == 0)
		{
			JOptionPane.showMessageDialog((Component)getMask().getRootComponent(), "There is no register in this model", "Information", JOptionPane.INFORMATION_MESSAGE);
			return registers; 
		}
		// The prefix is a sentinel: if no name is appended, the string still equals "Registers "
		// and no message is shown.
		String missingRegisters = "Registers ";

		Vector<String> registersInTable = new Vector<String> ();
		int nb = asproModel_.getNbRegisters();

		for(int i=0; i<registers.size(); i++)
		{
			String nameRegister = registers.elementAt(i);
			boolean found = false;

			for(int j=0; j<nb; j++)
			{
				String colName = asproModel_.getRegister(j).getName();
				if(nameRegister.equals(colName))
				{ 	
					found  = true;
					break;
				}				
			}
			if(!found) missingRegisters += " " + nameRegister + ","; else registersInTable.add(nameRegister);
		}		
		if(!missingRegisters.equals("Registers "))
		{
			// Removes the comma that follows the last appended name.
			missingRegisters = missingRegisters.substring(0, missingRegisters.length()-1);		 
			missingRegisters +=" not found in this table"; 
			JOptionPane.showMessageDialog((Component)getMask().getRootComponent(), missingRegisters, "Information", JOptionPane.INFORMATION_MESSAGE);
		}
		return registersInTable;
	}

	/**
	 * Same state logic as initMenus but without rebinding actions. The tape-limit button is
	 * touched only for "table" nodes that have a table type. An association identifier of -1 means
	 * the table belongs to no association.
	 */
	public void updateTableMenuContext()
	{
		boolean isEmptyP = asproModel_.getNbProfiles() <= 0 ;
		boolean isEmptyR = asproModel_.getNbRegisters() <=0 ;
		if(_node.getType().trim().equals("table") && asproModel_.getTableType() != null)
		{
			if(asproModel_.getTableType().equals("tapes"))
				allowDrawTape(true);
			else
				allowDrawTape(false);
		}
		int identAss = asproModel_.getIdentAssociation();
		if(identAss == -1)
			checkItemState(isEmptyP, isEmptyR,false);
		else
			checkItemState(isEmptyP, isEmptyR,true);
	}	

	/**
	 * suppression des valeurs données
	 */
	private void deleteValues(List<GValue> valuesToDelete)
	{
		if(valuesToDelete.isEmpty()) return;
		boolean retour = asproModel_.deleteValues( valuesToDelete);
		if(retour==false)
		{
			LOGGER.error("lockOrUnlockProfile");
			JOptionPane.showMessageDialog((Component) getMask().getRootComponent(), "Cannot clear line, Server Error", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * If the table shows fewer columns than registers plus one, a view is active, and the user is
	 * warned that every register is cleared. Each selected profile locked by someone else triggers
	 * a message and is skipped; values of the rest are collected and deleted in one call. Example:
	 * with three rows selected and one locked by another user, one message appears and the other
	 * two rows are cleared.
	 */
	public void clearLine(Message msg)
	{
		Mask mask = getMask();
		JTable asprotable = (JTable)mask.getComponent("ASPRO_TABLE");
		ArrayList<Profil> selectProfiles = ((AsproTableView)getView()).getSelectedProfiles();
		int nbColsMod= asprotable.getColumnCount();
		int nbCols = asproModel_.getNbRegisters();
		if(nbCols != (nbColsMod-1))
		{
			int val = JOptionPane.showConfirmDialog((Component)mask.getRootComponent(), "All registers from table will be cleared. Are you sure ?", "Confirmation", JOptionPane.YES_NO_OPTION);
			// Only No stops; closing the dialog returns CLOSED_OPTION and the clear goes on.
			if(val==JOptionPane.NO_OPTION)return;
		}
		// Answering No here also clears the table selection, unlike the first prompt.
		if(selectProfiles.size() >0)
		{
			int val = JOptionPane.showConfirmDialog((Component)mask.getRootComponent(), selectProfiles.size() + " lines in table will be cleared. Do you confirm ?", "Confirmation", JOptionPane.YES_NO_OPTION);
			if(val==JOptionPane.NO_OPTION)
			{
				asprotable.clearSelection(); 
				return;
			}
		}


		// Ending the edit first keeps the value being typed from being written after the row is
		// cleared.
		if(asprotable.isEditing()) asprotable.getCellEditor().stopCellEditing();
		ArrayList<GValue> valuesToDelete = new ArrayList<GValue>();
		GDComponent component = (GDComponent)getView();
		for(int row = 0; row < selectProfiles.size(); row++)
		{
			Profil profile = selectProfiles.get(row);
			String oriVal =  asproModel_.getProfileLock(profile);
			if(!(oriVal.equals("")) && !(oriVal.equals(component.getUser()))) 
			{
				JOptionPane.showMessageDialog((Component)mask.getRootComponent(), "Some profiles are already locked", "Information", JOptionPane.INFORMATION_MESSAGE);
			} 
			else
			{
				// Register indices start at 1, so the register at index 0 is never cleared by this
				// method.
				for(int col=1; col<nbCols; col++)
				{
					int indexCol= col;
					Register register= asproModel_.getRegister(indexCol);
					GValue value = asproModel_.getAsproValue(profile,register);
					if(value != null)
					{
						valuesToDelete.add(value);
					}
				}

			}
		}
		deleteValues(valuesToDelete);

	}

	/**
	 * Any selected profile locked by another user aborts the whole operation before anything is
	 * deleted. Profiles locked by the current user are remembered and are locked again after the
	 * delete. Values are collected for every selected register and every selected profile,
	 * skipping the register named "R1".
	 */
	public void clearColumn(Message msg)
	{
		((AsproTableView)getView()).stopEditing();
		Mask mask = getMask();
		JTable asprotable = (JTable)mask.getComponent("ASPRO_TABLE");
		ArrayList<Profil> alreadyLocked = new ArrayList<Profil>();
		ArrayList<Profil> toChange = ((AsproTableView)getView()).getSelectedProfiles();
		String value;
		Iterator<Profil> iter;
		iter = toChange.iterator();
		while (iter.hasNext()) {
			Profil profile = iter.next();
			value = asproModel_.getProfileLock(profile);
			GDComponent component = (GDComponent) getView();
			if (value != null && value.length() > 0) {
				if (!value.equals(component.getUser())) {
					JOptionPane.showMessageDialog((Component) mask.getRootComponent(), "Cannot clear selection, Some lines are locked by another user", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				alreadyLocked.add(profile);
			}
		}
		// Registers come from the view's column selection, while profiles come from its row
		// selection.
		Register selectRegisters[] = ((AsproTableView)getView()).getSelectedRegisters();
		List<GValue> valuesToDelete = new ArrayList<GValue>();
		for (int col = 0; col < selectRegisters.length; col++) {
			Register register = selectRegisters[col];
			if(register.getName().equals("R1"))
				continue;
			iter = toChange.iterator();
			while (iter.hasNext()) {
				Profil profile = iter.next();
				GValue valueToDelete = asproModel_.getAsproValue(profile, register);
				if (valueToDelete != null)
					valuesToDelete.add(valueToDelete);
			}
		}

		int nbval = valuesToDelete.size();
		if (nbval > 0) {
			// Only an explicit No cancels. With nothing to clear there is no confirmation, and
			// deleteValues makes no call.
			int val = JOptionPane.showConfirmDialog((Component) mask.getRootComponent(), nbval + " values in table will be cleared. Do you confirm ?", "Confirmation", JOptionPane.YES_NO_OPTION);
			if (val == JOptionPane.NO_OPTION) {
				asprotable.clearSelection(); 
				return;
			}
		}

		deleteValues(valuesToDelete);

		// Each profile the user held before the delete is passed to the model's lock call again,
		// and every failure shows its own dialog.
		iter = alreadyLocked.iterator();
		while (iter.hasNext()) {
			Profil profil = iter.next();
			int retour = asproModel_.lockOrUnlockProfile(profil, GenericTableModel.LOCK_PROFILE_TABLE);
			if (retour != 0) {
				LOGGER.error("lockOrUnlockProfile()");
				JOptionPane.showMessageDialog((Component) mask.getRootComponent(),
						"Cannot lock this profile, Server Error", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * The event source must be a menu item named as in updateViewMenu. Text after the first '&' is
	 * returned; a name without '&' gives indexOf -1 plus 1, which is 0, so the whole name is
	 * returned.
	 */
	protected String getNameView(Message msg)
	{
		ActionEvent e =(ActionEvent)msg.getUserData();
		JMenuItem item=(JMenuItem)e.getSource();
		String name= item.getName();
		name = name.substring(name.indexOf('&')+1);
		return name;
	}

	/**
	 * The model switches columns to the view and returns the register names it could not find.
	 * Example: missing [R7, R8] yields "Error, the registers R7 ,R8 ,are not found in Aspro
	 * table".
	 */
	public void displayView(Message msg)
	{
		String titleView= getNameView(msg);
		Vector<String> missingRegisters = asproModel_.resetTableColumnsView(titleView); 
		if(missingRegisters == null || missingRegisters.size() ==0) return;

		String messageRetour = "";
		for(int j=0; j<missingRegisters.size(); j++)
			messageRetour += missingRegisters.elementAt(j)+" ,";
		messageRetour = "Error, the registers "+messageRetour+"are not found in Aspro table";
		JOptionPane.showMessageDialog((Component)getMask().getRootComponent(), messageRetour, "model error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Only the model is told here; menus are rebuilt when an AsproView change arrives through
	 * receive().
	 */
	public void deleteView(Message msg)
	{	
		String titleView= getNameView(msg);
		asproModel_.deleteView(titleView);

	}
	/**
	 * A missing mask or a missing tape-limit button is ignored.
	 */
	public void allowDrawTape(boolean bool)
	{
		Mask mask = getMask();
		JComponent c = (mask == null ? null : (JComponent)mask.getComponent("ASPRO_TAPES_LIMIT_DEF_B"));

		if(c != null)c.setEnabled(bool);
	}

	/**
	 * Sensitivity always depends on whether profiles or registers are empty and on whether the
	 * project is editable. Association tables also get their special menu setup, and validate then
	 * lays the menu bar out again.
	 */
	public void checkItemState(boolean isEmptyP, boolean isEmptyR, boolean association)
	{
		Mask mask = getMask();
		if(mask == null)return;
		JMenuBar menuBar = (JMenuBar)mask.getComponent("ASPRO_MENU_BAR");
		MenuBarGUI menuBarGUI = (MenuBarGUI)mask.getComponent("ASPRO_MENU_BAR_GUI");  

		if(association)
		{
			menuBarGUI.setSensitive(isEmptyP, isEmptyR,getContext().isProjectEditable());
			menuBarGUI.setMenuForAssocationTable();

		}
		else
		{
			menuBarGUI.setSensitive(isEmptyP, isEmptyR,getContext().isProjectEditable());
		}

		menuBar.validate();
	}

	/**
	 * For the three data topics, the first element of the user-data list decides the reaction.
	 * Deleting this table's node closes the window, and a changed view rebuilds menus and
	 * bindings. A register or profile change refreshes menu sensitivity only when its table
	 * identifier matches this table. RESET_ASPRO_TABLE reloads the full table.
	 */
	public void receive(Message msg)
	{
		if(msg.equals("UPDATE_DATA") || msg.equals("INSERT_DATA") || msg.equals("DELETE_DATA"))
		{
			List data = (List) msg.getUserData();
			Object o = data.get(0);

			if(o instanceof Node)
			{
				Node node = (Node)data.get(0);
				if(msg.equals("DELETE_DATA") && node.getType().equals("table"))
				{
					int idTable = node.getId();
					int idTableRef = asproModel_.getNodeTable().getId();
					// quit does not read its message, so null is enough here.
					if(idTable == idTableRef)quit(null);
				}

			}
			else if(o instanceof AsproView)
			{
				initMenus();
			}
			else if(o instanceof Register)
			{
				int identAss = asproModel_.getIdentAssociation();
				boolean isAss = false;
				if(identAss != -1)
					isAss = true;
				Register r = (Register)o;
				if(r.getIdent_table() == asproModel_.getTable().getIdent_table())
				{
					// Counts are read after the change has reached the model, so the empty checks
					// reflect the new state.
					boolean isEmptyP = asproModel_.getNbProfiles()<=0 ;
					boolean isEmptyR = asproModel_.getNbRegisters()<=0 ;
					checkItemState(isEmptyP, isEmptyR,isAss);
				}
			}
			else if(o instanceof Profil)
			{
				Profil p = (Profil)o;
				if(p.getIdent_table() == asproModel_.getTable().getIdent_table())
				{
					boolean isEmptyP = asproModel_.getNbProfiles()<=0 ;
					boolean isEmptyR = asproModel_.getNbRegisters()<=0 ;
					int identAss = asproModel_.getIdentAssociation();
					boolean isAss = false;
					if(identAss != -1)isAss = true;
					checkItemState(isEmptyP, isEmptyR, isAss);
				}

			}

		}
		else if(msg.equals("RESET_ASPRO_TABLE"))
		{
			asproModel_.resetFullTable();
		}

	}

	/**
	 * _node must be set before initMenus, since the tape-button check reads its type. Always
	 * returns true.
	 */
	@Override
	public boolean start()
	{
		_node = asproModel_.getNode();
		initMenus();
		return true;
	}

	/**
	 * Applies tape-button and menu sensitivity and then calls addActions, which in turn rebuilds
	 * the view menu.
	 */
	protected void initMenus()
	{
		boolean isEmptyP = asproModel_.getNbProfiles() <= 0 ;
		boolean isEmptyR = asproModel_.getNbRegisters() <=0 ;
		if(_node.getType().trim().equals("table") && asproModel_.getTableType() != null)
		{
			if(asproModel_.getTableType().equals("tapes"))
				allowDrawTape(true);
			else
				allowDrawTape(false);
		}
		int identAss = asproModel_.getIdentAssociation();
		if(identAss == -1)
			checkItemState(isEmptyP, isEmptyR,false);
		else
			checkItemState(isEmptyP, isEmptyR,true);
		addActions();
	}
	/**
	 * The parent stop runs first and the topics are dropped. When a node is set, pending inserts,
	 * updates or deletes lead to a save prompt, where only Yes saves and Cancel does not stop the
	 * shutdown. The remembered single-row lock is released and the operations table disposed.
	 * Last, the view stops observing the model, the bindings are removed and the mask is
	 * unregistered.
	 */
	@Override
	public boolean stop()
	{
		super.stop();

		Messaging.instance().unsubscribe( this, "UPDATE_DATA" );
		Messaging.instance().unsubscribe( this, "INSERT_DATA" );
		Messaging.instance().unsubscribe( this, "DELETE_DATA" );
		Messaging.instance().unsubscribe( this, "RESET_ASPRO_TABLE" );

		((AsproTableView) getView()).stopEditing();

		Mask mask = getMask();
		if(_node!=null)
		{

			// Any non-empty list of pending inserts, updates or deletes counts as unsaved work.
			if (asproModel_.getModsInsert().size()>0 || asproModel_.getModsUpdate().size()>0 ||asproModel_.getModsDelete().size()>0 )
			{
				int answer = JOptionPane.showConfirmDialog( (Component)mask.getRootComponent(), "Warning: some modifications are not saved. Do you want to save now ?" );
				if( answer== JOptionPane.YES_OPTION ) modifyProfile();
			}
			// The profile locked by the last single-row selection is released, as moving away does.
			if(_lastSelectedProfil!=null) asproModel_.lockOrUnlockProfile(_lastSelectedProfil,GenericTableModel.UNLOCK_PROFILE_TABLE);

			if(opetab != null)opetab.dispose();
		}

		asproModel_.deleteObserver((AsproTableView)getView());

		removeTargetActions();
		removeActivators();
		MaskManager.instance().removeMask(getMaskName());
		return true;
	}

	/**
	 * The node itself is not stored, since _node comes from the model in start(). Only table
	 * nodes, with the type trimmed, reset the model to full columns with an empty view reference.
	 */
	public  void setNode(Node node)
	{

		if(node.getType().trim().equals("table"))
		{	
			asproModel_.resetFullTable();
			asproModel_.setViewRef("");
		}
	}

	/**************     Importation, Exportation, Scan d'un fichier Aspro  ***************** ******************************************************************************************************************************************************************************/

	public int importAspro(String type)
	{

		ProjectData projectData = getProjectData();
		Mask mask = getMask();

		Node e  = projectData.getParent(_node);
		FileChooserImport chooser = new FileChooserImport(getDir("importAspro"), type);
		int returnVal = chooser.showOpenDialog((Component)mask.getRootComponent());
		if(returnVal != JFileChooser.APPROVE_OPTION) return 1;

		File file = chooser.getSelectedFile();
		String fname= file.getName();
		getContext().getInitStartPaths().setDir("importAspro", file);
		fname = fname.substring(0, fname.length()-".aspro".length());
		CheckNode checkMod = projectData.checkChildUnicity(e,"table",type,fname);
		// A name already used by a table and a name already used at this level are reported
		// separately; both return -1 without importing.
		if(checkMod.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_TABLE))
		{ 
			JOptionPane.showMessageDialog((Component)mask.getRootComponent(),"Error: This table name is already used","Information", JOptionPane.INFORMATION_MESSAGE);
			return -1;
		}
		else if(checkMod.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_NAMEINLEVEL))
		{
			JOptionPane.showMessageDialog((Component)mask.getRootComponent(),"This table already exists for this level","Information", JOptionPane.INFORMATION_MESSAGE);
			return -1;
		}

		MaskManager.instance().setWaitCursor();
		int status = 0;

		// Tapes files skip the replacement step and keep an empty string. Other types reuse the
		// configured character, or ask for one once, store it (a cancelled prompt stores "") and
		// broadcast CHANGE_REPLACE.
		String stringChangeBlank ="";
		try
		{
			if(!type.equals("tapes"))
			{
				stringChangeBlank = ((GDComponent)getView()).getConfig().getParameter("char-to-replace-blank");
				if (stringChangeBlank == null)
				{
					stringChangeBlank = JOptionPane.showInputDialog((Component)mask.getRootComponent(), "Please enter value to replace blank characters in R1 of Profiles Tables or Cancel ", "_" );
					if (stringChangeBlank == null) stringChangeBlank ="";
					((GDComponent)getView()).getConfig().setParameter("char-to-replace-blank", stringChangeBlank);
					Messaging.instance().send( new Message("CHANGE_REPLACE", stringChangeBlank ) );
				}
			}

			AsproImporter importer = new AsproImporter(file);
			importer.setStringChangeBlank(stringChangeBlank);
			// A failed status finalizes the importer with false and returns -1 without a dialog;
			// on success it is finalized with true before its data is read.
			Status state= importer.execute(importer.getTracker());

			if(state.hasFailed())
			{
				importer.finalize(false);
				return -1;
			}
			else
				importer.finalize(true);


			// Empty titles or empty names give -2 and leave the model unchanged.
			Vector<String> names =importer.getDataToTransfert().buildInfoVector();
			Vector<String> descriptions= importer.getDataToTransfert().buildTitlesVector();
			Vector<Vector<String>> datas = importer.getDataToTransfert().buildDataVectors();
			String filePath = file.getAbsolutePath();
			if(descriptions.size()== 0 || names.size()== 0) {
				MaskManager.instance().setDefaultCursor();
				return -2;
			}
			asproModel_.importAspro(filePath, fname, type,names, descriptions, datas);
		}
		catch(Exception ex)
		{
			LOGGER.error("importAspro(...)", ex );
			JOptionPane.showMessageDialog((Component)mask.getRootComponent(), "Cannot import Aspro", "Error", JOptionPane.ERROR_MESSAGE);
			MaskManager.instance().setDefaultCursor();
			return -1;
		}
		finally
		{
			// Runs on every exit from the try, including the early returns, so the wait cursor
			// never stays on.
			MaskManager.instance().setDefaultCursor();
		}

		if (status < 0 )
		{
			JOptionPane.showMessageDialog((Component)mask.getRootComponent(), "Error occured when importing Your Aspro file ","Information", JOptionPane.INFORMATION_MESSAGE);
			return -1;
		}
		else
		{
			int nbBlankReg=status;
			if(nbBlankReg>0)
			{
				JOptionPane.showMessageDialog((Component)mask.getRootComponent(),
						"Warning: Blank characters have been replaced with " 
								+  stringChangeBlank + " in " + nbBlankReg + " Profiles names", "Information", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		return 0;
	}

	/**
	 * The chooser reports csv, xls or xlsx, and xls and xlsx go to the same controller. Any other
	 * type activates nothing and still returns 0; a cancelled chooser returns 1.
	 */
	public int importExcel()
	{
		int status = 0;
		Mask mask = getMask();

		FileChooserImport chooser = new FileChooserImport(getDir("importExcel"), "excel");
		int returnVal = chooser.showOpenDialog((Component)mask.getRootComponent());

		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			// The type is read from the chooser only after setExcelType has been called on it.
			chooser.setExcelType();
			File file = chooser.getSelectedFile();
			getContext().getInitStartPaths().setDir("importExcel", file);
			String excelType= chooser.getExcelType();

			Message msg = new Message("", chooser);
			if(excelType.equals("csv"))
				activateController( "ASPRO_IMPORT_CSV_CONTROLLER", msg );
			else if(excelType.equals("xls"))
				activateController( "ASPRO_IMPORT_XLS_CONTROLLER", msg );
			else if(excelType.equals("xlsx"))
				activateController( "ASPRO_IMPORT_XLS_CONTROLLER", msg );
		}
		else return 1;	

		return status;
	}

	/**
	 * The type acts both as the chooser filter and as the key of the remembered directory, which
	 * is set to the parent folder of the chosen file. The table name starts as the file name and
	 * is asked for again while it is empty or already used under the parent of _node; cancelling
	 * that prompt returns -1. No rows returns 1.
	 */
	public int scanDirectory(String type)
	{
		FileChooserImport chooser = null;
		Mask mask = getMask();
		ProjectData projectData = getProjectData();
		String filePath=null;

		File dir = getDir(type);
		chooser = new FileChooserImport(dir,type);
		int returnVal = chooser.showOpenDialog((Component)mask.getRootComponent());
		if(returnVal != JFileChooser.APPROVE_OPTION) return 1;

		GeoFileFilter filter = (GeoFileFilter)chooser.getFileFilter();
		File file = chooser.getSelectedFile();
		File dirFile = file.getParentFile();  
		getContext().getInitStartPaths().setDir(type, dirFile);
		String fname= file.getName();
		String dirName = fname;
		filePath=file.getAbsolutePath();

		Node parent;
		Node top = projectData.getParent(_node); 
		String elemtop = top.getName();
		List<Node> v= projectData.getTables(top,fname);
		while (v.size() > 0 || dirName.equals( "" ) )
		{
			// The suggested name joins the parent node's name and the file name with an
			// underscore.
			dirName = JOptionPane.showInputDialog ( (Component)mask.getRootComponent(),"This name already exists. Please enter new name for this table",elemtop+"_"+fname);
			if(dirName == null) return -1;
			parent = projectData.getParent(_node); 
			v = projectData.getTables(parent,dirName);
		}

		Vector<String> names= new Vector<String>();
		Vector<String> titles= new Vector<String>();
		Vector<Hashtable<Integer,String>> rows = new Vector<Hashtable<Integer,String>>();
		Vector<Vector<String>> data = new Vector<Vector<String>>();

		// Rows come back as maps from column index to value and are copied into dense lists as
		// long as names. A missing key becomes null: with three names, {0:"a", 2:"c"} becomes
		// ["a", null, "c"].
		DataScan.scanOneDirectory(file,names,titles,rows, filter) ; 
		int rowLength= rows.size();
		
		if(rowLength == 0)
		{
			JOptionPane.showMessageDialog((Component)mask.getRootComponent(),"There are not " + type +" in the directory "+fname,"Information", JOptionPane.INFORMATION_MESSAGE);
			return 1;
		}

		for(int i=0; i<rowLength; i++)
		{
			Map<Integer, String> row  = rows.elementAt(i);
			Vector<String> newRow = new Vector<String>();
			int namesLength = names.size();
			for(int k = 0; k < namesLength; k++)
			{
				String val= row.get(k);
				newRow.add(val);
			}
			data.add(newRow);
		}

		MaskManager.instance().setWaitCursor();
		try
		{
			// Scanned data goes through the same model import under the type "scan"; an exception
			// is only logged and returns -1.
			asproModel_.importAspro(filePath, dirName, "scan",names, titles, data);

		}
		catch(Exception ex)
		{
			LOGGER.error("scanDirectory() :", ex);
			return -1;

		}
		finally{MaskManager.instance().setDefaultCursor();}
		return 0;
	}
	
	/**
	 * Same blank-replacement rules as importAspro, except that the type is read from the node's
	 * "subtype" property rather than passed in.
	 */
	private String getChangeBlank()
	{
		String stringChangeBlank ="";
		String type=getProjectData().getPropertyValue(_node, "subtype");
		if(!type.equals("tapes"))
		{
			stringChangeBlank = ((GDComponent)getView()).getConfig().getParameter("char-to-replace-blank");
			if (stringChangeBlank == null)
			{
				stringChangeBlank = JOptionPane.showInputDialog((Component)this.getMask().getRootComponent(), "Please enter value to replace blank characters in R1 of Profiles Tables or Cancel ", "_" );
				if (stringChangeBlank == null) stringChangeBlank ="";
				((GDComponent)getView()).getConfig().setParameter("char-to-replace-blank", stringChangeBlank);
				Messaging.instance().send( new Message("CHANGE_REPLACE", stringChangeBlank ) );
			}
		}
		return stringChangeBlank;
	}	

	/**
	 * With a view active, a non-empty view reference means the user must confirm, and any answer
	 * but Yes returns -1. After a file is settled, its location is remembered and the export runs
	 * as a background task; the method returns 0 as soon as the task has started.
	 */
	public int exportAspro()
	{
		int status = 0;
		Mask mask = getMask();

		String viewname = asproModel_.getViewRef();
		if(!(viewname.equals("")))
		{
			int val = JOptionPane.showConfirmDialog((Component) mask.getRootComponent(), " Warning: All registers from table will be exported ");
			if (val != JOptionPane.YES_OPTION ) return -1;
		}
		FileChooserExport exportChooser ;
		File file   ;
		int answer;
		// Reopens the chooser until a new file is picked or overwrite is confirmed. A
		// cancelled chooser returns 1.
		do{
			exportChooser = new FileChooserExport((Component)mask.getRootComponent(),getDir("exportAspro"), "aspro");
			file = exportChooser.getSelectedFile();
			if(file == null) return 1;
			if(!file.exists())break;
			answer = JOptionPane.showConfirmDialog((Component)mask.getRootComponent(), "The file selected already exists.\nWould you like to overwrite it ?", "Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		}while(answer != JOptionPane.YES_OPTION);

		getContext().getInitStartPaths().setDir("exportAspro", file);
		String fileName = exportChooser.getFileName();	

		ProgressTracker tracker = new ProgressTracker( "Exporting Aspro ..." );
		SimpleTaskMonitor taskMonitor = new SimpleTaskMonitor( ((Component)getMask().getRootComponent()).getParent(), "Exporting Aspro", tracker );
		// The anonymous task can only capture final locals, hence these copies.
		final ProgressTracker ftracker = tracker;
		final String ffileName = fileName;

		taskMonitor.startBackgroundTask( new BackgroundTaskI()
		{
			public String getName()
			{
				return "Aspro export";
			}

			public void doBackgroundWork()
			{
				Status status = exportAproTable(ffileName, ftracker);                

				if ( status.hasFailed() )
				{
					// The background thread hands passivate to the event dispatch thread, because
					// Swing components must be touched only there.
					SwingUtil.invokeLaterInEDT( new Runnable()
					{
						public void run()
						{
							passivate();
						}
					} );
				}
			}

			// The success dialog is shown from the task's UI callback.
			public void doUIWork()
			{
				JOptionPane.showMessageDialog((Component)getMask().getRootComponent(),"The table has been exported sucessfully","Exporting table", JOptionPane.INFORMATION_MESSAGE);
			}
		} );
		return status;
	}


	/**
	 * The table parameter's Common children are loaded from the "DATA" service and sorted; they
	 * stay null when there is no parameter table. Profiles and registers are the ones the user
	 * currently sees.
	 */
	private Status exportAproTable(String fileName, ProgressTracker tracker)
	{
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
		AsproTable param = asproModel_.getNearestParameter();
		List<Common> tabcommons = null;
		if(param != null)
		{
			tabcommons = dataservice.loadKids(param,Common.class); //common belonging to the table parameter
			Collections.sort(tabcommons);
		}		
		List<Profil> profiles =((AsproTableView)getView()).getUserProfiles();
		List<Register> registers =((AsproTableView)getView()).getUserRegisters();
		DataTransfer dataTransfert = AsproTableExport.buildExportDataFromAspro(fileName, tabcommons, asproModel_, profiles, registers);
		AsproExporter exporter = new AsproExporter(dataTransfert);
		Status status = exporter.doExport(tracker);
		return status;
	}

	/**
	 * Mirrors exportAspro without the view warning. The chooser supplies both file type and name,
	 * and the exporter is created inside the background task.
	 */
	public int exportExcel()
	{
		int status = 0;
		Mask mask = getMask();
		FileChooserExport exportChooser ;
		File file   ;
		int answer;
		// Answering No to the overwrite question reopens the chooser; only a new file, Yes, or
		// cancelling ends the loop.
		do{
			exportChooser = new FileChooserExport((Component)mask.getRootComponent(),getDir("exportExcel"), "excel");
			file = exportChooser.getSelectedFile();
			if(file == null) return 1;
			if(!file.exists())break;
			answer = JOptionPane.showConfirmDialog((Component)mask.getRootComponent(), "The file selected already exists.\nWould you like to overwrite it ?", "Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		}while(answer != JOptionPane.YES_OPTION);

		getContext().getInitStartPaths().setDir("exportExcel", file);
		final String fileType = exportChooser.getFileType();
		final String fileName = exportChooser.getFileName();

		ProgressTracker tracker = new ProgressTracker( "Exporting data ..." );
		SimpleTaskMonitor taskMonitor = new SimpleTaskMonitor( ((Component)getMask().getRootComponent()).getParent(), "Exporting", tracker );
		final ProgressTracker ftracker = tracker;

		taskMonitor.startBackgroundTask( new BackgroundTaskI()
		{
			public String getName()
			{
				return "Excel export";
			}

			public void doBackgroundWork()
			{
				GeoExporter exporter = createExporter(ftracker, fileName, fileType);

				// A null exporter means an unknown file type or a declined wide CSV; the window is
				// then passivated.
				if ( exporter == null )
				{                           
					LOGGER.error("can't find exporter class for fileName " + fileName);
					SwingUtil.invokeLaterInEDT( new Runnable()
					{
						public void run()
						{
							passivate();
						}
					} );
					return;
				}          

				Status status = exporter.doExport(ftracker);                

				if ( status.hasFailed() )
				{
					SwingUtil.invokeLaterInEDT( new Runnable()
					{
						public void run()
						{
							passivate();
						}
					} );
				}
			}

			public void doUIWork()
			{
				JOptionPane.showMessageDialog((Component)mask.getRootComponent(),"The table has been exported sucessfully","Exporting table", JOptionPane.INFORMATION_MESSAGE);
			}
		} );
		return status;
	}

	/**
	 * Picks an exporter by file type, and xlsx also uses the XLS exporter with an ".xlsx" format.
	 * Unknown types return null.
	 */
	private GeoExporter createExporter(ProgressTracker tracker, String fileName, String fileType)
	{

		GeoExporter exporter = null;
		if(fileType.equals("csv"))
		{
			int nbCol = asproModel_.getNbRegisters();
			// The limit is checked against all model registers, not only the visible ones.
			if(nbCol > 255) 
			{
				String[] msg = {"Export", "Don't export"};
				Mask mask = getMask();
				int choice = JOptionPane.showOptionDialog((Component)mask.getRootComponent(), "You cannot have more than 255 column in a given row, because Excel can't handle it","Export CSV", JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE, null, msg, msg[0]);
				// Only option index 1, "Don't export", cancels; a closed dialog returns -1 and the
				// export goes on.
				if(choice == 1)return null;
			}
			DataTransfer dataTransfert = buildExportData(".csv",fileName);
			exporter= new ExcelCSVExporter(dataTransfert);
		}
		else if(fileType.equals("xls"))
		{
			DataTransfer dataTransfert =buildExportData(".xls",fileName);
			exporter= new ExcelXLSExporter(dataTransfert);            
		}
		else if(fileType.equals("xlsx"))
		{
			DataTransfer dataTransfert =buildExportData(".xlsx",fileName);
			exporter= new ExcelXLSExporter(dataTransfert);
		}
		return exporter;
	}


	/**
	 * Header cells hold each register's description with its name added through addInfoToCell.
	 * Each row holds one cell per visible register, and a missing value is written as an empty
	 * string so that columns stay aligned.
	 */
	private DataTransfer buildExportData(String format, String filename)
	{ 
		List<Profil> profiles =((AsproTableView)getView()).getUserProfiles();
		List<Register> registers =((AsproTableView)getView()).getUserRegisters();


		int nbcols = registers.size();
		int nbrows = profiles.size();
		DataTransfer dataToExport = new DataTransfer(format);
		dataToExport.setFileName(filename);
		StringBuffer header = dataToExport.getHeader();
		for(int j=0; j<nbcols;j++) 
		{
			Register r = registers.get(j);
			StringBuffer cellBuf = new StringBuffer();
			cellBuf.append(r.getDescription());
			dataToExport.addInfoToCell(cellBuf,r.getName());
			dataToExport.addCell(header, cellBuf.toString());
		}

		// Parcours des lignes de la table
		for(int i=0; i<nbrows; i++)
		{
			StringBuffer row = new StringBuffer();
			for(int j=0; j<nbcols; j++)
			{
				Register register= registers.get(j);
				Profil profile = profiles.get(i);
				GValue val = asproModel_.getTableValue(profile, register);
				String cell = (val != null ? val.getValue() : "");
				dataToExport.addCell(row, cell);
			}
			dataToExport.addDataRow(row);
		}  

		return dataToExport;
	}


	/**
	 * Deletes the selected profiles. Returns 1 when refused or cancelled, -1 when the server
	 * delete returns false or fails, 0 otherwise. Every selected profile must be locked by the current
	 * user; the check stops at the first one that is not.
	 */
	public int removeProfile()
	{
		int status =0;

		((AsproTableView)getView()).stopEditing();

		Mask mask =getMask();

		// Indices refer to model rows, so getProfile is called with them directly.
		int[] indexSelectedProfiles = ((AsproTableView)getView()).getDataSelection();
		int length = indexSelectedProfiles.length;
		if(length ==0)
		{
			JOptionPane.showMessageDialog((Component)mask.getRootComponent(),"You must select profile(s) before delete","Information", JOptionPane.INFORMATION_MESSAGE);
			return 1;
		}

		// -1 means the table has no association set, which makes every profile count as a parent
		// below.
		int identAssociationSet= asproModel_.getIdentAssociation();
		String user= ((GDComponent)getView()).getUser();
		List<Profil> profiles = new ArrayList<Profil>();
		StringBuffer profilesNameList= new StringBuffer(); 		
		StringBuffer profilesWithJobsNameList= new StringBuffer();

		List<Association> associations =new ArrayList<Association>();
		boolean lock = true;
		// Checking stops at the first profile that is unlocked or locked by someone else, and then
		// the whole delete is refused.
		for(int i=0; i<length; i++) {
			Profil profil = asproModel_.getProfile(indexSelectedProfiles[i]);
			profiles.add(profil);
			String userLock= asproModel_.getProfileLock(profil);
			if(userLock.equals("")|| !(userLock.equals(user)) )
			{
				lock = false;
				break;
			}
		}
		if(!lock){
			JOptionPane.showMessageDialog((Component)mask.getRootComponent()," Warning : You can delete only your locked profiles");
			return 1;
		}
		boolean isChild=false;
		boolean isParent=false;

		List<ProfileAssociation>profileAss= asproModel_.getAsproData().getProfilesAssociation(profiles);
		// A profile counts as a parent when any of its associations belongs to an association
		// whose parent table is this table; when no such association exists, the selection is
		// treated as a child.
		if(identAssociationSet != -1)
		{
			List<Association> assocs= asproModel_.getAsproData().getAssociationsForTableParent(asproModel_.getTable());
			if((assocs != null) && (assocs.size() > 0))
			{
				for (Association as : assocs) {
					int ident_ass = as.getIdent_association();
					for (ProfileAssociation prAs : profileAss) {
						if(prAs.getIdent_association() == ident_ass){
							isParent = true;
							break;
						}
					}
				}
			}
			if(!isParent) 
				isChild = true;

		}else
		{
			isParent = true;
		}

		// A parent that still has any profile association is refused, so children must be deleted
		// first.
		if(isParent)
		{
			if(profileAss != null)
			{
				int sizePro = profileAss.size();
				if(sizePro >0 ) 
				{
					JOptionPane.showMessageDialog((Component)mask.getRootComponent()," Warning : You can't delete a Parent profile\n You must delete the Children Profiles before ");					
					return 1; 						
				}
			}		
		}
		// Profiles that have jobs are listed in one confirmation; any answer but Yes returns 1.
		int nbProfilesWithJob=0;
		for (Profil pr:profiles) {
			List<Job> jobs= asproModel_.getProfileJobs(pr);
			final boolean hasJobsForProfile = jobs != null && !jobs.isEmpty();
			if(hasJobsForProfile){
				nbProfilesWithJob++;
				profilesWithJobsNameList.append(pr.getName()).append('\n');
			}
		}
		if(nbProfilesWithJob>0) {
			int answer=JOptionPane.showConfirmDialog((Component)mask.getRootComponent(),"The selected profiles belongs to a folder with jobs:\n"+profilesWithJobsNameList+"Still delete?");
			if(answer!=JOptionPane.YES_OPTION) return 1;
		}
		int nbProfiles = profiles.size();
		Profil firstprofil= profiles.get(0);
		Profil lastprofil= profiles.get(nbProfiles-1);
		profilesNameList.append("The first profil selection is: ").append(firstprofil.getName()).append("\n");
		profilesNameList.append("The last profil selection is: ").append(lastprofil.getName()).append("\n");

		if(profiles.size() > 0)
		{
			int val = JOptionPane.showConfirmDialog((Component)mask.getRootComponent(), "Are you sure to delete "+nbProfiles +" profiles ?\n" + profilesNameList);
			if (val != JOptionPane.YES_OPTION )
				return 1;
		}

		// Child associations are deduplicated by identifier: profile associations 7, 7 and 9 yield
		// two Association records, each tagged with the association set.
		if (isChild)
		{
			HashMap<String,String> associationKey = new HashMap<String,String>();

			for (ProfileAssociation prAss : profileAss)
			{
				String ident_ass = prAss.getIdent_association() + "";
				if(associationKey.containsKey(ident_ass)) continue;

				Association as= new Association();
				as.setIdent_association(prAss.getIdent_association());
				as.setIdent_associationSet(identAssociationSet);
				associations.add(as);
				associationKey.put(ident_ass, ident_ass);
			}
		}

		// Profiles are deleted first, then unlocked by table identifier, then a child's
		// association records are deleted; false from either delete returns -1.
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
		try
		{
			boolean retour = dataservice.delete(profiles);
			if(retour==false)return -1;
	
			dataservice.unlock(""+asproModel_.getTable().getIdent_table(),profiles);
	
			if(isChild && associations.size() != 0)
			{	
				retour = dataservice.delete(associations);
				if(retour == true)return status;
				return -1;
			}

		}catch(Exception e)
		{
			LOGGER.error("Remove Profil: ",e);
			JOptionPane.showMessageDialog((Component)mask.getRootComponent(), "Cannot delete these profiles, Server Error", "Error", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		return status;
	}

	/**
	 * Toggles locks for each selected profile: an unlocked profile is locked, one held by the
	 * current user is unlocked, and one held by another user is left alone. Example: A unlocked, B
	 * held by me, C held by another gives lock [A] and unlock [B]. A column must be selected. The
	 * unlock call runs only if locking returned 0.
	 */
	public int lockOrUnlockProfile()
	{
		int status = 0;
		Mask mask = getMask();
		ArrayList<Profil> profileSelection = ((AsproTableView)getView()).getSelectedProfiles();
		if(profileSelection==null||profileSelection.isEmpty())return 0;

		((AsproTableView) getView()).stopEditing();
		Register selectRegisters[] = ((AsproTableView) getView()).getSelectedRegisters();
		int r = ((AsproTableView)getView()).getSelectedColumn();
		if(selectRegisters == null || selectRegisters.length == 0 || r == -1)
		{     
			JOptionPane.showMessageDialog((Component)mask.getRootComponent(), "You must select first column to lock or unlock", "Information", JOptionPane.INFORMATION_MESSAGE);
			return 1;
		}

		ArrayList<Profil> lockProfiles = new ArrayList<Profil>(); 
		ArrayList<Profil> unlockProfiles = new ArrayList<Profil>();
		int nbRow = profileSelection.size();
		for(int i=0; i<nbRow; i++){
			Profil profile = profileSelection.get(i);
			String value =  asproModel_.getProfileLock(profile);
			String user= getContext().getUser();
			if(value.equals("")){
				lockProfiles.add(profile);
			} else if(value.equals(user))
			{
				unlockProfiles.add(profile);
			}
		}
		// Nothing to change returns 0 without any server call.
		if( unlockProfiles.size() == 0 && lockProfiles.size() == 0)
			return 0;

		int retour= asproModel_.lockOrUnlockProfile(lockProfiles,GenericTableModel.LOCK_PROFILE_TABLE);
		if(retour==0) retour= asproModel_.lockOrUnlockProfile(unlockProfiles,GenericTableModel.UNLOCK_PROFILE_TABLE);
		if(retour!=0 )
		{
			LOGGER.error("lockOrUnlockProfile");
			JOptionPane.showMessageDialog((Component)mask.getRootComponent(), "Cannot lock or unlock these profiles, Server Error", "Error", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		return status;

	}

	/**
	 * @return the _isCopy
	 */
	public boolean isCopy() {
		return _isCopy;
	}

	/**
	 * @param copy the _isCopy to set
	 */
	public void setIsCopy(boolean copy) {
		_isCopy = copy;
	}

	/**
	 * @return the _isUndo
	 */
	public boolean isUndo() {
		return _isUndo;
	}

	/**
	 * @param undo the _isUndo to set
	 */
	public void setIsUndo(boolean undo) {
		_isUndo = undo;
	}

	/**
	 * Returns the remembered directory for a key such as "importAspro", "exportExcel", "model" or
	 * a scan type; the import, export and scan methods update it through setDir.
	 */
	private File getDir(String type){
		return getContext().getInitStartPaths().getDir(type);
	}

}
