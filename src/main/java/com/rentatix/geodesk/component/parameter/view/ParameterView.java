package com.rentatix.geodesk.component.parameter.view;

import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.views.ColumnComparator;
import com.rentatix.geodesk.component.common.SortTableView;
import com.rentatix.geodesk.component.parameter.controller.ParameterController;
import com.rentatix.geodesk.component.parameter.gui.ParameterHeaderListener;
import com.rentatix.geodesk.component.parameter.gui.ParameterHeaderRenderer;
import com.rentatix.geodesk.component.parameter.gui.ParameterHeaderSortButton;
import com.rentatix.geodesk.component.parameter.gui.ParameterPanel;
import com.rentatix.geodesk.component.parameter.gui.ParameterRenderer;
import com.rentatix.geodesk.component.parameter.model.ParameterColumnComparator;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * ParameterView is the view of the parameter table.
 */

public class ParameterView extends SortTableView  {
	/** _header is the table header. */
	private String[] _header = null;

	/** _model is the model of the view. */
	private ParameterModel _model;
	
	/** _pmodel is the project model. */
	private ProjectModel _pmodel;

	/** _commons is the list of the parameters displayed in the table */
	private List<Common> _commons;

	/** _maskName is the mask name cotaining this controller. */
	private String _maskName;

	/** _maskCount makes each mask name unique. */
	private static int _maskCount=1;

	/** _parent is the frame containing the table. */
	private Container _parent;


	/**
	 * This constructor will create the view, add to the mask manager and
	 * initialize mask from table configuration.
	 * 
	 * @param context
	 * @param pmodel
	 * @param model
	 */
	public ParameterView(GDContext context, ProjectModel pmodel,ParameterModel model) {
		super(context);
		// The static counter keeps mask names distinct when several views open on the same node.
		// It is incremented only after registering.
		_maskName = "PARAMETER_PANEL_"+model.getNode().getId()+"_"+ _maskCount;
		_model = model;
		_pmodel=pmodel;
		setModel(_model);
		MaskManager.instance().register(_maskName, "MAINFRAME", ParameterPanel.class);
		_maskCount++;
	}


	/**
	 * Creates out controller and set it up.
	 */


	protected ControllerI createDefaultController() {
		// The controller gets the same mask name so both act on the registered mask.
		ParameterController ctrl = new ParameterController((GDContext) getContext(), _pmodel, (ParameterModel) getModel(), _maskName);
		ctrl.setView(this);
		return ctrl;
	}


	/**
	 * @return the GUI attached to the parameter view
	 */


	protected Component createSource(Object parent) {
		Component source = (Component) MaskManager.instance().get(_maskName).getComponent("FLOWCHART_PANEL");
		return  source;
	}


	/**
	 * methods unused.
	 */
	protected void createSubComponent() {
	}


	protected ModelI createModel() {		
		return getModel();
	}

	/**
	 * Initializes the view from GUI.
	 */
	public void initView() {
		super.initView();		
	}

	public Object getData(int i, int j) {
		// _commons must already be set by createTable or updateView. An empty list yields "" for
		// every cell.
		if (_commons.isEmpty()) {
			return("");
		} else {	
			Common common = _commons.get(i);
			if (common == null) {
				return("");
			}
			Object value = null;
			// The column order here must match _header: lock, mnemo, title, value, category,
			// origin. Any other column index yields "".
			if      (j == 0)  value = (_model.getCommonLock(common));
			else  if (j == 1)  value = common.getName();
			else  if (j == 2)  value = common.getDescription();
			else  if (j == 3)  value = common.getValue();
			else  if (j == 4)  value = common.getCategory();
			else  if (j == 5)  value = (_model.getCommonOrigin(common));
			// Null fields become "" so renderers and comparators never receive null.
			if (value == null) value = "";
			return(value);
		}
	}


	/**
	 * Return the number of data of the table model (0 if unvalid data)
	 * @return the number of data of the table model
	 */
	public int getNbData()  {
		return (_commons == null)?0:_commons.size();
	}


	/**
	 * Set the value associated to one cell of the table
	 * @param  i is the row
	 * @param  j is the column
	 * @param  new_value is the new value to apply.
	 */
	public void setData(int i, int j, Object new_value) {
		_model.setData(i,j,new_value);
	}

	/**
	 * Sorts the row indices on the given column
	 * @param v the row indices
	 * @param col_sel the sorted column
	 * @param reverse the sort direction
	 */
	protected void sort(Vector v, int col_sel, boolean reverse) {
		if(col_sel == 1) {
			// The mnemo column sorts through ParameterColumnComparator on the table model. Every
			// other column uses the generic ColumnComparator.
			Collections.sort(v, new ParameterColumnComparator(col_sel, reverse, _sortTableModel));
		} else {	
			Collections.sort(v, new ColumnComparator(col_sel, reverse, this));
		}
	}

	/**
	 * Reset the sort of the table to default.
	 */
	public void resetSort() {
		// The default sort is the mnemo column, ascending.
		_lastSort = 1;
		_isAscent = true;
	}



	/**
	 * UpdateView  update the view  with current parameters
	 */
	public void updateView() {

		// A view whose model has no node is hidden instead of refreshed.
		if (((ParameterModel) getModel()).getNode() == null) {
			setVisible(false);
			return;
		}

		((JFrame) MaskManager.instance().get(_maskName).getRootComponent()).
		setTitle("Parameters : "+_pmodel.getFullPath(_model.getNode()));

		// The list is re-read on every update so the row count follows the model.
		_commons = _model.getCommons();

		// Case of the delete/add of a parameter
		if (getModelMessage().getType().equals("INSERT_DATA") || getModelMessage().getType().equals("DELETE_DATA")) {

			if(_model.getNode() == null) {			
				setVisible(false);
				((JFrame)_parent).dispose();
				return;
			}
			// The structure event comes first because getColumnCount switches between 0 and 6 as
			// rows appear or disappear. Column widths are then reapplied because JTable rebuilds
			// its columns and drops the preferred widths.
			_sortTableModel.fireTableStructureChanged();
			_sortTableModel.fireTableDataChanged();

			// Row indices are rebuilt before the base view refresh, so it sees the new row count.
			super.updateRVIndices();
			super.updateView();
			if(_sortTableModel.getColumnCount() > 0) {
				updateColumnWidthForTable();
			}
		}
		// Messages other than insert or delete only repaint.
		_table.repaint();
	}

	/**
	 * Hides view and notifies mask manager that associated mask has to be
	 * removed.
	 *  
	 */
	public void hideView() {
		Mask tablePanel = MaskManager.instance().get(_maskName);
		tablePanel.hide();
		MaskManager.instance().removeMask(_maskName);
	}


	/**
	 * Shows the mask associated to this view.
	 *  
	 */
	public void showView() {
		Mask tablePanel = MaskManager.instance().get(_maskName);
		tablePanel.show();
	}


	/**
	 * Create the table
	 */
	protected void createTable() {


		_commons = _model.getCommons();

		// The frame is kept so the insert/delete branch can dispose it later.
		_parent = (JFrame) MaskManager.instance().get(_maskName).getRootComponent();
		if(_parent != null) {
			((JFrame)_parent).setTitle("Parameters : "+_pmodel.getFullPath(_model.getNode()));
		}

		int ncol = 6;
		_header = new String[ncol];
		_header[0] = "lock/unlock";
		_header[1] = "mnemo"; 
		_header[2] = "title";
		_header[3] = "value";
		_header[4] = "category";
		_header[5] = "origin";

		_sortTableModel = new ParameterTableModel(this,_header);
		Mask tablePanel = MaskManager.instance().get(_maskName);
		_table = (JTable) tablePanel.getComponent("PARAMETER_TABLE");
		_table.setModel(_sortTableModel);
		_table.setDefaultRenderer(Object.class, new ParameterRenderer(_sortTableModel));
		// With no rows the column model is empty, so setting widths would fail. Widths are applied
		// on the next insert instead.
		if(_sortTableModel.getColumnCount() > 0) {
			updateColumnWidthForTable();
		}

		JTableHeader header = _table.getTableHeader();
		ParameterHeaderRenderer renderer =new ParameterHeaderRenderer();
		// The same sort button serves as the header cell renderer and is driven by the header
		// listener.
		ParameterHeaderSortButton sorter= new ParameterHeaderSortButton(_table, renderer);
		renderer.setCellRenderer(sorter);
		header.setDefaultRenderer(renderer);
		ParameterHeaderListener hl = new ParameterHeaderListener(header,sorter,this);
		header.addMouseListener(hl);
		header.addMouseMotionListener(hl);
	}

	/**
	 * Update the size for all the columns of the table
	 */
	public void updateColumnWidthForTable() {
		// This assumes all six columns exist. Call it only when getColumnCount() is greater than
		// 0.
		_table.getColumnModel().getColumn(0).setPreferredWidth(100);
		_table.getColumnModel().getColumn(1).setPreferredWidth(100);
		_table.getColumnModel().getColumn(2).setPreferredWidth(150);
		_table.getColumnModel().getColumn(3).setPreferredWidth(100);
		_table.getColumnModel().getColumn(4).setPreferredWidth(100);
		_table.getColumnModel().getColumn(5).setPreferredWidth(150);		
	}
	/**
	 * Return the name of the column
	 */
	public String getColumnName(int column)   {
		return _header[column];
	}


	/**
	 * Return the list of selected parameters
	 * @return the list of selected parameters
	 */
	public List<Common> getSelection() {
		ArrayList<Common> commons = new ArrayList<Common>();
		int[] selection = getDataSelection();
		if (selection != null) {
			for (int i=0;i < selection.length;i++) {
				// Selection indices are used directly as indices into _commons.
				commons.add(_commons.get(selection[i]));
			}
		}
		return commons;
	}


	/**
	 * Return the list of parameters in the selection belonging to a table
	 * @param idOracle the id of the table (0 if all the tables)
	 * @return the list of parameters
	 */
	public ArrayList<Common> getThisLevelSelected(int idOracle) {
		Common common;
		
		ArrayList<Common> selected_profiles = new ArrayList<Common>();
		List<Common> commons = getSelection();
		
		for(int j=0; j<commons.size(); j++) {
			common = commons.get(j);
			// An idOracle of 0 keeps every selected parameter.
			if(idOracle == 0 || idOracle == common.getIdent_table()){	 
				selected_profiles.add(common);
			}
		}

		return selected_profiles;
	}

}
