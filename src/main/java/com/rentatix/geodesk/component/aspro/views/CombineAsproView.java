/*
 * Shows a table-combining dialog for one AsproModel as three tree viewers placed in panels of a
 * registered mask: every table, the chosen parent tables, and the combined table whose profile
 * hierarchy CombineTableChildProvider builds. The constructor registers and fetches the mask, so
 * initView must run before the viewers exist, and updateView and the node methods then work on
 * those viewers. Model messages about profile nodes are copied into the All Tables and selected
 * lists, while the combined viewer is only rebuilt by initView. The controller created here
 * receives this view back, and the getters and setters let callers swap the viewers.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementViewer;
import com.rentatix.gaia.foundation.component.elementviewer.ElementViewerModel;
import com.rentatix.gaia.foundation.component.elementviewer.ElementViewerPanel;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.controllers.CombineAsproController;
import com.rentatix.geodesk.component.aspro.gui.CombineAsproGUI;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CombineAsproView extends GDComponent
{
	private final static Logger LOG = Logger.getLogger(CombineAsproView.class);
	/**
	 * Same object passed to setModel, kept typed so AsproModel methods can be called without a
	 * cast.
	 */
	private AsproModel model_;
	private Mask _mask = null;
	/**
	 * Created by initView and null before it, so updateView, addNode, deleteNode and updateNode
	 * need initView to have run.
	 */
	private ElementViewer elementViewerAllTables_, elementViewerSelTables_, elementViewerCombTable_;
	
	public CombineAsproView (GDContext ctx, AsproModel model, String parentMaskName)
	{
		super (ctx) ;
		setModel(model);
        model_ = model;

		// The table id gives each node table its own mask name, for example id 7 gives
		// COMBINE_ASPRO_DIALOG7.
		String _maskName = "COMBINE_ASPRO_DIALOG" + model.getNodeTable().getId();
        // Registration must come before get, which looks the mask up by the same name.
        MaskManager.instance().register(_maskName, parentMaskName, CombineAsproGUI.class);
        _mask = MaskManager.instance().get(_maskName);
	}
	
	public void initView()
	{
		JPanel allTablePanel_ = (JPanel) _mask.getComponent("ALL_TABLE_PANEL");
		Map <String, ElementModelI> allTablesModel_ = model_.getAllTables();
		// All Tables is filled from the model map, and its ALL_TABLE provider reports no children
		// for any entry.
		elementViewerAllTables_ = new ElementViewer(allTablePanel_, true, allTablesModel_, "All Tables   ", new CombineTableChildProvider(this, "ALL_TABLE"));
		// Clears whatever the panel holds before the viewer GUI is added at its centre.
		allTablePanel_.removeAll();
		
		elementViewerAllTables_.setContext(getContext());
		elementViewerAllTables_.setStyle(ElementViewerModel.ELEMENT_TREE_STYLE);
		((ElementViewerPanel)elementViewerAllTables_.getGUI()).getStyleButton().setVisible(false);
		elementViewerAllTables_.setVisible(true);		
		allTablePanel_.add((JComponent) elementViewerAllTables_.getGUI(), BorderLayout.CENTER);
		allTablePanel_.validate();
		
		JPanel selectedTablePanel_ = (JPanel) _mask.getComponent("SELECTED_TABLE_PANEL");
		// The selected and combined viewers start from empty maps, so they show nothing until
		// content is set on them.
		Map<String, ElementModelI> selectedElement = new HashMap<String, ElementModelI>();
		selectedTablePanel_.removeAll();	
		
		elementViewerSelTables_ = new ElementViewer(selectedTablePanel_, true, selectedElement, "Parent Tables", new CombineTableChildProvider(this, "SELECT_TABLE"));
		elementViewerSelTables_.setContext(getContext());
		elementViewerSelTables_.setStyle(ElementViewerModel.ELEMENT_TREE_STYLE);
		((ElementViewerPanel)elementViewerSelTables_.getGUI()).getStyleButton().setVisible(true);
		elementViewerSelTables_.setVisible(true);
		selectedTablePanel_.add((JComponent) elementViewerSelTables_.getGUI(), BorderLayout.CENTER);
		selectedTablePanel_.validate();
		
		JPanel combineTablePanel_ = (JPanel) _mask.getComponent("COMBINE_TABLE_PANEL");
		JTextField nameTable_ = (JTextField) _mask.getComponent("TABLE_NAME");
		nameTable_.setText(model_.getTableName());
		HashMap <String, ElementModelI> combineTable = new HashMap<String, ElementModelI>();
		try
		{
		    // Only the child at index 1 is removed, leaving index 0 in place; with fewer than two
		    // children getComponent throws, which is logged below so the viewer is still built.
		    JComponent comp = (JComponent)combineTablePanel_.getComponent(1);
		    if (comp != null)
		    {
		        combineTablePanel_.remove(1);
		    }
		}
		catch (Exception ex)
		{
		    LOG.error("Failed to remove component in panel for combined table", ex);
		}
		elementViewerCombTable_ = new ElementViewer(combineTablePanel_, true, combineTable, "Combine Table", new CombineTableChildProvider(this, "COMBINE_TABLE"));
		
		elementViewerCombTable_.setContext(getContext());
		elementViewerCombTable_.setStyle(ElementViewerModel.ELEMENT_TREE_STYLE);
		((ElementViewerPanel)elementViewerCombTable_.getGUI()).getStyleButton().setVisible(true);
		elementViewerCombTable_.setVisible(true);
		combineTablePanel_.add((JComponent) elementViewerCombTable_.getGUI(), BorderLayout.CENTER);
		combineTablePanel_.validate();
	}
	
	public void updateView()
	{
		// Each branch reads only the first user-data item and acts only when it is a Node of type
		// profiles; a null message, any other message type or a non-Node item is ignored.
		Message message = getModelMessage();
		if (message != null && message.getType().equals("UPDATE_DATA"))
        {  
            List data = (List) message.getUserData();
            Object o = data.get(0);
            if (o instanceof Node)
            {
                Node nodeRef = (Node) o;
                if(nodeRef.getType().equals("profiles"))
                {
                    updateNode(nodeRef);
                }
            }
        }
		else if (message != null && message.getType().equals("INSERT_DATA"))
        {
            List data = (List) message.getUserData();
            Object o = data.get(0);
            if (o instanceof Node)
            {
                Node nodeRef = (Node) o;
                if(nodeRef.getType().equals("profiles"))
                {
                    // Inserted profile nodes go only to All Tables, not to the selected list.
                    addNode(nodeRef);
                }
            }
        }
		else if (message != null && message.getType().equals("DELETE_DATA"))
        {
            List data = (List) message.getUserData();
            Object o = data.get(0);
            if (o instanceof Node)
            {
                Node nodeRef = (Node) o;
                if(nodeRef.getType().equals("profiles"))
                {
                    deleteNode(nodeRef);
                }
            }
        }
	}
	
	public void addNode (Node nodeRef)
	{
	    // The new element wraps the node as is and is appended at the end of the current All
	    // Tables content, which is then set back on the viewer.
	    CombineTableModelElement elNew = new CombineTableModelElement(nodeRef);
	    // add the node data in All Table Element Viewer list
	    ElementViewerModel modelAllTable = elementViewerAllTables_.getModel();
        List<ElementModelI> dataAllTable = modelAllTable.getContent();
        dataAllTable.add(elNew);
        elementViewerAllTables_.setContent(dataAllTable, "All Tables");
	}

	public void deleteNode (Node nodeRef)
	{
	    // remove the node data in Selected Table Element Viewer list
	    ElementViewerModel modelSelectedTable = elementViewerSelTables_.getModel();
        List<ElementModelI> dataSelectedTable = modelSelectedTable.getContent();
        for (int i = 0; i < dataSelectedTable.size(); i++)
        {
            // The cast assumes every entry is a CombineTableModelElement; entries are matched by
            // node id and only the first match is removed.
            CombineTableModelElement el = (CombineTableModelElement)dataSelectedTable.get(i);
            Node node = el.getNode();
            if(node.getId() == nodeRef.getId())
            {
                // Stopping here avoids continuing over indexes shifted by the removal.
                dataSelectedTable.remove(i);
                break;
            }
        }
        elementViewerSelTables_.setContent(dataSelectedTable, "Selected Tables");
        // remove the node data in All Table Element Viewer list
        ElementViewerModel modelAllTable = elementViewerAllTables_.getModel();
        List<ElementModelI> dataAllTable = modelAllTable.getContent();
        for (int i = 0; i < dataAllTable.size(); i++)
        {
            CombineTableModelElement el = (CombineTableModelElement)dataAllTable.get(i);
            Node node = el.getNode();
            if(node.getId() == nodeRef.getId())
            {
                dataAllTable.remove(i);
                break;
            }
        }
        elementViewerAllTables_.setContent(dataAllTable, "All Tables");
	}
	
	public void updateNode (Node nodeRef)
	{
	    // replace the node data in Selected Table Element Viewer list
        ElementViewerModel modelSelectedTable = elementViewerSelTables_.getModel();
        List<ElementModelI> dataSelectedTable = modelSelectedTable.getContent();
        // One new element is built and put into both lists, so Selected and All Tables share that
        // instance after the update.
        CombineTableModelElement elNew = new CombineTableModelElement(nodeRef);
        for (int i = 0; i < dataSelectedTable.size(); i++)
        {
            CombineTableModelElement el = (CombineTableModelElement)dataSelectedTable.get(i);
            Node node = el.getNode();
            if(node.getId() == nodeRef.getId())
            {
                // set keeps the position, so the updated node stays where the old one was.
                dataSelectedTable.set(i, elNew);
                break;
            }
        }
        elementViewerSelTables_.setContent(dataSelectedTable, "Selected Tables");
        // replace the node data in All Table Element Viewer list
        ElementViewerModel modelAllTable = elementViewerAllTables_.getModel();
        List<ElementModelI> dataAllTable = modelAllTable.getContent();
        for (int i = 0; i < dataAllTable.size(); i++)
        {
            CombineTableModelElement el = (CombineTableModelElement)dataAllTable.get(i);
            Node node = el.getNode();
            if(node.getId() == nodeRef.getId())
            {
                dataAllTable.set(i, elNew);
                break;
            }
        }
        elementViewerAllTables_.setContent(dataAllTable, "All Tables");
	}
	
	public Mask getMask()
	{
		return _mask;
	}
	
	public void hideView()
	{
		_mask.hide();
	}
	
	public void showView()
    {
    	_mask.show();
    }
    
	/**
	 * Nothing needs loading, so source initialisation always reports success.
	 */
	public boolean initSource()
	{
		return true;
	}
	
	protected ControllerI createDefaultController()
    {
        // The controller gets the registered mask name and, through setView, a reference back to
        // this view.
        CombineAsproController _controller = new CombineAsproController((GDContext)getContext(), model_, _mask.getName());
        _controller.setView(this);
        return _controller;
    }
	
	protected ModelI createModel()
    {
        // Returns the model given to setModel in the constructor rather than building one.
        return getModel();
    }
	
	protected Component createSource(Object parent)
	{
		return null;
	}
	
	protected void createSubComponent()
	{
	}

	public ElementViewer getElementViewerAllTab()
	{
		return elementViewerAllTables_;
	}

	public void setElementViewerAllTab(ElementViewer elementViewerAllTab)
	{
		this.elementViewerAllTables_ = elementViewerAllTab;
	}

	public ElementViewer getElementViewerSelTab()
	{
		return elementViewerSelTables_;
	}

	public void setElementViewerSelTab(ElementViewer elementViewerSelTab)
	{
		this.elementViewerSelTables_ = elementViewerSelTab;
	}

	public ElementViewer getElementViewerCombTab()
	{
		return elementViewerCombTable_;
	}

	public void setElementViewerCombTab(ElementViewer elementViewerCombTab)
	{
		this.elementViewerCombTable_ = elementViewerCombTab;
	}
}
