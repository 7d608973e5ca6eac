/*
 * Builds and manages a dialog that lists an Aspro table's registers in a spreadsheet, under a
 * label naming the table. The mask is fetched by name when the view is constructed. initView takes
 * the label and the root dialog from that mask, wraps the model in an EditRegisterTableModel and
 * mounts a SpreadSheet with sort, toolbar, table-toolbar and filter plugins. Model messages reach
 * updateView, which reloads one register, refreshes the table name or reloads every register.
 * hideView and showView detach and reattach the sheet's GUI, and they rely on initView having
 * already created the dialog and sheet.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.component.spreadsheet.SpreadSheet;
import com.rentatix.gaia.component.spreadsheet.filter.Filter;
import com.rentatix.gaia.component.spreadsheet.sort.Sort;
import com.rentatix.gaia.component.spreadsheet.standardtoolbar.StandardToolbar;
import com.rentatix.gaia.component.spreadsheet.tabletoolbar.TableToolbar;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

public class EditRegisterView extends GDComponent {
	/**
	 * Model associe a cette vue
	 */
	private AsproModel model_ = null;
	
	/**
	 * Taken from the MaskManager singleton in the constructor; initView relies on it for both the
	 * label and the root dialog.
	 */
	private Mask _mask = null;

	/**
	 * Stays null until initView runs, so updateUI and the register branches of updateView need
	 * initView first.
	 */
	private EditRegisterTableModel editRegTabModel = null;
	
	private SpreadSheet sps = null;
	
	private GenericDialog dial;
	
	private JLabel label = null;

	/**
	 * Constructeur de la classe View
	 * @param ctx
	 * 		GDContext
	 * @param model
	 * 		Model
	 */
	public EditRegisterView(GDContext ctx, AsproModel model, String maskName) {
		super(ctx);
		// The same model goes to the framework through setModel and is kept typed as AsproModel in
		// model_, which createModel also returns.
		setModel(model);
		model_ = model;
		_mask = MaskManager.instance().get(maskName);
	}
	
	@Override
	public void initView() {
		// The mask must hold components with these names and types, or the casts fail with
		// ClassCastException.
		label = (JLabel) _mask.getComponent("ASPRO_TABLE_NAME_LABEL");
		label.setText("Aspro Table: " + model_.getTableName());	
		
		dial = (GenericDialog) _mask.getRootComponent();

		editRegTabModel = new EditRegisterTableModel(model_);

		sps = new SpreadSheet(dial, editRegTabModel);
		sps.setAutoResizeModeTable(JTable.AUTO_RESIZE_ALL_COLUMNS);
		sps.getConfig().setHelpButton(false);	
		sps.setVisible(true);		
		
		// Each plugin works on the sheet's own table model and accessor, so sorting and filtering
		// act on the rows the sheet displays.
		Sort sortPlugin = new Sort(dial, sps.getTableModel(), sps.getAccessor());
		sps.registerPlugin(sortPlugin, SpreadSheet.ComponentPosition.NORTH_POSITION_PLUGIN, false);

		StandardToolbar toolbarPlugin = new StandardToolbar(dial, sps.getTableModel(), sps.getAccessor());
		toolbarPlugin.getConfig().setCutOption(false);
		toolbarPlugin.getConfig().setRowColorOption(false);		
		sps.registerPlugin(toolbarPlugin, SpreadSheet.ComponentPosition.NORTH_POSITION_TOOLBAR, true);

		TableToolbar tablePlugin = new TableToolbar(dial, sps.getTableModel(), sps.getAccessor());
		// Deleting columns, deleting rows and inserting columns are switched off.
		tablePlugin.getConfig().setDeleteColumn(false);
		tablePlugin.getConfig().setDeleteRow(false);
		tablePlugin.getConfig().setInsertColumn(false);
		sps.registerPlugin(tablePlugin, SpreadSheet.ComponentPosition.NORTH_POSITION_TOOLBAR, true);
		
		Filter filterPlugin = new Filter(dial, sps.getTableModel(), sps.getAccessor());
		sps.registerPlugin(filterPlugin, SpreadSheet.ComponentPosition.NORTH_POSITION_PLUGIN, false);
		
		dial.setCenterComponent(sps.getGUI());

		// pack sizes the dialog only after the sheet is placed in its centre.
		dial.pack();
	}
	
	public void updateUI(Register register) {
		editRegTabModel.update(register);
		dial.repaint();
	}
	
	@Override
	public void hideView() {
		_mask.hide();
		// The sheet's GUI is detached from the dialog on hide. showView puts it back before
		// showing the mask.
		dial.getContentPane().remove(sps.getGUI());
	}
	
	public void showView() {
		// Before initView has run, sps is null and the mask is shown without a sheet.
		if (sps != null) {
			dial.setCenterComponent(sps.getGUI());
		}
		_mask.show();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateView() {
		Message message = getModelMessage();
		// The payload is a List whose first element picks the branch: a Register reloads the table
		// rows, and an AsproTable relabels the dialog from the model, not from the payload. An
		// empty list throws IndexOutOfBoundsException.
		if (message != null && message.getType().equals("UPDATE_DATA")) {
			List data = (List) message.getUserData();
			Object o = data.get(0);
			if (o instanceof Register) {
				// On reinitialise le modele du tableau avec les nouvelles
				// donnees
				updateUI((Register) o);
			} else if (o instanceof AsproTable) {
				label.setText("Aspro Table: " + model_.getTableName());	
			}
		} else if(message != null && message.getType().equals("INSERT_DATA")){
			List data = (List) message.getUserData();
			Object o = data.get(0);
			if (o instanceof Register) {
				GDContext context =(GDContext)this.getContext();
				context.getUser();
				getEditRegTabModel().updateRegisters();
			}
		}
	}

	public boolean initSource() {
		return true;
	}

	/**
	 * No default controller is supplied for this view.
	 */
	protected ControllerI createDefaultController() {
		return null;
	}

	protected Component createSource(Object arg0) {
		return null;
	}

	protected void createSubComponent() {		
	}

	protected ModelI createModel() {	
		return model_;
	}

	public EditRegisterTableModel getEditRegTabModel() {
		return editRegTabModel;
	}

	/**
	 * Replaces the reference that updateUI and updateView use; the spreadsheet built in initView
	 * is not rebuilt.
	 */
	public void setEditRegTabModel(EditRegisterTableModel editRegTabModel) {
		this.editRegTabModel = editRegTabModel;
	}

}
