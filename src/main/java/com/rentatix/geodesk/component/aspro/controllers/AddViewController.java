/*
 * Controls the dialog that defines a new table view: the user moves column entries between an
 * available list and a selected list, orders the selected ones, names the view and confirms. start
 * takes the column array and two index tables from AddViewView. The add and remove handlers keep
 * selectedColsIndex_ in step with the selected list, so removed columns go back to the available
 * list in their starting order. ok refuses a title an existing view already uses, reduces each
 * selected entry to the text before its colon, exports through the model and registers the name
 * only when the export returns 0.
 */
package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.io.dao.DataAccessException;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.TableViewsGUI;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AddViewView;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.generic.Mask;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.apache.log4j.Logger;

public class AddViewController extends SubController implements SubscriberI {

    private final static Logger LOGGER = Logger.getLogger(AddViewController.class);
    
    /**
     * Every column entry in its starting order; removeButton rebuilds the available list from it.
     */
    protected String[] allCols_ = null;
    /**
     * Maps each column entry to an Integer index from the view; addButton copies an entry's index
     * from here.
     */
    protected Hashtable allColsIndex_ = null;
    /**
     * Holds the entries now in the selected list, keyed by entry; removeButton uses its keys to
     * decide which columns count as available.
     */
    protected Hashtable selectedColsIndex_ = null;
    protected AddViewView _view = null;
    protected AsproModel _model = null;
	
    /**
     * The superclass gets the parent mask name and the TableViewsGUI class; the mouse handlers
     * cast the mask root to TableViewsGUI.
     */
    public AddViewController(GDContext ctx, AsproModel model, String parentMaskName) {
        super(ctx, parentMaskName, TableViewsGUI.class);
        _model = model;
    }
	

	@Override
	public boolean start() {
	    try {
            _view = new AddViewView(_model, this.getMaskName());
            
            //creation of view
            _view.init();
	        
            // The three column tables come from the view after init and before the dialog is
            // shown, and the list handlers work on them through these fields.
            allColsIndex_ = _view.getAllColsIndex();
            allCols_ = _view.getAllCols();
            selectedColsIndex_ = _view.getSelectedColsIndex();
	        
	        
	        _view.showView();
	        return true;
	    }
	    catch (final Exception ex) {
	        // A failure is logged and reported as false.
	        LOGGER.error("start ", ex);
	        
	    }
       return false;
	}


	@Override
	public boolean stop() {
	    if (_view != null) {
	        _view.hideView();
	    }
        return true;
    }
    
    @Override	
	public void receive(final Message message) {
	    //Nothing to do
	}
	
	/**
	 * A title clash or a failed export returns early and keeps the dialog open; the view is
	 * registered and the dialog closed only after a zero export status.
	 */
	public void ok(Message m) {
        
	   try {
		   final Vector<String> colview = new Vector<String>();
		   

		   final Mask mask = this.getMask();
		   final JTextField title =(JTextField)mask.getComponent("TITLE_TEXT");
		   final String titleview = title.getText();
		   
		   final Component component = (Component)(this.getMask().getRootComponent());
		   
		   //On verifie que le nom entré n'apparaisse pas dans la liste des vues existantes.
		   final boolean test = checkTitle(titleview);
		   if (test == false)
		   {
			   JOptionPane.showMessageDialog(component, "This name's already existing. Change it, please.",
			   	  	                                  "Change Title", JOptionPane.ERROR_MESSAGE);
               return;
		   }
		   else {
    	    final JList selectedColList = (JList)mask.getComponent("SELECTED_COL_LIST");
    	    final ListModel selectedColsModel = selectedColList.getModel();
    	     int size = selectedColsModel.getSize();
    	     if (size != 0) {
    	    	 for (int i=0;i<(size);i++){
    	    		 final String col = (String)selectedColsModel.getElementAt(i);
    	    		 // Each entry is cut at its first colon and trimmed, so "X1 : first" gives
    	    		 // "X1"; with nothing selected an empty column list is still exported.
    	    		 final int index = col.indexOf(':');
    	    		 colview.add(col.substring(0,index).trim());	 
       	    	 }
    	     }

    	     // The export runs before the model registers the new view name. A failed export
    	     // leaves the dialog open and registers no view.
    	     if (exportTableView(titleview, colview) != 0) {
    	    	 return;
    	     }
           
           _model.createView(titleview);
           this.passivate();
	     }
	   }
	   catch (final Exception ex) {
	       LOGGER.error("start ", ex);  
	   }
	}
	
    
    /**
     * Returns the model's status, or -1 when a DataAccessException was shown to the user.
     */
    public int exportTableView(final String nameView, final Vector mnemoview) {
	 // Stays 0 unless the model returns another status; ok treats 0 as success and anything else,
	 // including the -1 below, as failure.
	 int status = 0;
     try {
		status = _model.exportTableView(nameView, mnemoview);
	 } catch (final DataAccessException e){
	       final Component component = (Component)(this.getMask().getRootComponent());

	     	JOptionPane.showMessageDialog(component,e.getMessage(), "Data access error", JOptionPane.ERROR_MESSAGE);
	     	status = -1;
	 }
     return status;
		    	
	}
    
    
    // check if the name of the table view entered is new
    protected boolean checkTitle (final String title){
    	// Returns true when DataUtilities.getData finds no view whose "name" matches the title,
    	// that is, when the title is free.
    	final List<AsproView> views = _model.getViews();
    	
     	final boolean test = DataUtilities.getData(views, "name", title)==null;
     	return test;
     }



	
	/**
	 * Closes the dialog without exporting or registering a view.
	 */
	public void cancel(Message m) {
		this.passivate();
	}
	
	
    /**
     * Each highlighted available entry is removed from a copy of the available list, appended to a
     * copy of the selected list and recorded in selectedColsIndex_ with its index from
     * allColsIndex_. Entries are appended in increasing list index, the order getSelectedValues
     * returns.
     */
    public void addButton(Message m) {

        try {

            final Vector selectedData = new Vector();
            final Vector allData = new Vector();
            
            final Mask mask = this.getMask();
            final JList allColsList = (JList)(mask.getComponent("ALL_COL_LIST"));
            
            ListModel allColsModel = allColsList.getModel();
            int size = allColsModel.getSize();

            if (size != 0) {
            	for (int i=0;i<(size);i++){
            		final Object col = allColsModel.getElementAt(i);
            		allData.add(col);
               	}
            }
        
            final JList selectedColsList = (JList)(mask.getComponent("SELECTED_COL_LIST"));
            ListModel selectedColsModel = selectedColsList.getModel();
            size = selectedColsModel.getSize();
            if (size != 0) {
             	for (int i=0;i<(size);i++){
             		final Object col = selectedColsModel.getElementAt(i);
             		selectedData.add(col);
                	}
             }

             final Object[] selectData = allColsList.getSelectedValues();
             size = selectData.length;
             for (int i=0;i<size;i++){
            	allData.remove(selectData[i]);
            	selectedData.add(selectData[i]);
            	final Integer index = (Integer)(allColsIndex_.get(selectData[i]));
            	selectedColsIndex_.put(selectData[i],index);
             }

             // setListData gives each list a new model from the Vector, which also clears the old
             // selection.
             allColsList.setListData(allData);
             selectedColsList.setListData(selectedData);
        }
        catch (final Exception ex) {
            LOGGER.error("addButton", ex);  
        }
    }

    /**
     * Drops the highlighted selected entries and their index keys, then rebuilds the available
     * list by walking allCols_ in order and keeping each entry not in selectedColsIndex_. With
     * columns A, B, C, D and B and C selected, removing C leaves an available list of A, C, D.
     */
    public void removeButton(Message m) {
        try {
            
            final Vector selectedData = new Vector();
            final Vector allData = new Vector();
           
            final Mask mask =this.getMask();
            final JList selectedColsList = (JList)(mask.getComponent("SELECTED_COL_LIST"));
            ListModel selectedColsModel = selectedColsList.getModel();
            int size = selectedColsModel.getSize();
            
            if (size != 0) {
                for (int i=0;i<size;i++) {
                        final Object col = selectedColsModel.getElementAt(i);
                        selectedData.add(col);
                }
            }
            
            final Object[] select = selectedColsList.getSelectedValues();
            for (int j=0;j<select.length;j++){
                selectedData.remove(select[j]);
                selectedColsIndex_.remove(select[j]);
            }

           for (int i=0;i<allCols_.length;i++){
               final Object col = allCols_[i];               
               if (!(selectedColsIndex_.containsKey(col))){
                   allData.add(col);
               }
           }

           final JList allColsList = (JList)(mask.getComponent("ALL_COL_LIST"));

           selectedColsList.setListData(selectedData);
           allColsList.setListData(allData);
         }   
         catch (final Exception ex){
            LOGGER.error("removeButton", ex);  
        }
	}
    
    
    /**
     * Moves the range from the lowest to the highest selected index up one row, and the entry
     * above it drops to the range's old last row: A, B, C, D, E with B and C selected becomes B,
     * C, A, D, E. Unselected rows inside the range move with it. With the first row selected
     * nothing moves, and with no selection both indexes are -1 and every row takes the last
     * branch, so the list stays the same.
     */
    public void upButton(Message m){
        try {
            final Vector colview = new Vector();

           final Mask mask = this.getMask();
           final JList selectedColsList = (JList)mask.getComponent("SELECTED_COL_LIST");
          
           final int minIndex = selectedColsList.getMinSelectionIndex();
           final int maxIndex = selectedColsList.getMaxSelectionIndex();
                     
           final ListModel selectedColsModel = selectedColsList.getModel();           
           final int [] selectedIndex = selectedColsList.getSelectedIndices();
           
           final int size = selectedColsModel.getSize();
           
           if (size != 0) {
              for (int i=0;i<size;i++){
                  if (minIndex != 0)  {           
                      if (i < minIndex-1)
                          colview.add(selectedColsModel.getElementAt(i)); 
                      else {  
                          if (i >= minIndex-1 && i <=maxIndex-1) 
                              colview.add(selectedColsModel.getElementAt(i+1)); 
                          else {
                              if (i == maxIndex) 
                                  colview.add(selectedColsModel.getElementAt(minIndex-1)); 
                              else{
                                  if (i > maxIndex) 
                                      colview.add(selectedColsModel.getElementAt(i)); 
                              }
                          }
                      }
                  } 
                  else  {
                      colview.add(selectedColsModel.getElementAt(i));
                  }
              }
           }
              
 
           selectedColsList.setListData(colview);
          
           final int [] tab = new int[selectedIndex.length];
           for (int compt = 0; compt <selectedIndex.length; compt++) {
               // Indexes shift only when the list was reordered, so the same entries stay
               // highlighted.
               tab[compt]  = (minIndex != 0) ? selectedIndex[compt]-1 : selectedIndex[compt];
           }
           selectedColsList.setSelectedIndices(tab);
        }   
        catch (final Exception ex){
            LOGGER.error("upButton", ex);  
        }
        
    }
    
    
    /**
     * Moves the range from the lowest to the highest selected index down one row, and the entry
     * below it takes the range's old first row: A, B, C, D, E with B and C selected becomes A, D,
     * B, C, E with the selection at 2 and 3. When the last row is selected the list is rebuilt
     * unchanged.
     */
    public void downButton(Message m){
        try {
            final Vector colview = new Vector();

            final Mask mask = this.getMask();

            final JList selectedColsList = (JList)mask.getComponent("SELECTED_COL_LIST");
           
            final int minIndex = selectedColsList.getMinSelectionIndex();
            final int maxIndex = selectedColsList.getMaxSelectionIndex();
            
          
            
            final ListModel modelview = selectedColsList.getModel();
            
            final int [] selectedIndex = selectedColsList.getSelectedIndices();
            
            final int size = modelview.getSize();
            
            if (size != 0) {
                for (int i=0;i<size;i++){
                         
                        if (maxIndex != size-1)  {
                            if (i < minIndex){
                                colview.add(modelview.getElementAt(i));
                            }
                            else {
                                if (i == minIndex){
                                    colview.add(modelview.getElementAt(maxIndex+1));
                                } 
                                else {
                                    if (i >= minIndex+1 && i <= maxIndex+1 ) {
                                        colview.add(modelview.getElementAt(i-1));
                                    } 
                                    else {
                                        if (i > maxIndex+1){
                                            colview.add(modelview.getElementAt(i));
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            colview.add(modelview.getElementAt(i));
                        } 
                      } 
            }
                
            selectedColsList.setListData(colview);
            
            final int [] tab = new int[selectedIndex.length];
            for (int compt = 0; compt <selectedIndex.length; compt++) {
                // Each index moves down by one only when the rows moved, so the selection follows
                // the moved entries.
                tab[compt]  = (maxIndex != size-1) ? selectedIndex[compt]+1 : selectedIndex[compt];
            }
            selectedColsList.setSelectedIndices(tab);
        } 
        catch (final Exception ex){
            LOGGER.error("downButton", ex);  
        }

    }
	
	
    /**
     * A double click moves the highlighted available entries through addButton; every event that
     * reaches here then has the TableViewsGUI refresh its buttons.
     */
    public void allCols_MouseClicked(final Message msg) {
        
        final MouseEvent event = (MouseEvent) msg.getUserData();
        if (event.getClickCount() == 2) {
            addButton(msg);
        }
        final TableViewsGUI gui = (TableViewsGUI) this.getMask().getRootComponent();
        gui.updateButtons();
    }
    
    /**
     * A double click sends the highlighted selected entries back through removeButton, and the
     * buttons are refreshed after each event.
     */
    public void selectedCols_MouseClicked(final Message msg) {
        final MouseEvent event = (MouseEvent) msg.getUserData();
        if (event.getClickCount() == 2) {
            removeButton(msg);
        }
        final TableViewsGUI gui = (TableViewsGUI) this.getMask().getRootComponent();
        gui.updateButtons();
    }
    
    /**
     * Binds each named component of this mask to the handler method named by the string; both
     * lists get mouse events for the double-click moves.
     */
    @Override	
    public void addTargetActions() {
        final String maskName = this.getMaskName();
        this.addTargetAction(maskName, "OK_BUTTON", ActionListener.class, "ok");
        this.addTargetAction(maskName, "CANCEL_BUTTON", ActionListener.class, "cancel");
        this.addTargetAction(maskName, "ADD_BUTTON", ActionListener.class, "addButton");
        this.addTargetAction(maskName, "REMOVE_BUTTON", ActionListener.class, "removeButton");
        this.addTargetAction(maskName, "UP_BUTTON", ActionListener.class, "upButton");
        this.addTargetAction(maskName, "DOWN_BUTTON", ActionListener.class, "downButton");
        this.addTargetAction(maskName, "ALL_COL_LIST", MouseListener.class, "allCols_MouseClicked");
        this.addTargetAction(maskName, "SELECTED_COL_LIST", MouseListener.class, "selectedCols_MouseClicked");
    }
    
    @Override
    public String getRootMaskName() {
        return "ADD_VIEW_TABLE_DIALOG";
    }
}
