package com.rentatix.geodesk.component.production.profilView;

import com.rentatix.gaia.foundation.component.datatable.DataTable;
import com.rentatix.gaia.foundation.component.datatable.DataTableBuilder;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.data.Profil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Profil view.
 *
 */
public class ProfGValueView extends GUIComponent {
	/**
	 * Logger for this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(ProfGValueView.class);

	/** Production board model. */
	private ProductionBoardModel prodBoardModel_;

	/** the profile */
	private Profil profil_ = null;

	/** Data table. */
	private DataTable<ProfGValue> dataTable_;

	/**
	 * Constructor.
	 *
	 * @param ctx
	 *            Context of application
	 * @param parentComponent
	 *            Parent component.
	 * @param prodModel
	 *            Production board model.
	 * @param profil
	 *            The profile.
	 */
	public ProfGValueView(GDContext ctx, Container parentComponent, ProductionBoardModel prodModel,
			Profil profil) {
		super(parentComponent, true);
		prodBoardModel_ = prodModel;
		profil_ = profil;
		// The model is built here from the given production model and profile because createModel
		// returns null.
		ProfGValueModel model = new ProfGValueModel(ctx, prodModel, profil);
		this.setModel(model);
		// This must come after setModel. Without a model it returns without building anything.
		initDeviceFromData();
	}

	/**
	 * Initialize the view from the model data.
	 */
	public void initDeviceFromData() {
		try {
			ProfGValueModel model = (ProfGValueModel) getModel();
			if (model == null) {
				return;
			}

			// Get the GUI
			ProfGValueGUI gui = (ProfGValueGUI) getGUI();
			// Set the Label
			JLabel labAspro = gui.getLabelAspro();
			// The labels exist only once createSource has built the dialog.
			labAspro.setText("Aspro Table: " + prodBoardModel_.getTableName());

			JLabel labProfil = gui.getLabelProfil();
			labProfil.setText("Profile : " + profil_.getName());

			// The table is filled once from the current stored values and is not reloaded after
			// edits.
			dataTable_ = createDataTable();

			gui.getContentPane().add(dataTable_.getGUI(), BorderLayout.CENTER);

			// Packing after the table is added resizes the dialog to fit it, replacing the size
			// set in ProfGValueGUI.
			gui.pack();
			// The dialog is placed relative to the parent GUI.
			gui.setLocationRelativeTo(getParentGUI());

		}
		catch (Exception ex) {
			// Any failure is only logged, so the view may open without labels or a table.
			LOGGER.error("initDeviceFromData ", ex);
		}

	}

	/**
	 * @return DataTable<ProfGValue>
	 */
	public DataTable<ProfGValue> createDataTable() {

		ProfGValueModel mod = (ProfGValueModel) getModel();
		List<ProfGValue> regsVals = mod.getRegistersValues();
		// The format keeps this view so cell edits can reach its controller.
		ProfGValueTableFormat tableFormat = new ProfGValueTableFormat(this);

		// Sorting and filtering change only the display order. Each row keeps its own register
		// index.
		DataTable<ProfGValue> dataTab = new DataTableBuilder()
				.withManualFilteringAndHeaderPopupMenu(true).withManualSorting(
						true).withAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN)
				.withColumnOrderingAllowed(true).withColumnResizing(true)
				.withMultipleSelection(true).build(tableFormat, regsVals);

		return dataTab;
	}

	@Override
	protected ControllerI createDefaultController() {
		// ProfGValueTableFormat casts this controller to ProfGValueCtrl.
		return new ProfGValueCtrl();
	}

	@Override
	protected Component createSource(Object parent) {
		Container p = GUIComponent.getParentContainer((Component) parent);
		ProfGValueGUI gui = null;
		// Only a JFrame parent gives a dialog. Otherwise there is no GUI, and initDeviceFromData
		// fails and logs the error.
		if (p instanceof JFrame) {
			gui = new ProfGValueGUI((JFrame) p);
		}
		return gui;
	}

	@Override
	protected void createSubComponent() {
	}

	/**
	 * The model is set in the constructor, so none is created by default.
	 */
	@Override
	protected ModelI createModel() {
		// The model is build from the data
		return null;
	}

	/**
	 * @return The production board model.
	 */
	public ProductionBoardModel getProdBoardModel() {
		return prodBoardModel_;
	}

	/**
	 * @param prodBoardModel
	 *            The production board model to set.
	 */
	public void setProdBoardModel(ProductionBoardModel prodBoardModel) {
		prodBoardModel_ = prodBoardModel;
	}

	/**
	 * @return The data table.
	 */
	public DataTable<ProfGValue> getDataTable() {
		return dataTable_;
	}

	/**
	 * @param dataTable
	 *            The data table to set.
	 */
	public void setDataTable(DataTable<ProfGValue> dataTable) {
		dataTable_ = dataTable;
	}

	/**
	 * @return The profile.
	 */
	public Profil getProfil() {
		return profil_;
	}

	/**
	 * @param profil
	 *            The profile to set.
	 */
	public void setProfil(Profil profil) {
		profil_ = profil;
	}
}
