/*
 * Builds the command that opens a task window for the files selected in the flow chart, either
 * picked directly or lying inside a single selected box. isCommandVisible does the selection work:
 * it resolves the selection into models_, and buildCommand hands that list to the command it
 * creates, so visibility must be checked before a command is built. The command looks up an
 * already open window by a name made from the parent node and the file ids, and raises it if
 * found. Otherwise it registers a new mask and shows a TaskView. Box contents are found by
 * comparing the x, y, width and height properties of nodes.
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
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.task.gui.TaskGUI;
import com.rentatix.geodesk.component.task.view.TaskView;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class ProductionBoardCommandBuilder extends CommandBuilder {

	/** Logger */
	private static final Logger LOG = Logger
			.getLogger(ProductionBoardCommandBuilder.class);

	/**
	 * Files the command works on. The last isCommandVisible call fills it and buildCommand reads
	 * it; it stays null until visibility has been checked once.
	 */
	private List<Node> models_ = null;

	/**
	 * Constructor.
	 */
	public ProductionBoardCommandBuilder() {
		super();

		init();

	}

	/**
	 * Make a command.
	 *
	 * @param context  execution context
	 * @return CommandI command
	 */
	public CommandI buildCommand(ContextI context) {
		// Each missing input yields null rather than a command, matching the checks in
		// isApplicableTo.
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

		FlowComponent flowComponent = accessor.getFlowComponent();
		if (flowComponent == null) {
			return null;
		}

		// The command receives the builder's current models_ reference; whether it copies that
		// list depends on the clone_models system property read in its constructor.
		return new ProductionBoardCommand(pdata, model, models_,flowComponent, context);
	}

	/**
	 * Get the associated keystroke.
	 *
	 * @return KeyStroke
	 */
	public KeyStroke getKeyStroke() {
		return null;
	}

	/**
	 * Indicate if command is applicable to context.
	 *
	 * @param context  execution context
	 * @return boolean
	 */
	public boolean isApplicableTo(ContextI context) {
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

		FlowComponent flowComponent = accessor.getFlowComponent();
		if (flowComponent == null) {
			return false;
		}
		// Both a focused node and a selection list are required; an empty selection still passes,
		// since only null is rejected.
		Node selectedNode = model.getSelectedNode();
		List<Node> allSelection = model.getSelection();
		if (selectedNode == null || allSelection == null) {
			return false;
		}


		return true;
	}

	/**
	 * Check if command is Visible
	 */
	public boolean isCommandVisible(ContextI context) {

		ProjectData pdata = (ProjectData) context
				.getInput(DataModelManager.class)
				.getDataModel("PROJECT");
		// visible is switched on once a project model exists. It is switched off again by any
		// selected node that is not a file, or by a file linked to one of the parent's process
		// tables.
		boolean visible = false;
		if (pdata != null) {

			FlowChartAccessorI accessor = context
					.getInput(FlowChartAccessorI.class);
			if( accessor != null ) {
				ProjectModel model = accessor.getProjectModel();
				if (model != null) {
					visible = true;
					List<Node> allSelection = model.getSelection();
					// A lone selected box stands for the files drawn inside it; any other
					// selection is used as it is, whatever node types it holds.
					if (allSelection.size() == 1 && allSelection.get(0).getType().equals("box")) {
						models_ = getModelsInTheBox(model, allSelection.get(0));
					} else {
						models_ = allSelection;
					}
					List<Node> elementTables = null;
					if( models_.size()>=1){
						Node sel = models_.get(0);
						// Only the first model's parent is used to fetch the process tables, so
						// all models are taken as siblings.
						Node parentNode = pdata.getParent(sel);
						elementTables = pdata.getTablesProfileInProcess(parentNode,false);
					}
					if(elementTables!= null){
						Collections.sort(elementTables);
					}
					for (final Node selectedNode : models_) {
						if (selectedNode.getType().equals("file")) {
							final List<Integer> identsTab = pdata.getIdentTableAssociationsForFile(selectedNode,false);
							// A file with no table associations cannot hide the command, so it is
							// skipped.
							if(identsTab.size() == 0){
								continue;
							}
							for (final Node tab : elementTables) {
								Property prIdentOracle = pdata.getProperty(tab, "id_oracle");
								String ident_oracle = prIdentOracle.getValue();
								// id_oracle is stored as text and parsed for the comparison; for
								// example a file linked to ids [4, 9] hides the command as soon as
								// any table has id_oracle "9".
								if(identsTab.contains(Integer.valueOf(ident_oracle))){
									visible = false;
									break;
								}
							}
						} else {
							visible = false;
						}
					}
				} else {
					visible = false;
				}
			}
		}

		return visible;
	}


	/**
	 * Open the production board of the selected elements.
	 */
	private static class ProductionBoardCommand implements CommandI {

		/** Project Data */
		private ProjectData projectData_;

		/** Model to which apply the command */
		private ProjectModel projectModel_; 

		/** Flow component */
		private FlowComponent flowComponent_;
		
		/** Context */
		private ContextI context_;

		/** Models list */	
		private List<Node> models_;

		/**
		 * Constructor.
		 *
		 * @param projectData project data
		 * @param projectModel model to apply the command to
		 * @param models selected models
		 * @param flowComponent flow component
		 * @param context execution context
		 */		
		public ProductionBoardCommand(ProjectData projectData, ProjectModel projectModel, List<Node> models, 
				FlowComponent flowComponent, ContextI context) {
			projectData_ = projectData;
			projectModel_  = projectModel;
			flowComponent_ = flowComponent;
			context_ = context;
			// Unless the property is set to something other than "true", the command keeps its own
			// copy, so later changes to the passed list do not reach it.
			if(System.getProperty("geodesk.production_board.clone_models","true").equals("true")) {
				models_    = new ArrayList<Node>(models);
			}else {
				models_ = models;
			}

		}

		/**
		 * Execute the command.
		 *
		 * @return Status of the command
		 */
		public Status execute() {
			// The parent of the currently focused node, not of models_, names the window and is
			// passed to the TaskView.
			Node selectedNode = projectModel_.getSelectedNode();
			Node parentNode   = projectData_.getParent(selectedNode);

			// The mask name identifies an open window: PRODUCTION_BOARD_<parent id>, then
			// "_<file id>" for each file in models_. For example, parent 7 and files 12 and 13
			// give PRODUCTION_BOARD_7_12_13.
			String maskName =  "PRODUCTION_BOARD_"+parentNode.getId();

			for (final Node node : models_) {
				if (node.getType().equals("file")) {
					maskName = maskName + "_"+ node.getId();
				}
			}

			final JFrame frame = new JFrame();
			// The lookup uses the base name, without the counter suffix; an existing window is
			// brought to the front and restored from minimized instead of opening a second one.
			final Mask mask =  MaskManager.instance().getLastMask(maskName);
			if (mask!= null) {
				((JFrame) mask.getRootComponent()).toFront(); 
				((JFrame) mask.getRootComponent()).setExtendedState(Frame.NORMAL);
				return Status.fromSuccess();
			}

			// The counter from FlowChartController is appended only for registration, so each new
			// window gets a distinct mask name while lookups keep using the base name.
			maskName = maskName+"_"+FlowChartController.getCount();

			MaskManager.instance().register(maskName, TaskGUI.class);

			final FlowChartController ctrl = (FlowChartController)flowComponent_.getController();
			// The flow chart controller is pointed at the newly registered mask before the view is
			// built.
			ctrl.setMask(MaskManager.instance().get(maskName));

			final GDContext ctx = context_.getInput(GDContext.class);
			final TaskView taskView  = new TaskView(ctx,frame,parentNode, models_,maskName);
			taskView.setVisible(true);
			return Status.fromSuccess();
		}


		/**
		 * Indicate if command is undoable.
		 *
		 * @return true if command is undoable
		 */
		public boolean isUndoable() {
			return false;
		}

		/**
		 * Revert the effect of the command.
		 *
		 * @return Status of the command
		 */
		public Status undo() {
			return null;
		}

	}	

	/**
	 * initialization.
	 */
	private void init() {

		setLabel("Production Board");
		setDescription("Launch the Production Board.");
	}

	/**
	 * Reads the node's x, y, width and height properties as integers; any missing or non-numeric
	 * value is logged and gives null instead of throwing.
	 */
	private Rectangle getBounds(final ProjectModel projModel,
			final Node node) {
		Rectangle rectBox = null;
		try {
			int x = Integer.parseInt(projModel.getPropertyValue(node, "x"));
			int y = Integer.parseInt(projModel.getPropertyValue(node, "y"));
			int width  = Integer.parseInt(projModel.getPropertyValue(node, "width"));
			int height = Integer.parseInt(projModel.getPropertyValue(node, "height"));
			rectBox = new Rectangle(x,y,width,height);

		} catch (final Exception e) {
			LOG.error("Failed to get bounds for node " + node.forLog(), e);
		}
		return rectBox;
	}


	/**
	 * Collects the file nodes among the box's siblings whose rectangle lies wholly within the box.
	 * For example, a box at x 0, y 0, width 100, height 100 takes a file at 10, 10, 20, 20 but not
	 * one at 90, 90, 20, 20, which reaches 110.
	 */
	private List<Node> getModelsInTheBox(final ProjectModel projModel, Node box) {

		final List<Node> models = new ArrayList<Node>();
		try {
			final Node parent = projModel.getParent(box);
			final List<Node> allModels = projModel.getKidNodes(parent);
			final Rectangle rectBox = getBounds(projModel,box);
			if(rectBox == null){
				// A box without readable bounds yields null, not an empty list.
				return null;
			}

			Rectangle rect;
			for (final Node mod : allModels) {
				if (mod.getType().equals("file")) {
					//Get bounding rectangle of the element
					rect = getBounds(projModel,mod);
					if(rect==null){
						// Files whose bounds cannot be read are skipped rather than stopping the
						// scan.
						continue;
					}
					//Check if the bounding rectangle of the element is inside bounding rectangle of the box
					if(rectBox.contains(rect)){
						models.add(mod);
					}
				}
			}

			return models;
		} catch (final Exception ex) {
			LOG.error("Failed to get models in box '" + box.getName() +"' [id="+box.getId()+"]", ex);			
			// Any other failure is logged with the box name and id and also yields null.
			return null;

		}
	}
}
