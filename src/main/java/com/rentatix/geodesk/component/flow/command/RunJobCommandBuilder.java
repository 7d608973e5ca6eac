package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.util.Collections;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Builds command to Run node
 */
public class RunJobCommandBuilder extends CommandBuilder {

	/**
	 * The label and description are fixed once here, before the builder is offered to any menu.
	 */
	public RunJobCommandBuilder() {
		init();
	}

	/**
	 * Returns null when project data, accessor, project model or flow component is missing. Unlike
	 * isApplicableTo, it does not require a selected node.
	 */
	@Override
	public CommandI buildCommand(ContextI context) {
		DataModelManager dataModelManager = context.getInput(DataModelManager.class);
		ProjectData pdata = (ProjectData) dataModelManager.getDataModel("PROJECT");
		if (pdata == null) {
			return null;
		}
		// get the accessor
		FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
		if (accessor == null) {
			return null;
		}
		// get the project model out the accessor
		ProjectModel model = accessor.getProjectModel();
		if (model == null) {
			return null;
		}
		// get the flow component out the accessor
		FlowComponent flowComponent = accessor.getFlowComponent();
		if (flowComponent == null) {
			return null;
		}
		return new RunJobCommand(pdata, model, flowComponent, context);
	}

	@Override
	public KeyStroke getKeyStroke() {
		return null;
	}

	/**
	 * Applicable only when all four inputs are present and a node is selected.
	 */
	@Override
	public boolean isApplicableTo(ContextI context) {
		DataModelManager dataModelManager = context.getInput(DataModelManager.class);
		ProjectData pdata = (ProjectData) dataModelManager.getDataModel("PROJECT");
		if (pdata == null) {
			return false;
		}
		// get the accessor
		FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
		if (accessor == null) {
			return false;
		}
		// get the project model out the accessor
		ProjectModel model = accessor.getProjectModel();
		if (model == null) {
			return false;
		}
		// get the flow component out the accessor
		FlowComponent flowComponent = accessor.getFlowComponent();
		if (flowComponent == null) {
			return false;
		}
		// the selected node
		Node selectedNode = model.getSelectedNode();
		if (selectedNode == null) {
			return false;
		}

		return true;
	}

	/**
	 * Visible only for a selected file node that is not yet associated with any table of its parent process.
	 */
	public boolean isCommandVisible(ContextI context) {
		DataModelManager dataModelManager = context.getInput(DataModelManager.class);
		ProjectData pdata = (ProjectData) dataModelManager.getDataModel("PROJECT");
		if (pdata == null) {
			return false;
		}
		// get the accessor
		FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
		if (accessor == null) {
			return false;
		}
		// get the project model out the accessor
		ProjectModel model = accessor.getProjectModel();
		if (model == null) {
			return false;
		}

		// the selected node
		Node selectedNode = model.getSelectedNode();
		if (selectedNode == null) {
			return false;
		}

		// Starts true and turns false at the first table of the parent process whose id_oracle
		// value is among the file's association ids. With no tables in the process, it stays true.
		boolean allreadyAssociated = true;
		if (selectedNode != null) {

			// Only nodes of type "file" can show this command.
			if (!selectedNode.getType().equals("file")) {
				return false;
			}
			// file id list
			List<Integer> identsTab = pdata.getIdentTableAssociationsForFile(selectedNode, false);

			Node parentNode = pdata.getParent(selectedNode);
			List<Node> elementTables = pdata.getTablesProfileInProcess(parentNode, false);
			// The result does not depend on this order, because any single match ends the scan.
			Collections.sort(elementTables);
			for (Node tab : elementTables) {
				Property prIdentOracle = pdata.getProperty(tab, "id_oracle");
				if (prIdentOracle == null || prIdentOracle.getValue() == null) {
					continue;
				}
				String ident_oracle = prIdentOracle.getValue();
				// A table whose id_oracle is not a decimal integer cannot match and is skipped.
				Integer identOracle;
				try {
					identOracle = Integer.valueOf(ident_oracle);
				} catch (NumberFormatException e) {
					continue;
				}
				if (identsTab.contains(identOracle)) {
					allreadyAssociated = false;
					break;
				}
			}
		}
		return allreadyAssociated;
	}

	// initialise the builder
	private void init() {
		setLabel("Run");
		setDescription("Submit the selected element.");
	}

	/**
	 * Holds the inputs captured when the command was built. execute returns success directly, and
	 * the command reports itself as not undoable.
	 */
	private static class RunJobCommand implements CommandI {
		private ProjectData projectData_;
		private ProjectModel projectModel_;
		private FlowComponent flowComponent_;
		private ContextI context_;

		public RunJobCommand(ProjectData projectData, ProjectModel projectModel, FlowComponent flowComponent, ContextI context) {
			this.projectData_ = projectData;
			this.projectModel_ = projectModel;
			this.flowComponent_ = flowComponent;
			this.context_ = context;
		}

		@Override
		public Status execute() {
			return Status.fromSuccess();
		}

		@Override
		public boolean isUndoable() {
			return false;
		}

		@Override
		public Status undo() {
			return null;
		}
	}
}
