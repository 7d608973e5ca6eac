package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.ModifyViewView;
import com.rentatix.geodesk.generic.Mask;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.apache.log4j.Logger;

/**
 * Class to manage the modification of some view inside one table. 
 * User selects a view (title of this view). Selected and non-selected
 * columns are displayed.
 */
public class ModifyViewController extends AddViewController {
    
    /**
     * The title of the view when it was opened. It identifies the view in the model and may be
     * kept unchanged on save.
     */
    protected String initTitle_ = "";
    
    private static final Logger LOGGER = Logger.getLogger(ModifyViewController.class);
    
    /**
     * Creates a new ModifyViewController object (Controller associated to model)
     * @param ctx the context
     * @param model the model
     * @param parentMaskName the parent mask name
     */
    public ModifyViewController(GDContext ctx, AsproModel model, String parentMaskName) {
        super(ctx, model, parentMaskName);
    }

    /**
     * When activation message is sent to this controller, creates an instance 
     * of ModifyViewView for the selected view
     */
    @Override
    public boolean start() {
        Message msg = getActivationMessage();
        String titleView = getNameView(msg);
        
        initTitle_ = titleView;
        _view = new ModifyViewView(_model, titleView, getMaskName());
        _view.init();
        // These inherited fields come from the view, so ok works on the columns the view loaded.
        allColsIndex_ = _view.getAllColsIndex();
        allCols_ = _view.getAllCols();
        selectedColsIndex_ = _view.getSelectedColsIndex();
        _view.showView();
        return true;
    }
    
    protected String getNameView(Message message){
        
        // The user data must be an ActionEvent from a JMenuItem. A name with no '&' gives indexOf
        // -1, so the whole name is used; for example, "x&Depth view" gives "Depth view".
        ActionEvent event = (ActionEvent) message.getUserData();
        JMenuItem item = (JMenuItem) event.getSource();
        String name = item.getName();
        // the view title follows the first '&' of the menu item name
        return name.substring(name.indexOf('&')+1);
    }

    /**
     * Saves the modified view in the model.
     */
    @Override
    public void ok(Message msg) {
        try {
            
            Mask mask = getMask();
            JTextField title  = (JTextField)mask.getComponent("TITLE_TEXT");
            String titleview =  title.getText();    
            Component component = (Component)mask.getRootComponent();
            boolean test = checkTitle(titleview);
           
            // A title that checkTitle rejects is refused only when it differs from the original,
            // so saving under the same name is allowed.
            if (!test && !titleview.equals(initTitle_)) {
                JOptionPane.showMessageDialog(component, "This name's already existing. Change it, please.", "Change Title", JOptionPane.ERROR_MESSAGE);
                return;
            }
                        
            Vector<String> colview = new Vector<String>();
            JList selectedColList = (JList) mask.getComponent("SELECTED_COL_LIST");
            
            ListModel selectedColsModel = selectedColList.getModel();
            int size = selectedColsModel.getSize();
            if (size!=0){
                for(int i=0;i<size;i++){          
                    String col = (String) selectedColsModel.getElementAt(i);
                    // Each entry is "column : text", and the trimmed part before the first ':' is
                    // kept, so "DEPTH : m" gives "DEPTH". An entry without ':' makes substring
                    // throw; the catch below logs it and the dialog stays open.
                    int index = col.indexOf(':');
                    colview.add(col.substring(0, index).trim());
                }   
            }
            // The model is updated by the original title. The dialog closes only after this call
            // succeeds.
            _model.exportModifyTableView(initTitle_,titleview,colview);
            passivate();
            
        } catch (Exception ex) {
            LOGGER.error("ok",ex);
        }
    }
}
