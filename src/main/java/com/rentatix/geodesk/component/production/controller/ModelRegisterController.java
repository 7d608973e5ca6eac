/*
 * Shows the registers of one model file and lets the user push a selection of them back onto the
 * production board's jobs table. start stores the register list under the file's name. It then
 * either reports why nothing can be shown and passivates, or builds the view and wires its
 * "EXPORT_SELECTION" action to exportSelection. exportSelection reads the rows selected in the
 * view's spreadsheet and selects the matching jobs-table rows in this model's column.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.component.spreadsheet.SpreadSheet;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.component.production.view.ModelRegisterView;
import com.rentatix.geodesk.component.production.view.ProductionBoardTableModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.GDController;
import com.rentatix.toolkit.gui.sortfiltertable.SortFilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortTable;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;

public class ModelRegisterController extends GDController{

	private static final Logger LOGGER = Logger.getLogger(ModelRegisterController.class);
	
	/**
	 * Created on the first load; maps a model file name to its register list.
	 */
	private HashMap <String, List<Object>> _modelsData = null;
	
	private ProductionBoardModel _model;
	
	private ProductionBoardController _prCont;
	
	private ModelRegisterView _view;
	
	private List <Object>regsFromModel = null;
	
	private Node _elementFile = null;
	
	private List<Object> _missingRegs = null;
	
	public ModelRegisterController(GDContext ctx, ProductionBoardController prv, ProductionBoardModel model, Node elemFile, 
			List<Object> regs, List<Object> missingRegs){
		
		super(ctx);
		
		this._prCont = prv;
		
		this._model = model;
		
		this.regsFromModel = regs;
		
		this._elementFile = elemFile;
		
		this._missingRegs = missingRegs;

		
	}
	
	
	/**
	 * Returns 0 after storing a non-empty list and 1 for an empty list, which is not stored. It
	 * returns -1 when an exception occurs, for example on a null list.
	 */
	private int loadRegistersForModel(List <Object> regsFromModel, String modelFileName){
		try{
			
		if (_modelsData == null){
			
			_modelsData = new HashMap <String, List<Object>>();
			
		}
		
		if (regsFromModel.size() == 0){
			return 1;
		}
		
		else{
			_modelsData.put(modelFileName, regsFromModel);	
		}
		
		}
		catch(Exception ex){
			
			LOGGER.error("Cannot load the registers",ex);
			
			return -1;
		}
		
		// ok
		return 0;
	}
	
	/**
	 * Always returns true, even after it has passivated the controller. The view exists only after
	 * a 0 status, which is why stop checks it for null.
	 */
	@Override
	public boolean start(){
	
		int stat = this.loadRegistersForModel(this.regsFromModel, this._elementFile.getName());
		
		if (stat == -1){
		
			JOptionPane.showMessageDialog((Component)_prCont.getMask().getRootComponent(),"Cannot find the registers values from oracle","Error", JOptionPane.ERROR_MESSAGE);
			this.passivate();
		}
		else if (stat == 1){
			
			JOptionPane.showMessageDialog((Component)_prCont.getMask().getRootComponent(),"There are not registers in this model","Information", JOptionPane.INFORMATION_MESSAGE);
			
			this.passivate();
		}
		
		else{
		
			_view = new ModelRegisterView(this._model, this._modelsData, this._elementFile.getName(), this._missingRegs, this._prCont);
			
			_view.init();
		
			_view.showView();
			
			String maskName = _view.getMask().getName();
			
			this.addTargetAction(maskName, "EXPORT_SELECTION", ActionListener.class, "exportSelection");
			
		}
		
		return true;
	}
	
	
	@Override
	public boolean stop(){
		
		if (_view != null){
			this._view.hideView();
		}
		
		return true;
	}
	
	public void exportSelection(Message message){
		
		try{
		
		SpreadSheet sps = this._view.getSps();
		
		JTable jobsTable = (JTable)(this._prCont.getMask().getComponent("JOBS_TABLE"));
		
	
		if (jobsTable == null){
			return;
		}
				
		
		int indexModel = _model.getIndexOfModel(_elementFile);
		
		if (indexModel == -1){
			return;
		}
		
		// The jobs table and the selected tab's sort table both lose their selection before the
		// new one is built. This happens even if the spreadsheet turns out to be null below.
		jobsTable.clearSelection();
		
		JTabbedPane allViews = this._prCont.getPrView().getPrViewView().getAllViews();
		
		int select = allViews.getSelectedIndex();
		
		SortFilterTable sortFilterTab = (SortFilterTable)allViews.getComponentAt(select);
		
		SortTable sortTab = sortFilterTab.getSortTable();
		
		sortTab.clearSelection();
		
		// index to the jobstable or sort filter table
		int indexTabCol = jobsTable.convertColumnIndexToView(indexModel+2);
		
		if (sps == null){
			return;
		}
		
		int[] indexSelection = sps.getAccessor().getSelectedRows();
		
		if (indexSelection.length == 0){

			JOptionPane.showMessageDialog((Component)_prCont.getMask().getRootComponent(),"Please select some profiles","Information", JOptionPane.INFORMATION_MESSAGE);

			return;

		}
			
		ProductionBoardTableModel model = (ProductionBoardTableModel)jobsTable.getModel();
		
		// Each spreadsheet row index is mapped through the table model to a jobs-table row.
		// changeSelection with toggle true and extend false flips that cell, which adds it here
		// because the selection was cleared. Selected rows {3, 7} thus give two selected rows in
		// the model's column.
		for (int i =0; i<indexSelection.length; i++){
			
			int indModel = indexSelection[i];
			
			int ind = model.getIndexOfTable(indModel);
			
	        jobsTable.changeSelection(ind, indexTabCol, true, false);

		}

		}
		catch(Exception ex){
			
			// Any failure, such as a selected tab that is not a SortFilterTable, is only logged;
			// the user sees no dialog.
			LOGGER.error("exportSelection ",ex);
			
		}
	}
	
}
