/*
 * Builds a tabbed set of filtered job tables that all share one table model, and keeps those tabs
 * in step with model messages. initView creates the table model, the renderer and the tables,
 * sizes the columns, adds the tabs and builds the menus. updateView then refreshes the shared
 * model, adds, renames or removes per-file tabs, or relabels the first column. _hashMap links each
 * file Node to its tab and tab title, and later insert, update and delete messages find tabs
 * through it. Column indices follow one convention throughout: a 14-column model has an extra
 * column, and with any other count every index from that column on moves down by one.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.component.databoard.command.lsub.LsubManagerCommandBuilder;
import com.rentatix.gaia.foundation.application.AppConfig;
import com.rentatix.gaia.foundation.application.AppConfigManager;
import com.rentatix.gaia.foundation.application.GenericAppConfig;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.component.menumanager.SeparatorBuilder;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.ConfigI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.production.controller.ProductionViewController;
import com.rentatix.geodesk.component.production.controller.ScriptCommandBuilder;
import com.rentatix.geodesk.component.production.controller.SubmitCommandBuilderPrView;
import com.rentatix.geodesk.component.production.gui.prod.ProductionViewCellEditor;
import com.rentatix.geodesk.component.production.gui.prod.ProductionViewGUI;
import com.rentatix.geodesk.component.production.gui.prod.ProductionViewPopupHeader;
import com.rentatix.geodesk.component.production.gui.prod.ProductionViewTableRenderer;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.component.production.model.ProductionViewModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.util.ConfigColor;
import com.rentatix.toolkit.gui.sortfiltertable.FilterAndSortModel;
import com.rentatix.toolkit.gui.sortfiltertable.FilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortFilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortTable;
import com.rentatix.toolkit.gui.swing.tools.TableStateManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.MenuListener;

import org.apache.log4j.Logger;

public class ProductionViewView extends GDComponent {
        
	 private static final Logger logger =  Logger.getLogger(ProductionViewView.class);
	 /**...Model...*/
	 private ProductionViewModel _model;
	 /**...Masks...*/
	 private Mask _mask;
	 /**
	  * the renderer used for drawing the cells of the job tables*/
	 private ProductionViewTableRenderer _viewTabRenderer;
	 /**...Table Model...*/
	 private ProductionViewTableModel  _productionViewTableModel;
	 
	 private JTabbedPane allViews;
	 /**
	  * Preferred width per column, measured once in initView from the All Jobs rows and reused for
	  * every tab added later; it stays null until initView has run.
	  */
	 private int[] columnWidth;
	 
	 /**
	  * The "All Jobs" tab; it is the only table built with the keep-selection listener.
	  */
	 private SortFilterTable _allJobs = null;
	 private ProcessManager _processMgr;
	 /**
	  * Per-file tabs are added to allViews only while this is false, but their map entries are
	  * recorded either way.
	  */
	 private boolean isView=false;
	 private Node modelView=null;
	 
	 /**
	  * Keyed by the file Node of each per-file tab; the stored name equals that tab's title, which
	  * is how rename and delete find the tab again.
	  */
	 private HashMap<Node, SortFilterTabInfo> _hashMap=null;
	 private KeepSelectionWhenTableChangedListener keepSelectionWhenTableChangedListener_;

	 /**
	  * Registers the mask under maskName against the main frame before fetching it, so getMask
	  * works even before initView runs.
	  */
	 public ProductionViewView(GDContext context, ProcessManager processMgr, String maskName) {
		 super(context);
		 _processMgr = processMgr;
		 MaskManager.instance().register(maskName, "MAINFRAME", ProductionViewGUI.class);
		 _mask = MaskManager.instance().get(maskName);
		 _hashMap= new HashMap<Node,SortFilterTabInfo>();
	 } //_______________________________________________________________________

	/**
	 * returns the "production view" mask
	 * @return mask
	 */
	 public Mask getMask () { return _mask; }
	 public ProductionViewTableModel getTableModel () {return _productionViewTableModel;}
	 public void showView(){}; 
	 /**
	  * Drops every tab and the table model, and stops the controller, which closes the model: no
	  * update comes to a hidden view.
	  */
	 public void hideView(){
		 getController().passivate();
		 _hashMap.clear();
		 allViews.removeAll();
		 _productionViewTableModel=null;

	 }; 
    public ProductionViewTableRenderer getViewTabRenderer(){return _viewTabRenderer;}
   
    /**
     * initView wraps _model in the table model, so createModel must have run before it. Tabs end
     * up in this order: All Jobs, one per model file, Error or Failed Jobs, then Not Checked Jobs.
     */
    protected void initView(){
    	super.initView();
    	 
    	_productionViewTableModel = new ProductionViewTableModel(_model);
    	_viewTabRenderer = new ProductionViewTableRenderer();
    	// Without a config the first register colour stays white; otherwise the
    	// "productionBoard-Profiles" parameter is turned into a colour.
    	ConfigI config = ((GDContext) getContext()).getConfig();
    	Color firstRegColor = Color.WHITE;
    	if (config != null) {
			String stringColor = ((GDContext) getContext()).getConfig().getParameter("productionBoard-Profiles");
			firstRegColor = ConfigColor.getColor(stringColor);
    	}
		
    	int indexView=0;
    	_viewTabRenderer.setFirstRegColor(firstRegColor);
    	keepSelectionWhenTableChangedListener_=new KeepSelectionWhenTableChangedListener();
    	// Only this table gets the listener that keeps the selection when the data changes.
    	_allJobs = new SortFilterTable(_productionViewTableModel,keepSelectionWhenTableChangedListener_);
    	_allJobs.setName("SORT_TABLE_" +indexView);
        SortTable allJobSortTable=_allJobs.getSortTable();
        allJobSortTable.setName("JOBS_TABLE_" +indexView);
                
        allJobSortTable.setRenderer(_viewTabRenderer);
        allJobSortTable.setHeaderBackgroundColor(new Color(176, 196, 222));
        FilterTable filterTable=_allJobs.getFilterTable();
        allJobSortTable.setRowSelectionAllowed(true);
        
        ProductionViewPopupHeader popup= new ProductionViewPopupHeader(allJobSortTable,filterTable);
        allJobSortTable.setPopupListener(popup);
        // The column count decides every index below: 14 means the extra column is present.
        int nbColumn=allJobSortTable.getColumnCount();
        
        
        indexView++;
        GDContext ctx = (GDContext) getContext();
        SortFilterTable errExec;
        // Tango contexts mark errors as "failed", others as "Err*"; both filter the Status column
        // 6 (5 without the extra column).
        if(ctx.isTango()) {
        	errExec=createView(indexView,nbColumn,"failed",6);        	
        }
        else {
        	errExec=createView(indexView,nbColumn,"Err*",6);  
        }
        
        indexView++;
        // Filters the "not checked" text on column 7, or on column 6 when there are not 14
        // columns.
        SortFilterTable nonCheck =createView(indexView,nbColumn,"not checked",7);
     
        // The cell editor goes on the same logical column in all three tables: index 7 with 14
        // columns, otherwise index 6.
        if(nbColumn==14){
        	allJobSortTable.getColumnModel().getColumn(7).setCellEditor(new ProductionViewCellEditor());
        	errExec.getSortTable().getColumnModel().getColumn(7).setCellEditor(new ProductionViewCellEditor());
        	nonCheck.getSortTable().getColumnModel().getColumn(7).setCellEditor(new ProductionViewCellEditor());
        }else{
        	allJobSortTable.getColumnModel().getColumn(6).setCellEditor(new ProductionViewCellEditor());
        	errExec.getSortTable().getColumnModel().getColumn(6).setCellEditor(new ProductionViewCellEditor());
        	nonCheck.getSortTable().getColumnModel().getColumn(6).setCellEditor(new ProductionViewCellEditor());
        }
       
        // Each width is the widest header or cell text plus padding, measured once on the All Jobs
        // table and copied to the error and not-checked tabs.
        columnWidth=new int[nbColumn]; 
        for(int i=0;i<nbColumn;i++){
        	int width=getColumnWidthFromModel(_allJobs,i);
        	columnWidth[i]=width;
        	allJobSortTable.getColumnModel().getColumn(i).setPreferredWidth( columnWidth[i]);
        	errExec.getSortTable().getColumnModel().getColumn(i).setPreferredWidth( columnWidth[i]);
        	nonCheck.getSortTable().getColumnModel().getColumn(i).setPreferredWidth( columnWidth[i]);
        } 
        
        allViews =(JTabbedPane) _mask.getComponent("JOB_TABBED_PANE");
        allViews.add("All Jobs", _allJobs);
        
        List<Node> models=_processMgr.getModels();
        // Per-file tabs appear only when the process manager holds more than one model; with a
        // single model, All Jobs already shows everything.
        if(models.size()>1){
        	 Iterator<Node> it= models.iterator();
             while(it.hasNext()){
          	   indexView++;
          	   
          	   Node model = it.next();          	   
          	   // The tab title is the node name, while the filter uses the base name of the node's
          	   // "path" property.
          	   ProjectData pdata = (ProjectData) getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
          	   String pathMod=pdata.getPropertyValue(model, "path");
          	   String namefile=model.getName();
          	   String nameMod;
          	   // Needs both a dot and a separator in the path: for example "/work/site.mod" gives
          	   // "site" and the filter "site*". A null path, or one without both characters, gives
          	   // "Undefined".
          	   if((pathMod!=null)&&(pathMod.contains("."))&&(pathMod.contains(File.separator))){
          		  nameMod=pathMod.substring(pathMod.lastIndexOf(File.separator)+1, pathMod.lastIndexOf("."));
                 }else{
                	 nameMod="Undefined";
                 }

          	   SortFilterTable fileExec =createView(indexView,nbColumn,nameMod+"*",1);
               for(int i=0;i<nbColumn;i++){
            	   fileExec.getSortTable().getColumnModel().getColumn(i).setPreferredWidth( columnWidth[i]);
            	   if(nbColumn==14)fileExec.getSortTable().getColumnModel().getColumn(7).setCellEditor(new ProductionViewCellEditor());
            	   else fileExec.getSortTable().getColumnModel().getColumn(6).setCellEditor(new ProductionViewCellEditor());
               } 
               // Stores the same name used as the tab title on the next line, so a later rename or
               // delete can match the tab by title.
               SortFilterTabInfo fileExecInfo=new SortFilterTabInfo(model.getName(),fileExec);
               _hashMap.put(model,fileExecInfo);
               allViews.add(namefile, fileExec); 
           }
         }
        
         if(ctx.isTango()) {
        	 allViews.add("Failed Jobs", errExec);
         }
         else {
        	 allViews.add("Error Jobs", errExec); 
         }
         allViews.add("Not Checked Jobs", nonCheck);
	    
         allViews.setTabPlacement(JTabbedPane.BOTTOM);
    	
    		initMenuBar();
    }
    
	/**
	 * Every tab shares _productionViewTableModel and differs only by the text placed in row 0 of
	 * its filter table. The column is given in 14-column terms and moved down by one otherwise:
	 * createView(2, 13, "not checked", 7) filters column 6. The tables are named SORT_TABLE_n and
	 * JOBS_TABLE_n after the index.
	 */
	public SortFilterTable  createView(int index,int nbColumn,String filter,int column){
		SortFilterTable sortFiltTable = new SortFilterTable(_productionViewTableModel);
		sortFiltTable.setName("SORT_TABLE_" +index);
        FilterTable filterTable=	sortFiltTable.getFilterTable();
        SortTable sortTable=sortFiltTable.getSortTable();
        
        sortTable.setRenderer(_viewTabRenderer);
        sortTable.setHeaderBackgroundColor(new Color(176, 196, 222));
        sortTable.setName("JOBS_TABLE_" +index);
        if(nbColumn==14)filterTable.setValueAt(filter,0, column);
        else filterTable.setValueAt(filter,0, column-1);
        sortTable.setRowSelectionAllowed(true);
        ProductionViewPopupHeader popup= new ProductionViewPopupHeader(sortTable,filterTable);
        sortTable.setPopupListener(popup);
        
    	return sortFiltTable;
    }
    
    /**
     * Width is the larger of the header text and every cell's text, all measured with the header
     * font, plus 10 pixels. For example, a 60-pixel header and an 85-pixel longest cell give 95. A
     * cell whose value or toString throws, such as a null value, counts as an empty string.
     */
    private int getColumnWidthFromModel(SortFilterTable table, int columnIndex){
    	FilterTable filterTab=table.getFilterTable();
    	FontMetrics fm = filterTab.getTableHeader().getFontMetrics(filterTab.getTableHeader().getFont());
    	String columnName=filterTab.getModel().getColumnName(columnIndex);
    	int widthHeader=fm.stringWidth(columnName.toString());

		SortTable sorterTab= table.getSortTable();
    	int width=0;
    	int length=sorterTab.getRowCount();
		for(int i=0;i<length;i++){
			String str;
			try {
				str = sorterTab.getModel().getValueAt(i, columnIndex).toString();
			}  catch (Exception ex) {
				str = "";
			}
			width = Math.max(fm.stringWidth(str), width);
		}
		width = Math.max(widthHeader, width);
		return width+10;
    	
    }

    @SuppressWarnings("unchecked")
	protected void updateView() {

        // LOCK_DATA and UNLOCK_DATA are matched on the type and ignored. The remaining cases are
        // matched by comparing the message itself with the type name.
        Message message = getModelMessage();
        
        if (message.getType().equals("LOCK_DATA")) {

        } else if (message.getType().equals("UNLOCK_DATA")) {

        } else if (message.equals("UPDATE_PRODUCTION_FIRST_REG_COLOR")) {        	
        	// The user data must be a Color; once the renderer holds the new colour, a repaint of
        	// the tab pane redraws every tab.
        	Color newFirstRegColor = (Color) message.getUserData();
            getViewTabRenderer().setFirstRegColor(newFirstRegColor);
            JTabbedPane views=(JTabbedPane) _mask.getComponent("JOB_TABBED_PANE");
             views.repaint();
		} else if (message.equals("DELETE_DATA")
				   || message.equals("INSERT_DATA")
			       || message.equals("UPDATE_DATA")) {
			
			// Only the first element of the user-data list decides the branch; an empty list makes
			// get(0) throw IndexOutOfBoundsException.
			List data = (List) message.getUserData();
			Object o = data.get(0);
			if (o instanceof Job ) {
				
				if (message.equals("UPDATE_DATA")){
					// Job updates keep the All Jobs selection, while job inserts and deletes
					// refresh without restoring it.
					fireTableDataChangedOnProductionViewTableModel(true);
				}
				else if (message.equals("INSERT_DATA")
				 || message.equals("DELETE_DATA")){
					fireTableDataChangedOnProductionViewTableModel(false);
				}

				
			}
			else if (o instanceof Node ) {
				// Deletes apply to nodes of any type, but inserts and updates are handled only for
				// nodes of type "file".
				Node node=(Node) o;
				if (message.equals("DELETE_DATA")) {
					handleDeleteDataForNode(node);
				}else if(message.equals("INSERT_DATA")
				&& (node.getType().equals("file"))){
					handleInsertDataForNode(node);
				}else if((message.equals("UPDATE_DATA"))
				&& (node.getType().equals("file"))){
					handleUpdateDataForNode(node);
				}		
			}else if (o instanceof Register ) {
				Register reg= (Register) o;
				String name = reg.getName();
				// Only register "R1" matters: its description becomes the first-column header in
				// the model and in column 0 of every tab. Each tab is cast to SortFilterTable,
				// which holds because initView and handleInsertDataForNode add only such tables.
				if(name.equals("R1")){
					int tabCount=allViews.getTabCount();
					String description=reg.getDescription();
					_productionViewTableModel.setFirstNameRegister(description);

					for(int compt=0;compt<tabCount;compt++){
	            		SortFilterTable sortFilterTab=(SortFilterTable)allViews.getComponentAt(compt);
	            		SortTable sortTab=sortFilterTab.getSortTable();
	            		sortTab.getColumnModel().getColumn(0).setHeaderValue(description);
	            	}	
					
				}
			}
			
        }
    }

	/**
	 * Rebuilds the per-file tab filter from the node's path and renames the tab. The base name is
	 * cut between the last separator and the last ".mod", so "/a/b/site.mod" gives "site" and the
	 * filter "site_*". The filter goes on column 1 with 14 columns and on column 0 otherwise.
	 */
	private void handleUpdateDataForNode(Node node) {
		ProjectData pdata = (ProjectData) getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
		String pathMod=pdata.getPropertyValue(node, "path");
		String namefile=node.getName();
		String nameMod;
		if((pathMod!=null)&&(pathMod.contains(".mod"))){
			nameMod=pathMod.substring(pathMod.lastIndexOf(File.separatorChar)+1, pathMod.lastIndexOf(".mod"));
		}else{
			nameMod="Undefined";
		}
		String oldName="";

		@SuppressWarnings("rawtypes")
		Set mapSet = _hashMap.keySet ();
		
		for (Object nodeObject: mapSet) {
		    Node nodeMap = (Node) nodeObject;
		   
		    // Nodes are matched by id rather than by map key, and the search stops at the first
		    // match.
		    if(nodeMap.getId()==node.getId()){
			   SortFilterTabInfo sortFilterInfo=_hashMap.get(nodeMap);
			   SortFilterTable sortFilterTab=sortFilterInfo._sortFilterTab;
			   FilterTable filterTab=sortFilterTab.getFilterTable();
			   int columnCount = filterTab.getColumnCount();
			   if (columnCount == 14) {
				   	filterTab.setValueAt(nameMod+"_*",0, 1);
			   } else {
				   filterTab.setValueAt(nameMod+"_*",0, 0);
			   }
			   // The old stored name is kept so the loop below can find the tab by its current
			   // title before the new name replaces it.
			   oldName=sortFilterInfo._name;
			   sortFilterInfo._name=namefile;
		       break;
		    }
		    
		 }	
		// If no map entry matched, oldName stays empty and the title search changes no tab.
		int tabCount=allViews.getTabCount();
		for(int compt=0;compt<tabCount;compt++){
       		String title=allViews.getTitleAt(compt);
       		if(title.equals(oldName)){
       			allViews.setTitleAt(compt, namefile);
       			break;
       		}
       	}	
		allViews.repaint();
		allViews.validate();
	}

	/**
	 * Adds a per-file tab only when the process manager type is "pb_process" or "pb_task"; other
	 * types ignore file inserts.
	 */
	private void handleInsertDataForNode(Node node) {
		if (_processMgr.getType().equals("pb_process")
			|| _processMgr.getType().equals("pb_task")) {
			
			ProjectData pdata = (ProjectData) getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
			String pathMod=pdata.getPropertyValue(node, "path");
			String namefile=node.getName();
			// A null path leaves the base name empty, so the filter becomes just "_*".
			String nameMod = "";
			if(pathMod!=null){
				 if(!pathMod.contains(".mod")){
					 nameMod="Undefined";
				}else{
					nameMod=pathMod.substring(pathMod.lastIndexOf(File.separatorChar)+1, pathMod.lastIndexOf(".mod"));
				}			
			}
			
			// The current model count is used only to number the new table's names.
			int index=_processMgr.getModels().size();
		    int columnCount=_productionViewTableModel.getColumnCount();
			SortFilterTable fileExec =createView(index,columnCount,nameMod+"_*",1);
			// Widths are copied only when initView has measured them; the new tab is appended
			// after the Error and Not Checked tabs.
			if(columnWidth!=null){
			   for(int i=0;i<columnWidth.length;i++){
				   fileExec.getSortTable().getColumnModel().getColumn(i).setPreferredWidth( columnWidth[i]);
				   if(columnCount==14)fileExec.getSortTable().getColumnModel().getColumn(7).setCellEditor(new ProductionViewCellEditor());
				   else fileExec.getSortTable().getColumnModel().getColumn(6).setCellEditor(new ProductionViewCellEditor());
			   }
			}
			if(!isView)allViews.add(namefile, fileExec);
		    SortFilterTabInfo fileExecInfo=new SortFilterTabInfo(node.getName(),fileExec);
		    _hashMap.put(node,fileExecInfo);
		}
	}

	/**
	 * Removes the first tab whose title equals the node name, then drops the map entry with the
	 * same id. Removal goes through the iterator because deleting from the key set while looping
	 * over it would otherwise fail. The table model is then refreshed without restoring the
	 * selection.
	 */
	private void handleDeleteDataForNode(Node node) {
		String name=node.getName();
		
		int tabCount=allViews.getTabCount();
		for(int compt=0;compt<tabCount;compt++){
       		String title=allViews.getTitleAt(compt);
       		if(title.equals(name)){
       			allViews.remove(compt);
       			break;
       		}
       	}	
		
		@SuppressWarnings("rawtypes")
		Set mapSet = _hashMap.keySet ();
		Iterator iter = mapSet.iterator();
		
		while (iter.hasNext()){
		    Node nodeMap = (Node) iter.next();
		   
		    if(nodeMap.getId()==node.getId()){
		    	iter .remove ();	   
		       break;
		    }
		    
		 }	
		
		fireTableDataChangedOnProductionViewTableModel(false);
	}

	/**
	 * Activating the listener makes the next change on the All Jobs table restore the state saved
	 * just before it. The listener turns itself off after the last change event.
	 */
	private void fireTableDataChangedOnProductionViewTableModel(boolean keepSelection) {
		if (keepSelection) {
			keepSelectionWhenTableChangedListener_.activate(_allJobs.getSortTable());
		}
		_productionViewTableModel.fireTableDataChanged();
	}

	public JTabbedPane getAllViews(){
		return allViews;
	}

	public void setAllViews(JTabbedPane allViews){
		this.allViews = allViews;
	}
	
	 /**
	  * With no tab selected the index is -1, and getComponentAt throws IndexOutOfBoundsException.
	  */
	 public SortTable getSelectedTable() {
		 JTabbedPane allViews=getAllViews();
		 int select=allViews.getSelectedIndex();
         SortFilterTable sortFilterTab= (SortFilterTable) allViews.getComponentAt(select);
         return sortFilterTab.getSortTable();
     }
	 
     /**
      * Registers the controller's rebuildMenu as a MenuListener target for both menus, builds each
      * menu once now, then lets the controller add its actions. Any exception is printed, and the
      * steps after it are skipped.
      */
     protected void initMenuBar() {
		try {
		    ProductionViewController controller=(ProductionViewController ) getController();

			JMenuBar menuBar	= (JMenuBar) _mask.getComponent("PRODUCTION_VIEW_MENUBAR");

			

			JMenu scriptMenu		= (JMenu) _mask.getComponent("SCRIPT_MENU");
			((ProductionViewController ) getController()).addTargetAction(_mask.getName(), "SCRIPT_MENU",MenuListener.class,"rebuildMenu");
			buildScriptMenu(scriptMenu);
			
			JMenu submitMenu		= (JMenu) _mask.getComponent("SUBMIT_PROD_VIEW_MENU");
			((ProductionViewController ) getController()).addTargetAction(_mask.getName(), "SUBMIT_PROD_VIEW_MENU",MenuListener.class,"rebuildMenu");
			buildSubmitMenu(submitMenu);		

			menuBar.validate();
			controller.addActions();
		} catch (Exception ex) {
			System.out.println("init Menu bar: "+ ex);
		}
	}
    
    /**
     * Each key in the config's "submit" section becomes an entry, with the key as label and the
     * value as description. Keys with an empty value are skipped, and a null key list adds no
     * entries. The separator and the lsub manager entry are always appended.
     */
    public void buildSubmitMenu (JMenu submitMenu) {
    	
   	 submitMenu.removeAll();
   	 MenuBuilder 				menuBuilder 			= new MenuBuilder();

   	 List<MenuEntryBuilderI> menuEntryList 		= new ArrayList<MenuEntryBuilderI>();
   	
   	 List<String> configCommandsNames =((GDContext) getContext()).getConfig().getKeys("submit");
   	 
   	 for (int i = 0; configCommandsNames!=null && i < configCommandsNames.size(); i++)
   	 {
   		 String commandName = configCommandsNames.get(i);
   		 String commandValue = (String) ((GDContext) getContext()).getConfig().get("submit",commandName);

   		SubmitCommandBuilderPrView  sub = new SubmitCommandBuilderPrView(this);
   		 sub.setLabel(commandName); 
   		 if (!commandValue.equals("")) {
   			 sub.setDescription(commandValue);
   		 	menuEntryList.add(CommandMenuItemBuilder.make(sub));
	   	 }
   	 }
   		 
   	 menuEntryList.add(new SeparatorBuilder());
   	 LsubManagerCommandBuilder cmdB = new LsubManagerCommandBuilder();
   	 menuEntryList.add(CommandMenuItemBuilder.make(cmdB));

   	 menuBuilder.setEntryBuilders(menuEntryList);
   	 menuBuilder.buildMenu(getContext(), submitMenu);
  }
  
     /**
      * Builds one entry per application in the "Production Scripts" family, each running that
      * application's default version through the controller. A null list leaves the menu empty
      * because it was already cleared. Exceptions are logged and do not propagate.
      */
     public void buildScriptMenu (JMenu scriptMenu) {
        try{
        	 // clear menu 
        	 scriptMenu.removeAll();

        	 MenuBuilder 				menuBuilder 			= new MenuBuilder();
 	 
		 		AppConfigManager 			appConfigMgr 			= getContext().getInput(AppConfigManager.class);
				List<GenericAppConfig> 		appConfigList 			= appConfigMgr.getGenericAppConfigListFromFamily("Production Scripts");

				 	if (appConfigList == null) {
			
							return;
					}
			
					List<MenuEntryBuilderI> menuEntryList 		= new ArrayList<MenuEntryBuilderI>();
			
					for (GenericAppConfig genericAppConfig : appConfigList) {
					
						String 		name 				= genericAppConfig.getApplicationName();
						AppConfig 	app 				= genericAppConfig.getDefaultVersion();
						
						ScriptCommandBuilder script = new ScriptCommandBuilder((ProductionViewController ) getController(),app);
						script.setLabel(name); 
				 		
						menuEntryList.add(CommandMenuItemBuilder.make(script));
					}
				
					menuBuilder.setEntryBuilders(menuEntryList);
				 
					menuBuilder.buildMenu(getContext(), scriptMenu);
	   
        } catch (Exception ex) {
        	logger.error("buildScript "+ ex);
        }
   }

     
     /**
      * The controller gets the mask and model and is linked back to this view, so it can reach the
      * tables and rebuild the menus.
      */
     protected ControllerI createDefaultController(){
    	ProductionViewController ctrl = new ProductionViewController ((GDContext) getContext(), _mask ,
    			(ProductionViewModel) getModel());
		
 		ctrl.setView(this);
		return ctrl;
    }
    
    protected Component createSource(Object arg0) {return null;}
    protected void createSubComponent() {}
    protected ModelI createModel(){
    	_model = new ProductionViewModel((GDContext) getContext(),_processMgr);
		return 	_model;
    }
    public Node getModelView(){
		return modelView;
	}
	public void setModelView(Node modelView){
		this.modelView = modelView;
	}
	public ProcessManager getProcessMgr() {
		return _processMgr;
	}
	public void setProcessMgr(ProcessManager processMgr) {
		_processMgr = processMgr;
	}
	
	
	private static class SortFilterTabInfo {
		 private String _name;
		 private SortFilterTable _sortFilterTab;
		
		 public SortFilterTabInfo(String name,SortFilterTable sortFilterTab) {
			 _name = name;
			 _sortFilterTab = sortFilterTab;
		 }
	 }
	
	/**
	 * Saves the table state before every model change, but restores it only after the view has
	 * activated the listener. On the last change event of a batch it restores the state and
	 * deactivates itself, so each activation covers exactly one refresh. The table passed to
	 * activate is not used; the listener acts on the table that fires the events.
	 */
	private static final class KeepSelectionWhenTableChangedListener implements FilterAndSortModel.TableChangedListener {
		private boolean isActive=false;
		private final TableStateManager tableStateManager=new TableStateManager();

		void activate(final JTable table) {
			isActive=true;
		}

		@Override
		public void tableWillChange(JTable table) {
			tableStateManager.saveState(table);
		}

		@Override
		public void tableWasChanged(JTable table) {
			if (!isActive) {
				return;
			}
			tableStateManager.restoreState(table);
		}

		@Override
		public void tableWasChangedLastTime(JTable table) {
			if (!isActive) {
				return;
			}
			tableWasChanged (table);
			isActive=false;
		}
	}
}
