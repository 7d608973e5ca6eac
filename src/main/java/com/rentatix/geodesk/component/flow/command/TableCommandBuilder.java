/*
 * Builds a command that adds or removes an association between the flow's selected node and a
 * table named by the builder's label, chosen by a selected flag. buildCommand and isApplicableTo
 * both fetch the PROJECT data model and the accessor's project model, returning null or false when
 * either is missing. Only isApplicableTo also requires a selected node. The built command reads
 * the flag from its builder and looks up the selected node only when it executes.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * TableCommand builder
 * 
 */
public class TableCommandBuilder extends CommandBuilder {

	// Logger initialization
	private static final Logger LOGGER = Logger.getLogger(TableCommandBuilder.class);
	/**
	 * True means add the association and false means delete it; the command reads it at execute
	 * time, so calling setSelected after buildCommand changes what an already built command does.
	 */
	private boolean selected_;

	/**
	 * Constructor
	 * 
	 * @param selected
	 */
	public TableCommandBuilder(boolean selected) {
		this.selected_ = selected;
	}

	/**
	 * @return if the command is selected
	 */
	public boolean isSelected() {
		return this.selected_;
	}

	/**
	 * Sets the command is selected
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		this.selected_ = selected;
	}

	
	/* (non-Javadoc)
	 * @see com.rentatix.gaia.foundation.command.CommandBuilder#buildCommand(com.rentatix.gaia.foundation.command.ContextI)
	 */
	@Override
	public CommandI buildCommand(ContextI context) {
		// get the data model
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
		
		// The builder's current label doubles as the table name passed to the association calls.
		return new TableCommand(pdata, model, getLabel());
	}

	
	/* (non-Javadoc)
	 * @see com.rentatix.gaia.foundation.command.CommandBuilder#getKeyStroke()
	 */
	@Override
	public KeyStroke getKeyStroke() {
		return null;
	}

	
	/* (non-Javadoc)
	 * @see com.rentatix.gaia.foundation.command.CommandBuilder#isApplicableTo(com.rentatix.gaia.foundation.command.ContextI)
	 */
	@Override
	public boolean isApplicableTo(ContextI context) {
		// get the data model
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

		return true;
	}

	/**
	 * Non-static inner class so it can read the enclosing builder's selected_ flag and LOGGER.
	 */
	private class TableCommand implements CommandI {
		private ProjectData projectData_;
		private ProjectModel projectModel_;
		private String tableName_;

		public TableCommand(ProjectData projectData, ProjectModel projectModel, String tableName) {
			projectData_ = projectData;
			projectModel_ = projectModel;
			tableName_ = tableName;
		}

		
		/* (non-Javadoc)
		 * @see com.rentatix.gaia.foundation.command.CommandI#execute()
		 */
		@Override
		public Status execute() {
			try {
				if (selected_) {
					// The selected node is fetched again here, at execution rather than at build
					// time, and may be null.
					projectData_.addAssociation(tableName_, projectModel_.getSelectedNode());
				} else {
					projectData_.deleteAssociation(tableName_, projectModel_.getSelectedNode());
				}
			} catch (Exception ex) {
				// Any exception from the association call is logged and turned into an error
				// status instead of propagating.
				LOGGER.error("useTable", ex);
				return Status.fromException(ex);
			}
			return Status.fromSuccess();
		}

		
		/* (non-Javadoc)
		 * @see com.rentatix.gaia.foundation.command.CommandI#isUndoable()
		 */
		@Override
		public boolean isUndoable() {
			// Not undoable; undo returns null rather than a status.
			return false;
		}

		
		/* (non-Javadoc)
		 * @see com.rentatix.gaia.foundation.command.CommandI#undo()
		 */
		@Override
		public Status undo() {
			return null;
		}
	}
}
