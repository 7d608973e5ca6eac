/*
 * Builds the command behind one Production Board submenu entry, whose label is the table name. The
 * command looks up the table's id from that name. It then either raises an already open production
 * window for the same parent, files and table, or registers a new mask, shows a ProductionView and
 * initialises its controller. A wait cursor is shown while this runs and is reset on every path
 * after the id check.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.production.controller.ProductionBoardController;
import com.rentatix.geodesk.component.production.gui.prod.ProductionGUI;
import com.rentatix.geodesk.component.production.view.ProductionView;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Builder of the command opening the production board of one table for the selected models.
 * 
 */
public class ProductionBoardTableCommandBuilder extends CommandBuilder {
	
	private static final Logger LOGGER = Logger.getLogger(ProductionBoardTableCommandBuilder.class);

	/**
	 * The list passed in by the menu builder, kept by reference and read each time buildCommand
	 * runs.
	 */
	List<Node> models_;

	/**
	 * Constructor.
	 *
	 * @param models models the command will apply to
	 * @param tableName name of the table, used as label
	 */	
	public ProductionBoardTableCommandBuilder(List<Node> models, String tableName) {

		models_ = models;
		// The label doubles as the table name that buildCommand passes to the command.
		setLabel(tableName);

	}


	/**
	 * Make a command
	 * 
	 * @param context  execution context
	 * @return CommandI command
	 */
	public CommandI buildCommand(final ContextI context) {
		
		ProjectData pdata = (ProjectData) context
				.getInput(DataModelManager.class)
				.getDataModel("PROJECT");
		if (pdata == null) {
			return null;
		}
		
		FlowChartAccessorI accessor = context
				.getInput(FlowChartAccessorI.class);
		if( accessor == null ) {
			return null;
		}
		ProjectModel model = accessor.getProjectModel();
		if (model == null) {
			return null;
		}

		// getLabel() returns the table name set in the constructor.
		return new ProductionBoardTableCommand(pdata,model, models_, getLabel(), context);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public KeyStroke getKeyStroke() {
		return null;
	}

	/**
	 * @inheritDoc
	 */
	public boolean isApplicableTo(final ContextI context) {
		
		ProjectData pdata = (ProjectData) context
				.getInput(DataModelManager.class)
				.getDataModel("PROJECT");
		if (pdata == null) {
			return false;
		}
		FlowChartAccessorI accessor = context
				.getInput(FlowChartAccessorI.class);
		if( accessor == null ) {
			return false;
		}
		ProjectModel model = accessor.getProjectModel();
		if (model == null) {
			return false;
		}
		// Only a focused node is required; the files come from models_, not from this context.
		final Node selectedNode = model.getSelectedNode();
		if (selectedNode == null) {
			return false;
		}
		return true;
	}	
	
	/**
	 * Open the production board of a table for the models.
	 *
	 */
	private static class ProductionBoardTableCommand implements CommandI {

		/** Project Data */
		private ProjectData projectData_;

		/** Model to which apply the command */
		private ProjectModel projectModel_;

		/** Name of the table */
		private String tableName_;

		private ContextI context_;

		/**
		 * Copied or shared according to the clone_models system property, as in
		 * ProductionBoardCommandBuilder.
		 */
		private List<Node> models_;

		/**
		 * Constructor.
		 *
		 * @param projectData project data
		 * @param model object the command will apply to
		 * @param models selected models
		 * @param tableName name of the table
		 * @param context execution context
		 */
		public ProductionBoardTableCommand(ProjectData projectData,
				ProjectModel model, List<Node> models, String tableName, 
				ContextI context) {

			projectData_ = projectData;
			projectModel_ = model;
			tableName_ = tableName;
			context_ = context;

			if(System.getProperty("geodesk.production_board.clone_models","true").equals("true")){
				models_    = new ArrayList<Node>(models);
			}else{
				models_ = models;
			}
		}

		/**
		 * @inheritDoc
		 */
		public Status execute() {

			// -1 means no table id is known for this name; the command fails before the cursor is
			// changed.
			final int ident = projectData_.getIdentOracleForAspro(tableName_);
			if (ident == -1) {
				LOGGER.error("Bad table ident for the tableName: " + tableName_);
				return Status.fromError("Bad table ident for the tableName: " + tableName_);
			}

			MaskManager.instance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// An empty model list opens nothing and returns a working status.
			if( models_.size() > 0 ){
				final Node firstNode = models_.get(0);
				// The first model's parent scopes both the table lookup and the window name.
				final Node parentNode   = projectData_.getParent(firstNode);
				final Node table        = projectData_.getAsproNode(tableName_,parentNode);

				String name = "";

				for (final Node mod : models_) {
					name = name +mod.getId()+"_";
				}

				// Every model id is included, whatever its type, followed by the table id; for
				// example parent 7, models 12 and 13 and table id 40 give
				// PRODUCTION_BOARD_7_12_13_40.
				String maskName = "PRODUCTION_BOARD_"+parentNode.getId()+"_"+name+ident;
				final Mask mask =  MaskManager.instance().getLastMask(maskName);
				if (mask!= null) {
					((JFrame) mask.getRootComponent()).toFront(); 
					((JFrame) mask.getRootComponent()).setExtendedState(Frame.NORMAL);
					// The cursor is reset here as well, because this early return skips the reset
					// below.
					MaskManager.instance().setCursor(Cursor.getDefaultCursor());
					return Status.fromSuccess();
				}
				
				final JFrame frame = new JFrame();
				// The counter suffix is added after the lookup, so the registered name is unique
				// while lookups use the base name.
				maskName = maskName+"_"+FlowChartController.getCount();

				MaskManager.instance().register(maskName, ProductionGUI.class);
				final GDContext ctx = context_.getInput(GDContext.class);
				final ProductionView prView = new ProductionView(ctx, frame,parentNode,table, models_,maskName);
				prView.setVisible(true);

				final ProductionBoardController ctr = (ProductionBoardController)prView.getPrBoardView().getController();

				// The controller is initialised only after the view has been made visible.
				ctr.init();

				MaskManager.instance().setCursor(Cursor.getDefaultCursor());

				return Status.fromSuccess();
			}

			MaskManager.instance().setCursor(Cursor.getDefaultCursor());
			return Status.fromWorking();
		}

		/**
		 * @inheritDoc
		 */
		public boolean isUndoable() {
			return false;
		}

		/**
		 * @inheritDoc
		 */
		public Status undo() {
			return null;
		}

	}	
}
