package com.rentatix.geodesk.component.task.view;

import com.rentatix.geodesk.component.task.model.ProductionBoardTaskModel;

import javax.swing.table.AbstractTableModel;

/** Table model for the production board task table.
 */
public class ProductionBoardTaskTableModel extends AbstractTableModel {
	
	//
	// Attributes.
	//
	
	/**
	 * Model managed by the table.
	 */
	private ProductionBoardTaskModel _model = null;
	
	/**
	 * Array containing column's names.
	 */
	private String[] columnNames = null;
	
	/**
	 * Header labels. resetColumnNames stores them in this order, which fixes the column indices
	 * used by getValueAt.
	 */
	private String  FIELD_OWNERS = "Owners";
	private String  FIELD_MODELS = "Models";
	private String  FIELD_JOBS = "Jobs";

	//
	// Constructors/Finalizer.
	//
	
	/** 
	 * Constructor.
	 */
	ProductionBoardTaskTableModel(ProductionBoardTaskModel model) {
		
		_model = model;
				
		resetColumnNames();
			
	}
	
	/**
	 * Returns the number of rows managed by the table (i.e. number of models).
	 * This method is requested by the table in order to know how many rows it
	 * needs to display. 
	 */
	public int getRowCount() {
		
		if (_model != null){
			// Row i here must match getModelName(i) in getValueAt, so the model list and the
			// process manager must be in the same order.
			return _model.getModels().size();		
		}
		return 0;
		
	}
	
	/**
	 * Returns the number of columns to display.<br>
	 * This method is requested by the table in order to know how many columns it
	 * needs to display. 
	 */
	public int getColumnCount() {
		
		if (columnNames != null) {
			
			return columnNames.length;
			
		}
		
		return 0;
		
	}

	/** 
	 * Returns column's names.
	 * This method is requested by the table to get the column's names to display. 
	 */
	public String getColumnName(int columnIndex) {
		
		// Valid indices are only 0 to 2. Any other index throws ArrayIndexOutOfBoundsException.
		return columnNames[columnIndex];
		
	}
	
	/** 
	 * Returns cell content at the specified index.
	 * */
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		// Any exception, including a null model or a row with no name, gives an empty cell and
		// never reaches the table.
		try {
			
			if (columnIndex == 0){ // Owners column.
				
				return "";
			}
				
			else if (columnIndex == 1){ // Models column.
				
				return _model.getProcessMgr().getModelName(rowIndex);
			}
			
			else if (columnIndex == 2){ // Job column.
				
				String  modelName = _model.getProcessMgr().getModelName(rowIndex);
				// Jobs are looked up by the row's model name, not by the row index.
				return _model.getJobs(modelName);
			}
			
			else{
				
				return ""; 
			}
		}
		catch (Exception ex) {
			
			return "";
			
		} 
		
	}

	/**
	 * Builds a new array on each call. Assignment order gives Owners=0, Models=1, Jobs=2.
	 */
	public void resetColumnNames(){
		
		int i = 0;
		
		columnNames = new String[3];

		columnNames[i++] = FIELD_OWNERS;		
		columnNames[i++] = FIELD_MODELS;
		columnNames[i++] = FIELD_JOBS;
	
	}

}
