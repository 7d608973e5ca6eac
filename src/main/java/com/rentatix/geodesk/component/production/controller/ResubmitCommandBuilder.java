/*
 * Builds a command that resubmits the job of the first selected file, reusing the parameters of
 * its latest VPM run. The selected URIs become canonical file paths, and the first path is handed
 * to the inner command. That command finds the latest VPM job for the path, refuses unless it is
 * the last one, and builds a vsubmit cs command line from it. A system property, read once when
 * the class loads, chooses between two outcomes: open the job submission window prefilled from the
 * matching stored Geodesk job, or run the command line directly as an external process.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.application.console.ProcessExec;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.jobsubmit.JobSubmitComponent;
import com.rentatix.geodesk.component.production.model.VPMResubmit;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ResubmitCommandBuilder extends CommandBuilder {

    private final static Logger LOGGER = Logger.getLogger(ResubmitCommandBuilder.class);

	/**
	 * Overwritten by each buildCommand call; the inner command keeps its own copy, so a later
	 * build leaves an already built command unchanged.
	 */
	private String jobPath_;

	/**
	 * An absent property counts as "enable"; any other value sends resubmission through direct
	 * process execution.
	 */
	private static final boolean GEODESK_SERVER_RESUBMISSION = System.getProperty("geodesk.server.resubmit", "enable").equals("enable");

	public ResubmitCommandBuilder() {
		init();
	}

	@Override
	public boolean isApplicableTo(ContextI context) {
		// Always false, so an applicability check never selects this builder.
		return false;
	}

	/**
	 * Each URI goes through its public URI path to a canonical file path. A URI whose canonical
	 * path cannot be resolved is logged and dropped, so the list can be shorter than the input and
	 * index 0 need not come from the first URI.
	 */
	private List<String> getPaths(final List<URI> uris) {
		final List<String> paths = new ArrayList<String>(uris.size());
		for (final URI uri : uris) {
			final String path = IOBuilder.instance().getPublicURI(uri).getPath();
			final File f = new File(path);
			try {
				paths.add(f.getCanonicalPath());
			} catch (final IOException e) {
				LOGGER.error("Cannot resolve canonical path for: " + path, e);
			}
		}
		return paths;
	}

	@Override
	public CommandI buildCommand(final ContextI context) {
		Window container = context.getInput(Window.class);
		// The job resubmitted is the first selected file.
		SelectionI<URI> selection = (SelectionI<URI>) context.getInput(SelectionI.class);
		List<String> paths = getPaths(selection.getMultipleSelection());
		// An empty path list gives a null job path, which the command passes unchanged to
		// getJobName.
		jobPath_ = paths.isEmpty() ? null : paths.get(0);

		GDContext ctx = context.getInput(GDContext.class);
		return new ResubmitCommand(container, jobPath_, ctx);
	}

	@Override
	public KeyStroke getKeyStroke() {

		return null;
	}

	public void init() {

		setLabel("Resubmit ");
		setDescription("Permit to resubmit a job with the same vsubmit parameter as the last one: using vsubmit cs");
	}

	/**
	 * A non-static inner class that holds the window, path and context captured when the command
	 * was built.
	 */
	private class ResubmitCommand implements CommandI {

		private Window parent_;
		private String jobPath_;
		private GDContext gdContext_;

		public ResubmitCommand(final Window container, String jobPath, GDContext ctx) {
			super();
			parent_ = container;
			jobPath_ = jobPath;
			gdContext_ = ctx;
		}

		/**
		 * Returns an error when no VPM job exists. When the job is not the last one, it shows a
		 * dialog and returns a working status. It also returns an error when the server branch
		 * finds no stored job or process execution fails, and success otherwise.
		 */
		public Status execute() {
			VPMResubmit vpmMgr = new VPMResubmit(gdContext_);
			String jobName_ = vpmMgr.getJobName(jobPath_);
			VPMJob vpmJob = vpmMgr.getLatestVPMJobFromJobName(jobName_);

			if (vpmJob == null)
				return Status.fromError("job don't exist");
			// verifier si c'est le dernier job: si oui resubmitter sinon message
			// d'erreur.
			boolean isLast = vpmMgr.islastJob(vpmJob);
			if (!isLast) {

				JOptionPane.showMessageDialog(this.parent_, "You can resubmit only the last job");

				// A working status, not an error, follows the refusal dialog.
				return Status.fromWorking();
			}
			int vpmJobNumber = vpmJob.getJobNumber();
			// Looked up before the branch, but only the server branch uses the result.
			Job job = getLastGeodeskJob(vpmJobNumber, jobPath_);
			String vsubmitCS = vpmMgr.buildSubmitCS(vpmJob);
			if (GEODESK_SERVER_RESUBMISSION) {
				if (job == null) {
					LOGGER.error("probleme to get last geodesk job");
					return Status.fromError("probleme to get last geodesk job");
				}
				// Success in this branch means the prefilled submission window was opened.
				submitFromGeodesk(job, jobPath_, vsubmitCS);
			} else {
				// A ProcessExec from the context is used when present, otherwise a new one.
				ProcessExec processExec = gdContext_.getInput(ProcessExec.class);
				if (processExec == null)
					processExec = new ProcessExec();
				try {
					LOGGER.debug("Vsubmit command: " + vsubmitCS);
					processExec.executeCommand(vsubmitCS);
				} catch (IOException ex) {
					LOGGER.error("submitJobs with command: " + vsubmitCS, ex);
					return Status.fromError("vsubmit cs error " + vsubmitCS);
				}
			}
			return Status.fromSuccess();

		}

		public boolean isUndoable() {
			return false;
		}

		public Status undo() {
			return Status.fromError("Undo not implemented");
		}

		/**
		 * Loads stored jobs that match the file name (the text after the last separator) and the
		 * job number. No match gives null, and one match is returned as is. With several matches,
		 * the job whose process id equals the id of the process node found from the folder path is
		 * returned, and null if none does. For /data/p1/job7 with / as separator, the job name is
		 * job7 and the folder path is the text before the first separator.
		 */
		public Job getLastGeodeskJob(int jobNumber, String jobPath) {
			String jobName = StringUtils.substringAfterLast(jobPath, java.io.File.separator);
			ServiceManager serviceManager = gdContext_.getInput(ServiceManager.class);
			DataServiceI dataservice = (DataServiceI) serviceManager.get("DATA");
			Filter<Job> filter = new Filter(Job.class);
			filter.where("job_name", jobName);
			// The job number is passed to the filter as text, e.g. 42 becomes "42".
			filter.where("job_number", jobNumber + "");

			List<Job> jobs = dataservice.load(Job.class, filter);
			if (jobs == null || jobs.size() == 0)
				return null;
			if (jobs.size() == 1)
				return jobs.get(0);
			String folderPath = StringUtils.substringBefore(jobPath, File.separator);
			Node process = getGeodeskProcessFromPath(gdContext_, folderPath, jobPath);
			if (process == null)
				return null;
			// A process without an id maps to 0, so only jobs whose process id is 0 can match it.
			int idProcRef = ((ProjectData) gdContext_.getInput(DataModelManager.class).getDataModel("PROJECT")).getProcessId(process).or(0);
			for (int i = 0; i < jobs.size(); i++) {
				Job job = jobs.get(i);
				int idProc = job.getIdent_process();
				if (idProc == idProcRef)
					return job;
			}
			return null;
		}

		/**
		 * Scans the "process" kids of the project node with id 1 and returns the first one whose
		 * "path" property value ends folderPath. Nodes without a path property are skipped. Any
		 * exception is logged and gives null.
		 */
		public Node getGeodeskProcessFromPath(ContextI context, String folderPath, String jobPath) {
			try {
				Node process = null;
				// Only the id is set on this node; it serves as the parent key for
				// getAllKidsByType.
				Node project = new Node();
				project.setId(1);
				DataModelManager modelManager = context.getInput(DataModelManager.class);
				ProjectData projData = (ProjectData) modelManager.getDataModel("PROJECT");
				List<Node> allProcess = projData.getNodeManager().getAllKidsByType(project, "process");
				for (Node file : allProcess) {
					Property path = projData.getNodeManager().getProperty(file, "path");
					if (path == null)
						continue;

					String pathValue = path.getValue();

					// The first match in node order wins.
					if (folderPath.endsWith(pathValue)) {
						process = file;
						break;
					}
				}

				return process;
			} catch (Exception ex) {
				LOGGER.error("getGeodeskNodeFromModelPath", ex);
			}
			return null;
		}

		/**
		 * Clones the stored job and wraps the clone in a one-entry map keyed by its model name. It
		 * finds the process node from the original job's process id and opens a JobSubmitComponent
		 * prefilled with the path, the "thisJob" tag and the command.
		 */
		public void submitFromGeodesk(Job job, String jobPath, String submitCommand) {

			Job jobClone = Job.clone(job);
			// The clone gets ident -1 in place of the stored job's id, and the current OS user as
			// its Geodesk user.
			jobClone.setIdent_job(-1);
			jobClone.setGeodesk_user(System.getProperty("user.name"));
			String modelName = jobClone.getModele_name();
			ArrayList<Job> jobs = new ArrayList<Job>();
			jobs.add(jobClone);

			HashMap<String, ArrayList<Job>> jobsForModel = new HashMap<String, ArrayList<Job>>();
			jobsForModel.put(modelName, jobs);
			DataModelManager modelManager = gdContext_.getInput(DataModelManager.class);
			ProjectData projData = (ProjectData) modelManager.getDataModel("PROJECT");
			Node process = projData.getNodeFromIdOracle(job.getIdent_process(), "process");
			JobSubmitComponent comp = new JobSubmitComponent(gdContext_);
			// On remplit tous les champs :

			comp.initJobVariables(process, jobPath, "thisJob", true, submitCommand, jobsForModel,
					null);

			// On affiche la fenetre d'envoi :
			comp.setVisible(true);
		}
	}

}
