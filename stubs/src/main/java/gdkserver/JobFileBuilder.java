// Stand-in for the maker's gdkserver (not available): builds one job file with the project's own job builder over the stand-in's data, written from the project's jobbuilder (JobCreatorGDK, JobBuilderCSV, JobBuildUtils, JobBuildObject) and the client's job calls.
package gdkserver;

import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildObject;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildStat;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildUtils;
import com.rentatix.geodesk.jobbuilder.commons.JobMediatorI;
import com.rentatix.geodesk.jobbuilder.commons.JobType;
import com.rentatix.geodesk.jobbuilder.datafiller.DataServerAppli;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoder;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderResults;
import com.rentatix.geodesk.jobbuilder.jobcreator.JobCreatorGDK;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds the job file of a Job (process, model name, profile) of a project with the project's
 * JobCreatorGDK: the model is the "path" of the file node of that name under the process node
 * (the node of type "process" whose id_oracle is the job's ident_process), the job is named by
 * JobBuildUtils.buildJobName and written next to the model. The data come from the project's
 * store (StoreDataFiller), maspro sections are checked against the tables (StoreAsproTableHandler).
 */
final class JobFileBuilder {

	private static final Logger LOGGER = Logger.getLogger(JobFileBuilder.class);

	static final String NO_LIST = JobBuildObject.NO_LIST;

	/** What one build gives. */
	static final class Result {
		/** The Job row to record: Ok_Build (job number -3) or Err_Build (-2), or null if the process is unknown. */
		Job job;
		/** The job file (not written for a preview); null if the build failed. */
		File file;
		/** The job text; null if the build failed. */
		String text;
		/** Why the build failed, null if it did not. */
		String error;
		/** What the job builder warned about (unresolved values, maspro warnings). */
		final List<String> warnings = new ArrayList<String>();
		Node process;
		Node model;
		Profil profile;
		File modelFile;

		boolean built() {
			return error == null;
		}
	}

	private final GdkServer _server;
	private final ServerProject _project;
	private final Session _session;

	/** @param session the session the builds run for (user and project of the maspro sessions) */
	JobFileBuilder(GdkServer server, ServerProject project, Session session) {
		_server = server;
		_project = project;
		_session = session;
	}

	// ---------------------------------------------------------------- look-ups (data lock held)

	/** The node of type "process" whose id_oracle is the process ident, or null. */
	static Node processNode(DataStore store, int identProcess) throws ServiceFault {
		return GdService.nodeOfIdOracle(store, "process", "" + identProcess);
	}

	/**
	 * The model of that name in the process: a file node so named under it (not in a sub
	 * process), else one whose path's file name without extension is the name; null if none.
	 */
	static Node modelNode(DataStore store, Node process, String modelName) throws ServiceFault {
		if (process == null || modelName == null) {
			return null;
		}
		List<Node> files = new ArrayList<Node>();
		collectFiles(store, process, files, 0);
		for (Node n : files) {
			if (modelName.equals(n.getName())) {
				return n;
			}
		}
		for (Node n : files) {
			String path = GdService.propertyValue(store, n, "path");
			if (path != null) {
				String name = new File(path).getName();
				int dot = name.lastIndexOf('.');
				if (modelName.equals(dot < 0 ? name : name.substring(0, dot))) {
					return n;
				}
			}
		}
		return null;
	}

	private static void collectFiles(DataStore store, Node node, List<Node> files, int depth) throws ServiceFault {
		if (depth > 100) {
			return;
		}
		for (Node kid : GdService.kidNodes(store, node)) {
			if ("file".equals(kid.getType())) {
				files.add(kid);
			} else if (!"process".equals(kid.getType()) && !"project".equals(kid.getType())) {
				collectFiles(store, kid, files, depth + 1);
			}
		}
	}

	/** The model file of a file node: its "path", relative to the project's home unless absolute; null if none. */
	static File modelFile(ServerProject p, Node model) throws ServiceFault {
		String path = GdService.propertyValue(p.store, model, "path");
		if (path == null || path.trim().isEmpty()) {
			return null;
		}
		return path.startsWith("/") ? new File(path) : new File(p.getHome(), path);
	}

	/** The job file of a recorded Job (next to its model), or null if its model cannot be found. */
	static File jobFile(ServerProject p, Job row) {
		try {
			Node model = modelNode(p.store, processNode(p.store, row.getIdent_process()), row.getModele_name());
			File modelFile = model == null ? null : modelFile(p, model);
			if (modelFile == null || row.getJob_name() == null) {
				return null;
			}
			return new File(modelFile.getAbsoluteFile().getParentFile(), row.getJob_name());
		} catch (ServiceFault e) {
			return null;
		}
	}

	/** Whether a recorded Job is of the same process, model and profile as another. */
	static boolean sameSlot(Job a, Job b) {
		if (a.getIdent_process() != b.getIdent_process() || !String.valueOf(a.getModele_name()).equals(String.valueOf(b.getModele_name()))
				|| a.getIdent_profile() != b.getIdent_profile()) {
			return false;
		}
		return a.getIdent_profile() != 0
				|| String.valueOf(a.getProfile_name() == null ? "" : a.getProfile_name()).equals(b.getProfile_name() == null ? "" : b.getProfile_name());
	}

	/** The next run number of the job's process, model and profile: one more than the highest recorded. */
	static int nextRunNumber(DataStore store, Job job) {
		int max = 0;
		for (Job j : store.all(Job.class)) {
			if (j.getJob_number() != Job.NON_APPLICABLE_NUMBER && sameSlot(j, job)) {
				max = Math.max(max, j.getJob_runnumber());
			}
		}
		return max + 1;
	}

	/**
	 * The latest built Job of the job's process, model and profile (highest run, then ident), of the
	 * job's own run when it has one (a copy of a listed job), or null.
	 */
	static Job latestBuilt(DataStore store, Job job) {
		Job latest = null;
		for (Job j : store.all(Job.class)) {
			if (j.getJob_number() == Job.NON_APPLICABLE_NUMBER || j.getJob_number() == Job.BUILD_ERROR_NUMBER
					|| !sameSlot(j, job) || JobBuildObject.NO_JOB.equals(j.getJob_name())
					|| (job.getJob_runnumber() > 0 && j.getJob_runnumber() != job.getJob_runnumber())) {
				continue;
			}
			if (latest == null || j.getJob_runnumber() > latest.getJob_runnumber()
					|| (j.getJob_runnumber() == latest.getJob_runnumber() && j.getIdent_job() > latest.getIdent_job())) {
				latest = j;
			}
		}
		return latest;
	}

	// ---------------------------------------------------------------- build

	/** What the build reads from the store, read under the data lock. */
	private static final class Data {
		Profil profile;
		List<Register> registers = new ArrayList<Register>();
		List<GValue> values = new ArrayList<GValue>();
		List<Common> commons;
		NodeManager nodes;
		int runNumber;
	}

	/**
	 * Builds the job file of the request (a Job with its process, model name and profile; a run
	 * number of 0 gets the next one). With preview, the text is made but no file written.
	 * Questions and messages of the job builder go to the mediator; its errors come back in the
	 * result.
	 */
	Result build(Job request, String user, boolean preview, JobMediatorI mediator) {
		Result r = new Result();
		Job row = Job.clone(request);
		if (row.getGeodesk_user() == null || row.getGeodesk_user().isEmpty()) {
			row.setGeodesk_user(user);
		}
		r.job = row;
		Data d = new Data();
		synchronized (_server.dataLock) {
			try {
				r.process = processNode(_project.store, request.getIdent_process());
				if (r.process == null) {
					r.job = null;
					r.error = "No process " + request.getIdent_process() + " in project " + _project.getName();
					return r;
				}
				r.model = modelNode(_project.store, r.process, request.getModele_name());
				if (r.model == null) {
					return failed(r, "No model " + request.getModele_name() + " in " + r.process.getName());
				}
				r.modelFile = modelFile(_project, r.model);
				if (r.modelFile == null) {
					return failed(r, "Incomplete sequence: no unix file for model '" + r.model.getName() + "'");
				}
				if (request.getIdent_profile() > 0) {
					d.profile = _project.store.loadObject(new Profil(request.getIdent_profile()));
					if (d.profile == null) {
						return failed(r, "No profile " + request.getIdent_profile() + " (" + request.getProfile_name() + ")");
					}
					r.profile = d.profile;
					row.setProfile_name(d.profile.getName());
					for (Register reg : _project.store.loadKids(new AsproTable(d.profile.getIdent_table()), Register.class,
							"ident_register", null, null)) {
						if (reg.getDescription() == null) {
							reg.setDescription("");
						}
						d.registers.add(reg);
					}
					d.values = _project.store.loadKids(d.profile, GValue.class, null, null, null);
				}
				AsproTable param = GdService.nearestParameterTable(_project, r.model);
				if (param != null) {
					d.commons = _project.store.loadKids(param, Common.class, null, null, null);
				}
				d.nodes = new NodeManager(_project.store.all(Node.class), _project.store.all(Property.class),
						_project.store.all(Link.class));
				d.runNumber = request.getJob_runnumber() != 0 ? request.getJob_runnumber()
						: nextRunNumber(_project.store, request);
			} catch (ServiceFault e) {
				return failed(r, e.getMessage());
			}
		}
		return build(r, row, d, user, preview, mediator);
	}

	private Result build(Result r, Job row, Data d, String user, boolean preview, JobMediatorI mediator) {
		String modelPath = r.modelFile.getPath();
		String modelFileName = r.modelFile.getName();
		int dot = modelFileName.lastIndexOf('.');
		JobType type = JobType.getType(dot < 0 ? null : modelFileName.substring(dot + 1));
		String jobName = JobBuildUtils.buildJobName(row.getModele_name(), d.runNumber, d.profile, JobType.getJobSuffix(type));
		row.setJob_runnumber(d.runNumber);
		row.setJob_name(jobName);
		File jobFile = new File(r.modelFile.getAbsoluteFile().getParentFile(), jobName);
		Collector m = new Collector(mediator);
		if (!JobBuildUtils.checkModel(modelPath, row, m)) {
			return failed(r, m.errors("Invalid model " + modelPath));
		}
		TemplateDecoderResults decoded = new TemplateDecoder(_project.getName(), modelPath, row, m).decodeJobValues();
		if (decoded == null || decoded.getModelBuffer() == null) {
			return failed(r, m.errors("Cannot decode the model " + modelPath));
		}
		Date now = new Date();
		Map<String, String> others = new HashMap<String, String>();
		others.put("DATE", new SimpleDateFormat("yyyy-MM-dd").format(now));
		others.put("HOUR", new SimpleDateFormat("HH:mm").format(now));
		others.put("HEURE", new SimpleDateFormat("HH:mm").format(now));
		others.put("TIME", new SimpleDateFormat("HH:mm:ss").format(now));
		others.put("USER", row.getGeodesk_user());
		others.put("RUN", "" + d.runNumber);
		String modelName = dot < 0 ? modelFileName : modelFileName.substring(0, dot);
		others.put("MODEL", modelName);
		others.put("MODELE", modelName);
		others.put("FILE", jobName);
		others.put("PROJ", _project.getName());
		StoreDataFiller filler = new StoreDataFiller(_server, _project, d.profile, d.registers, d.values, d.commons, d.nodes,
				others);
		String home = System.getProperty("GEODESK_HOME");
		DataServerAppli server = new DataServerAppli("" + _server.getPort(), home == null ? "" : home, _server.getHost());
		JobBuildStat stats = new JobBuildStat();
		stats.setJobType(type);
		stats.setModelPath(modelPath);
		JobCreatorGDK creator = new JobCreatorGDK(decoded, server, filler, new StoreAsproTableHandler.Factory(_server, _session),
				row, m, stats, _project.getName());
		boolean built;
		try {
			built = creator.fill();
		} finally {
			if (creator.getJobFileTemp() != null && !creator.getJobFileTemp().delete()) {
				LOGGER.warn("Cannot remove " + creator.getJobFileTemp());
			}
		}
		if (!built || creator.getJobBuffer() == null) {
			return failed(r, m.errors(stats.getMessage()));
		}
		String text = creator.getJobBuffer().toString();
		if (!stats.getStatus()) {
			r.warnings.add(stats.getMessage());
		}
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			int at = lines[i].indexOf(JobManager.UNRESOLVED);
			if (at >= 0) {
				r.warnings.add(jobName + " line " + (i + 1) + ": " + lines[i].substring(at).split("\\s")[0]);
			}
		}
		if (!preview) {
			try (Writer w = new FileWriter(jobFile)) {
				w.write(text);
			} catch (IOException e) {
				return failed(r, "Cannot write the job file " + jobFile + ": " + e.getMessage());
			}
		}
		JobBuildObject.createJobBuildOk(row);
		row.setStatus_aspro(stats.getAsproStatus());
		row.setJob_start(null);
		row.setJob_end(null);
		r.file = jobFile;
		r.text = text;
		return r;
	}

	private static Result failed(Result r, String error) {
		r.error = error;
		if (r.job != null) {
			JobBuildObject.createJobBuildErr(r.job);
			r.job.setJob_start(null);
			r.job.setJob_end(null);
		}
		return r;
	}

	/** Passes the builder's messages and questions on; keeps its errors for the result. */
	private static final class Collector implements JobMediatorI {

		private final JobMediatorI _to;
		private final List<String> _errors = new ArrayList<String>();

		Collector(JobMediatorI to) {
			_to = to;
		}

		String errors(String last) {
			StringBuilder b = new StringBuilder();
			for (String e : _errors) {
				b.append(e).append("; ");
			}
			return b.append(last == null ? "build failed" : last).toString();
		}

		@Override
		public void message(Job job, String msg) {
			if (_to != null) {
				_to.message(job, msg);
			}
		}

		@Override
		public void errorBuild(Job job, String msg) {
			_errors.add(msg);
		}

		@Override
		public void error(Job job, String msg) {
			_errors.add(msg);
		}

		@Override
		public void listing(Job job, List listFiles) {
			if (_to != null) {
				_to.listing(job, listFiles);
			}
		}

		@Override
		public boolean doContinue(Job job, String questionMsg) {
			return _to != null && _to.doContinue(job, questionMsg);
		}

		@Override
		public boolean isStop() {
			return _to != null && _to.isStop();
		}

		@Override
		public boolean deffered(Job job, String questionMsg) {
			return _to != null && _to.deffered(job, questionMsg);
		}
	}
}
