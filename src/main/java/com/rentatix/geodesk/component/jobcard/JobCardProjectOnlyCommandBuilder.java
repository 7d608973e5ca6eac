/*
 * Builds a job card command and wraps it in a guard that first asks a selection handler for the
 * selected jobs. The wrapped command runs only when the selection is non-empty. If the selection
 * holds jobs from a project other than the current one, the user must also confirm in a yes/no
 * dialog. An empty or declined selection returns success without running the wrapped command.
 * Undoability and undo are passed straight to the wrapped command.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.dependencyeditor.DataDescriptionJobControlSelectionHandler;
import com.rentatix.geodesk.component.dependencyeditor.JobControlDefinition;
import com.rentatix.geodesk.component.dependencyeditor.JobControlSelectionHandler;
import com.rentatix.geodesk.component.dependencyeditor.JobControlUtils;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

public class JobCardProjectOnlyCommandBuilder extends JobCardCommandBuilder {

	/**
	 * The no-argument constructor keeps this default handler; the other constructor replaces it.
	 */
	private JobControlSelectionHandler selectionProvider_ = new DataDescriptionJobControlSelectionHandler();
	
	public JobCardProjectOnlyCommandBuilder() {
		super();
	}
	
	public JobCardProjectOnlyCommandBuilder(
			JobControlSelectionHandler selectionProvider, 
			String queueToSelect) {
		super(queueToSelect);
		selectionProvider_ = selectionProvider;
	}
	
	@Override
	public CommandI buildCommand(ContextI context) {
		// The parent builder creates the command being guarded, so its behaviour runs unchanged
		// once the checks pass.
		return new JobCardProjectOnlyCommand(
				super.buildCommand(context),
				selectionProvider_,
				context);
	}


	private static class JobCardProjectOnlyCommand implements CommandI {

		private final CommandI underlyingCommand;
		private JobControlSelectionHandler selectionProvider_;
		private ContextI context_;
		
		public JobCardProjectOnlyCommand(
				CommandI underlyingCommand, 
				JobControlSelectionHandler selectionProvider,
				ContextI context) {
			this.underlyingCommand = underlyingCommand;
			selectionProvider_ = selectionProvider;
			context_ = context;
		}
		
		@Override
		public Status execute() {
			List<JobControlDefinition> jobSelection = selectionProvider_
					.getJobSelection(context_, false);
			
			// A null or empty selection counts as success, so nothing is reported as a failure and
			// nothing runs.
			if (jobSelection == null || jobSelection.isEmpty()) {
				return Status.fromSuccess();
			}

			GDContext gdContext = context_.getInput(GDContext.class);
			// The current project name comes from the GDContext held as an input of the command
			// context.
			if (JobControlUtils.checkIfContainsJobsFromOtherProjects(
					jobSelection, gdContext.getProject())) {
				Window parent = context_.getInput(Window.class);
				int answer = JOptionPane.showConfirmDialog(parent,
						"Are you sure that you want to edit other projects jobs ?",
						"Edit jobs message", JOptionPane.YES_NO_OPTION);
				// NO and closing the dialog (CLOSED_OPTION) both cancel quietly with a success
				// status.
				if (answer != JOptionPane.YES_OPTION) {
					return Status.fromSuccess();
				}
			}
			
			return underlyingCommand.execute();
		}

		@Override
		public boolean isUndoable() {
			// Both methods forward directly, so undo behaviour is whatever the wrapped command
			// provides.
			return underlyingCommand.isUndoable();
		}

		@Override
		public Status undo() {
			return underlyingCommand.undo();
		}
	}

}
