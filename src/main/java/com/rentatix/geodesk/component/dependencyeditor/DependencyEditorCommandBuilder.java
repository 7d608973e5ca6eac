/*
 * Supplies the "Dependency Editor" command. It is offered when the context has a non-empty
 * selection and a project. Building the command gathers the selected data descriptions, the owning
 * window, the project and the job service from the context. Executing it loads the project's
 * active jobs, maps each selected description to its job, and opens a modeless DependencyEditor
 * over them; the command cannot be undone.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.generic.JobDetailI;
import com.rentatix.geodesk.infra.gen.GdkFileDataDescription;
import com.rentatix.geodesk.services.InfraJobService;
import com.rentatix.geodesk.services.ServiceException;

import java.awt.Window;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class DependencyEditorCommandBuilder extends CommandBuilder {

	public DependencyEditorCommandBuilder() {
		setLabel("Dependency Editor");
		setImage(ImageIconService.getGaiaIcon("relation-Nto1.png").getImage());
		setDescription("Set up job dependencies");
	}

	private static final Logger LOGGER = Logger.getLogger(DependencyEditorCommandBuilder.class);

	@Override
	public CommandI buildCommand(ContextI context) {
		DataDescription[] selection = context.getInput(DataDescription[].class);

		Window container = context.getInput(Window.class);
		Project project = context.getInput(Project.class);
		ServiceManager serviceManager = context.getInput(ServiceManager.class);
		// The job service is looked up by this key and cast, so the service manager must register
		// an InfraJobService under it.
		InfraJobService infraJobService = (InfraJobService) serviceManager.get("INFRAJOBSERVICE");
		return new DependencyEditorCommand(container, selection, project, infraJobService);
	}

	@Override
	public KeyStroke getKeyStroke() {
		// The command has no keyboard shortcut.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isApplicableTo(ContextI context) {
		// Applicability checks the SelectionI input, while buildCommand reads the DataDescription
		// array, which execute checks again for emptiness.
		SelectionI<URI> selection = context.getInput(SelectionI.class);
		if (selection == null || selection.getSelectionCount() == 0)
			return false;
		Project project = context.getInput(Project.class);
		if (project == null)
			return false;

		return true;
	}

	private class DependencyEditorCommand implements CommandI {

		private Window parent_;
		private DataDescription[] selection_;
		private Project project_;
		private InfraJobService service_;

		public DependencyEditorCommand(Window container, DataDescription[] selection, Project project, InfraJobService infraJobService) {
			parent_ = container;
			selection_ = selection;
			project_ = project;
			service_ = infraJobService;
		}

		@Override
		public Status execute() {
			if (selection_ == null || selection_.length == 0) {
				return Status.fromError("Please select some jobs first");
			}

			List<JobDetailI> activeJobs = null;
			String pName = project_.getProjectName();
			try {
				// activeJobs stays null if the call fails; the failure is only logged, and null is
				// passed to the editor as the list of all jobs.
				activeJobs = service_.getActiveJobs(pName);
			} catch (ServiceException e) {
				LOGGER.error("Failed to get active jobs for project " + pName, e);
			}

			List<JobDetailI> selectedJobs = new ArrayList<JobDetailI>();
			for (DataDescription desc : selection_) {
				// Every selected description is cast to GdkFileDataDescription, so a selection
				// holding another type throws here, and a description without a job adds a null
				// entry.
				GdkFileDataDescription pfd = (GdkFileDataDescription) desc;
				selectedJobs.add(pfd.getJob());
			}

			DependencyEditor e = new DependencyEditor(project_.getProjectName(), activeJobs, selectedJobs, service_);
			// Success is returned right after the dialog is shown, since it is modeless; the edits
			// are sent later by the editor.
			e.showDialog(parent_);

			return Status.fromSuccess();
		}

		@Override
		public boolean isUndoable() {
			return false;
		}

		@Override
		public Status undo() {
			// Undo always fails, matching isUndoable returning false.
			return Status.fromError("Undo not implemented");
		}

	}
}
