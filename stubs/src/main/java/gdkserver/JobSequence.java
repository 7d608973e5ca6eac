// Stand-in for the maker's gdkserver (not available): one job sequence of the stand-in (build, run, preview), written from the client's calls in this project (JobService, JobSequenceController, JobSubmitCtrl, RunJobsAction, prodboard MessagingHandler).
package gdkserver;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.jobbuilder.commons.JobMediatorI;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A job sequence: its jobs are handled one after the other on a thread of their own, and every
 * step is told to the sessions subscribed to JOB_MESSAGE whose filter matches the parameters
 * "user", "project" (and "jobSequenceId"); each message has a "type" and a "content":
 * <ul>
 * <li>message: a step done (job built, job submitted...);</li>
 * <li>ErrorBuild: a job could not be built;</li>
 * <li>ErrorJob: a job could not be submitted (or has no built job to run);</li>
 * <li>deffered: a built job holds unresolved values: the user data is the list of that Job;
 * the sequence waits (Resume submits it, Stop ends the sequence);</li>
 * <li>continue: the job builder asks whether to go on; the sequence waits (Resume: yes, Stop: no);</li>
 * <li>end (endPreview for a preview, with "jobName" and "preview", the path and the text of the
 * job previewed): the sequence is over.</li>
 * </ul>
 * A job's successors in the flow (submit_next, submit_wait and to2_next links from its model) are
 * built and run after it, for the same profile; those of a submit_wait or to2_next link wait in
 * the job manager for the job to succeed. Between two jobs the sequence stops if asked and waits
 * while suspended.
 */
final class JobSequence implements Runnable, JobMediatorI {

	private static final Logger LOGGER = Logger.getLogger(JobSequence.class);

	/**
	 * The client learns the sequence id from the reply of its call: the first message waits that
	 * long, so that it cannot come before.
	 */
	private static final long START_DELAY_MS = 200;

	enum Kind {
		/** Build the jobs (BUILDJOB, RUNJOB without RUN). */
		BUILD,
		/** Build and submit (RUNJOB with RUN, RUNTO2 without RERUN). */
		RUN,
		/** Submit the last built job of each (RUNLASTJOB, RUNTO2 with RERUN). */
		RUN_LAST,
		/** Build without writing the job file (PREVIEWJOB). */
		PREVIEW
	}

	final String id;
	private final GdkServer _server;
	private final ServerProject _project;
	private final String _user;
	private final Kind _kind;
	private final List<Job> _jobs;
	private final String _command;
	private final String _submitStatus;
	private final boolean _keepRunNumbers;
	private final JobFileBuilder _builder;
	private final Runnable _onEnd;

	private boolean _suspended;
	private boolean _stopped;
	private String _stoppedBy;
	private boolean _ended;

	private int _built;
	private int _submitted;
	private int _errors;
	private String _previewName;
	private String _previewText;

	/**
	 * @param command the submission command (null: each model's "command" property)
	 * @param submitStatus the Geodesk status of the jobs submitted ("Sub", "Sub_TO2")
	 * @param keepRunNumbers whether a job's own run number is kept (BUILDJOB) rather than the next one taken
	 * @param onEnd run when the sequence is over
	 */
	JobSequence(String id, GdkServer server, ServerProject project, Session session, String user, Kind kind, List<Job> jobs,
			String command, String submitStatus, boolean keepRunNumbers, Runnable onEnd) {
		this.id = id;
		_server = server;
		_project = project;
		_user = user;
		_kind = kind;
		_jobs = jobs;
		_command = command == null || command.trim().isEmpty() ? null : command;
		_submitStatus = submitStatus;
		_keepRunNumbers = keepRunNumbers;
		_builder = new JobFileBuilder(server, project, session);
		_onEnd = onEnd;
	}

	void start() {
		Thread t = new Thread(this, "gdkserver-jobsequence-" + id);
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- control

	synchronized void stop(String by) {
		if (_ended) {
			return;
		}
		_stopped = true;
		_stoppedBy = by;
		_suspended = false;
		notifyAll();
	}

	synchronized void suspend(String by) {
		if (_ended || _stopped || _suspended) {
			return;
		}
		_suspended = true;
		publish("message", "Job sequence " + id + " suspended by " + by, null, null);
	}

	synchronized void resume(String by) {
		if (_ended || !_suspended) {
			return;
		}
		_suspended = false;
		notifyAll();
		publish("message", "Job sequence " + id + " resumed by " + by, null, null);
	}

	/** Waits while suspended; true if the sequence goes on, false if it was stopped. */
	private synchronized boolean checkpoint() {
		while (_suspended && !_stopped) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				_stopped = true;
			}
		}
		return !_stopped;
	}

	// ---------------------------------------------------------------- JobMediatorI (the job builder's questions)

	@Override
	public void message(Job job, String msg) {
		publish("message", msg, null, null);
	}

	@Override
	public void errorBuild(Job job, String msg) {
		_errors++;
		publish("ErrorBuild", msg, null, null);
	}

	@Override
	public void error(Job job, String msg) {
		_errors++;
		publish("ErrorJob", msg, null, null);
	}

	@Override
	public void listing(Job job, List listFiles) {
		publish("message", (job == null ? "" : job.getJob_name() + ": ") + listFiles, null, null);
	}

	/** Asks the user ("continue"), waits: Resume answers yes, Stop no. */
	@Override
	public boolean doContinue(Job job, String questionMsg) {
		synchronized (this) {
			if (_stopped) {
				return false;
			}
			_suspended = true;
		}
		publish("continue", questionMsg + " (Resume to go on, Stop to end the sequence)", null, null);
		return checkpoint();
	}

	@Override
	public synchronized boolean isStop() {
		return _stopped;
	}

	/**
	 * Holds the job for the user to look at ("deffered", with the job): true if the sequence was
	 * stopped meanwhile (the job stays deferred), false when resumed.
	 */
	@Override
	public boolean deffered(Job job, String questionMsg) {
		synchronized (this) {
			if (_stopped) {
				return true;
			}
			_suspended = true;
		}
		List<Job> jobs = new ArrayList<Job>();
		jobs.add(job);
		publish("deffered", questionMsg, jobs, null);
		return !checkpoint();
	}

	// ---------------------------------------------------------------- the sequence

	@Override
	public void run() {
		try {
			Thread.sleep(START_DELAY_MS);
			publish("message", "Job sequence " + id + ": " + _jobs.size() + " job(s) to " + what() + " in project "
					+ _project.getName(), null, null);
			for (Job job : _jobs) {
				if (!checkpoint()) {
					break;
				}
				handle(job, new HashSet<Integer>(), null);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			LOGGER.error("Job sequence " + id + " failed", e);
			_errors++;
			publish("ErrorJob", "Job sequence " + id + " failed: " + e, null, null);
		} finally {
			end();
		}
	}

	private String what() {
		switch (_kind) {
		case BUILD:
			return "build";
		case RUN:
			return "build and submit";
		case RUN_LAST:
			return "submit";
		default:
			return "preview";
		}
	}

	private void end() {
		synchronized (this) {
			_ended = true;
		}
		StringBuilder b = new StringBuilder();
		b.append(_stopped ? "Job sequence " + id + " stopped by " + _stoppedBy : "End of job sequence " + id).append(": ");
		b.append(_built).append(" job(s) built, ").append(_submitted).append(" submitted, ").append(_errors).append(" error(s)");
		if (_kind == Kind.PREVIEW) {
			Map<String, Object> extra = new HashMap<String, Object>();
			if (_previewName != null) {
				extra.put("jobName", _previewName);
				extra.put("preview", _previewText);
			}
			publish("endPreview", b.toString(), null, extra);
		} else {
			publish("end", b.toString(), null, null);
		}
		if (_onEnd != null) {
			_onEnd.run();
		}
	}

	/**
	 * Handles one job (a request, or a successor of the job whose VPM number is parent) and its
	 * successors. visited holds the models handled in this chain.
	 */
	private void handle(Job request, Set<Integer> visited, Integer parent) {
		if (_kind == Kind.PREVIEW) {
			preview(request);
			return;
		}
		JobFileBuilder.Result built;
		if (_kind == Kind.RUN_LAST) {
			built = lastBuilt(request);
			if (built == null) {
				return;
			}
		} else {
			Job req = Job.clone(request);
			req.setIdent_job(0);
			if (!_keepRunNumbers) {
				req.setJob_runnumber(0);
			}
			built = build(req);
			if (built == null || !built.built()) {
				return;
			}
		}
		visited.add(Integer.valueOf(built.model.getId()));
		VPMJob submitted = null;
		if (_kind != Kind.BUILD) {
			if (!built.warnings.isEmpty() && deffered(built.job, "Job " + built.job.getJob_name() + " has unresolved values: "
					+ built.warnings + ". Check it, then Resume to submit it or Stop to end the sequence.")) {
				return;
			}
			if (!checkpoint()) {
				return;
			}
			submitted = submit(built, parent);
			if (submitted == null) {
				return;
			}
		}
		for (Successor s : successors(built.model)) {
			if (visited.contains(Integer.valueOf(s.model.getId())) || !checkpoint()) {
				continue;
			}
			Job next = Job.clone(request);
			next.setIdent_job(0);
			next.setModele_name(s.model.getName());
			next.setJob_runnumber(0);
			next.setJob_name(null);
			publish("message", "Next in the flow (" + s.type + "): " + s.model.getName(), null, null);
			handle(next, visited, s.waits && submitted != null ? Integer.valueOf(submitted.getJob()) : null);
		}
	}

	/**
	 * Builds a job, records its row and says so; null if nothing could be recorded. A job of a run
	 * number below 0 (the client's maspro re-run) is no run of its profile: its row is not recorded.
	 */
	private JobFileBuilder.Result build(Job req) {
		publish("message", "Building the job of model " + req.getModele_name() + profileText(req), null, null);
		JobFileBuilder.Result r = _builder.build(req, _user, false, this);
		if (r.job == null) {
			errorBuild(req, "Cannot build the job of model " + req.getModele_name() + profileText(req) + ": " + r.error);
			return null;
		}
		if (r.job.getJob_runnumber() >= 0) {
			r.job = record(r.job);
		}
		if (!r.built()) {
			errorBuild(r.job, "Cannot build the job of model " + req.getModele_name() + profileText(req) + ": " + r.error);
			return r;
		}
		_built++;
		publish("message", "Job " + r.job.getJob_name() + " built (run " + r.job.getJob_runnumber() + ")", null, null);
		for (String w : r.warnings) {
			publish("message", "Warning: " + w, null, null);
		}
		WorkflowDataHook.jobBuilt(_user, _project.getName(), r.model, r.modelFile.getPath(), r.profile, r.job.getJob_name());
		return r;
	}

	private void preview(Job request) {
		Job req = Job.clone(request);
		req.setIdent_job(0);
		req.setJob_runnumber(0);
		publish("message", "Preview of the job of model " + req.getModele_name() + profileText(req), null, null);
		JobFileBuilder.Result r = _builder.build(req, _user, true, this);
		if (!r.built()) {
			errorBuild(req, "Cannot build the job of model " + req.getModele_name() + profileText(req) + ": " + r.error);
			return;
		}
		_built++;
		for (String w : r.warnings) {
			publish("message", "Warning: " + w, null, null);
		}
		_previewName = r.file.getPath();
		_previewText = r.text;
	}

	/** The last built job of the request's slot (or the request itself if recorded), its file checked; null after an error. */
	private JobFileBuilder.Result lastBuilt(Job request) {
		JobFileBuilder.Result r = new JobFileBuilder.Result();
		synchronized (_server.dataLock) {
			Job row = null;
			if (request.getIdent_job() > 0) {
				Job key = new Job();
				key.setIdent_job(request.getIdent_job());
				row = _project.store.loadObject(key);
			}
			if (row == null) {
				row = JobFileBuilder.latestBuilt(_project.store, request);
			}
			if (row == null) {
				error(request, "No job built for model " + request.getModele_name() + profileText(request) + ": build it first");
				return null;
			}
			try {
				r.process = JobFileBuilder.processNode(_project.store, row.getIdent_process());
				r.model = JobFileBuilder.modelNode(_project.store, r.process, row.getModele_name());
				r.modelFile = r.model == null ? null : JobFileBuilder.modelFile(_project, r.model);
			} catch (ServiceFault e) {
				r.model = null;
			}
			if (r.model == null || r.modelFile == null) {
				error(row, "No model " + row.getModele_name() + " with a unix file for job " + row.getJob_name());
				return null;
			}
			r.file = JobFileBuilder.jobFile(_project, row);
			r.job = row;
		}
		if (r.file == null || !r.file.isFile()) {
			error(r.job, "The job file " + (r.file == null ? r.job.getJob_name() : r.file.getPath()) + " does not exist: build it first");
			return null;
		}
		publish("message", "Last job of model " + r.job.getModele_name() + profileText(r.job) + ": " + r.job.getJob_name()
				+ " (run " + r.job.getJob_runnumber() + ")", null, null);
		return r;
	}

	/** Hands a built job to the job manager and records it submitted; null after an error. */
	private VPMJob submit(JobFileBuilder.Result r, Integer parent) {
		String command = _command;
		if (command == null) {
			synchronized (_server.dataLock) {
				try {
					command = GdService.propertyValue(_project.store, r.model, "command");
				} catch (ServiceFault e) {
					command = null;
				}
			}
		}
		if (command == null || command.trim().isEmpty()) {
			error(r.job, "Incomplete sequence: missing submission command for model '" + r.model.getName() + "'");
			return null;
		}
		VPMJob v;
		Job row = r.job;
		synchronized (_server.dataLock) {
			try {
				v = _server.jobs().submit(_project, r.file, command, _user);
				if (parent != null) {
					_server.jobs().addParents(v.getJob(), Collections.singletonList(parent));
				}
			} catch (ServiceFault e) {
				row.setJob_number(Job.SUB_ERROR_NUMBER);
				row.setStatus_exec("Err_Sub");
				record(row);
				error(row, "Cannot submit the job " + row.getJob_name() + ": " + e.getMessage());
				return null;
			}
			row.setJob_number(v.getJob());
			row.setStatus_exec(_submitStatus);
			row.setJob_start(v.getSubmitted());
			row.setJob_end(null);
			row.setList_name(JobFileBuilder.NO_LIST);
			row.setGeodesk_user(_user);
			r.job = record(row);
		}
		_submitted++;
		publish("message", "Job " + row.getJob_name() + " submitted: job " + v.getJob() + " in queue " + v.getQueue() + " ("
				+ v.getStatus() + (parent == null ? "" : ", after job " + parent) + ")", null, null);
		WorkflowDataHook.jobSubmitted(_user, _project.getName(), r.model, r.job);
		return v;
	}

	/** Inserts the row (no ident yet) or updates it, and pushes the change. */
	private Job record(Job row) {
		synchronized (_server.dataLock) {
			try {
				String token;
				List<Object> stored;
				if (row.getIdent_job() > 0 && _project.store.findRow(row) != null) {
					token = "UPDATE_DATA";
					stored = _project.store.update(Collections.singletonList(row));
				} else {
					token = "INSERT_DATA";
					row.setIdent_job(0);
					stored = _project.store.insert(Collections.singletonList(row));
				}
				_server.sessions.pushData(token, _project.getName(), _user, stored);
				WorkflowDataHook.dataUpdated(_user, _project.getName(), token, stored);
				return (Job) stored.get(0);
			} catch (ServiceFault e) {
				LOGGER.error("Cannot record the job " + row.getJob_name(), e);
				return row;
			}
		}
	}

	/** A model that follows another in the flow. */
	private static final class Successor {
		final Node model;
		final String type;
		final boolean waits;

		Successor(Node model, String type) {
			this.model = model;
			this.type = type;
			this.waits = !"submit_next".equals(type);
		}
	}

	private List<Successor> successors(Node model) {
		List<Successor> l = new ArrayList<Successor>();
		synchronized (_server.dataLock) {
			for (Link link : _project.store.all(Link.class)) {
				String t = link.getType();
				if (link.getFromId() != model.getId()
						|| !("submit_next".equals(t) || "submit_wait".equals(t) || "to2_next".equals(t))) {
					continue;
				}
				Node to = GdService.node(_project.store, link.getToId());
				if (to != null && "file".equals(to.getType())) {
					l.add(new Successor(to, t));
				}
			}
		}
		return l;
	}

	private static String profileText(Job j) {
		return j.getIdent_profile() > 0 || (j.getProfile_name() != null && !j.getProfile_name().isEmpty())
				? ", profile " + j.getProfile_name() : "";
	}

	/** Sends a JOB_MESSAGE of this sequence to the subscribed sessions. */
	private void publish(String type, String content, Object userData, Map<String, Object> extra) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("content", content);
		params.put("jobSequenceId", id);
		params.put("user", _user);
		params.put("project", _project.getName());
		if (extra != null) {
			params.putAll(extra);
		}
		LOGGER.info("JOB_MESSAGE " + id + " " + type + ": " + content);
		_server.sessions.publish(new Message("JOB_MESSAGE", params, userData), null);
	}
}
