// Stand-in for the maker's gdkserver (not available): the plain in-process job manager (VPM) of the stand-in, written from the client's calls in this project (VPMData, queues, dependencyeditor, jobcard, JobManagerModel, JobVPMModel).
package gdkserver;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.infra.gen.JobID;
import com.rentatix.geodesk.util.JobState;
import com.rentatix.geodesk.vpmdata.VPMJob;
import com.rentatix.geodesk.vpmdata.VPMJobDep;
import com.rentatix.geodesk.vpmdata.VPMMachine;
import com.rentatix.geodesk.vpmdata.VPMProject;
import com.rentatix.geodesk.vpmdata.VPMQueue;
import com.rentatix.geodesk.vpmdata.VPMSites;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * A plain job manager: no cluster, the jobs are records. Its queues, machines and sites come from
 * $GEODESK_HOME/server/conf/jobmanager.conf (see that file; without it one local queue "default"
 * on the machine "localhost"), and are stored as VPMQueue, VPMMachine and VPMSites rows of the
 * shared store, each project getting a VPMProject row. What is submitted becomes a VPMJob row
 * (and VPMJobDep rows for its dependencies); a timer moves each job from "submitted" (or "held")
 * to "running" once its queue is running, has room and its parents are done, then to "success"
 * or "failed": a job succeeds when its job file can be read and holds no unresolved value (a
 * "WARNING_WARNING---" marker of the job builder). The job's list file is written next to its job
 * file (X.&lt;job&gt;.list for X.job files, X_v&lt;version&gt;.list otherwise). The Job rows of
 * the project that carry the job number follow: Ok_Exec or Err_Exec at the end. Settings can be
 * overridden by system properties "gdkserver.jobmanager.&lt;key&gt;" (e.g. running.seconds).
 * Callers hold the server's data lock.
 */
final class JobManager {

	private static final Logger LOGGER = Logger.getLogger(JobManager.class);

	static final String SUBMITTED = "submitted";
	static final String RUNNING = "running";
	static final String HELD = "held";
	static final String SUCCESS = "success";
	static final String FAILED = "failed";
	static final String ABORTING = "aborting";
	static final String ABORTED = "aborted";
	static final String CANCELLED = "cancelled";
	static final String LOST = "lost";

	/** Statuses of a job not finished. */
	static final List<String> ACTIVE = Arrays.asList(SUBMITTED, HELD, RUNNING, ABORTING);

	/** The marker the job builder leaves for a value it could not find. */
	static final String UNRESOLVED = "WARNING_WARNING---";

	private static final String QUEUE_RUNNING = "running";

	private final GdkServer _server;
	private final Properties _settings = new Properties();
	private final long _submittedMillis;
	private final long _runningMillis;
	private final String _defaultQueue;
	private final String _datahost;
	private final String _filehost;
	private final ScheduledExecutorService _timer;
	/** The last job number given (numbers are not given again, even after a job is deleted). */
	private int _lastNumber;
	/** Next remote job number of each remote site. */
	private final Map<Integer, Integer> _remoteNumbers = new HashMap<Integer, Integer>();

	JobManager(GdkServer server) {
		_server = server;
		String home = System.getProperty("GEODESK_HOME");
		File conf = home == null ? null : new File(home, "server" + File.separator + "conf" + File.separator + "jobmanager.conf");
		if (conf != null && conf.isFile()) {
			try (Reader in = new InputStreamReader(new FileInputStream(conf), StandardCharsets.UTF_8)) {
				_settings.load(in);
				LOGGER.info("Job manager settings from " + conf);
			} catch (IOException e) {
				LOGGER.error("Cannot read " + conf + ": default settings", e);
				_settings.clear();
			}
		}
		_submittedMillis = (long) (Double.parseDouble(setting("submitted.seconds", "2")) * 1000);
		_runningMillis = (long) (Double.parseDouble(setting("running.seconds", "5")) * 1000);
		long tick = Long.parseLong(setting("tick.millis", "500"));
		_datahost = setting("default.datahost", "uds");
		_filehost = setting("default.filehost", "localhost");
		synchronized (_server.dataLock) {
			_defaultQueue = createInfrastructure();
		}
		_timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "gdkserver-jobmanager");
				t.setDaemon(true);
				return t;
			}
		});
		_timer.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				try {
					tick();
				} catch (RuntimeException e) {
					LOGGER.error("Job manager tick failed", e);
				}
			}
		}, tick, tick, TimeUnit.MILLISECONDS);
	}

	private String setting(String key, String def) {
		String v = System.getProperty("gdkserver.jobmanager." + key);
		if (v == null) {
			v = _settings.getProperty(key);
		}
		return v == null || v.trim().isEmpty() ? def : v.trim();
	}

	void stop() {
		_timer.shutdownNow();
	}

	// ---------------------------------------------------------------- infrastructure

	/** Stores the sites, machines and queues of the settings; returns the default queue. */
	private String createInfrastructure() {
		List<Object> rows = new ArrayList<Object>();
		for (String key : sortedKeys("site.")) {
			VPMSites s = new VPMSites();
			int id = Integer.parseInt(key.substring("site.".length()).trim());
			s.setId(id);
			s.setSite(id);
			s.setName(_settings.getProperty(key).trim());
			rows.add(s);
			_remoteNumbers.put(Integer.valueOf(id), Integer.valueOf(1));
		}
		List<String> machines = sortedKeys("machine.");
		if (machines.isEmpty()) {
			rows.add(machine("localhost", "T", null));
		}
		for (String key : machines) {
			String[] v = _settings.getProperty(key).split(",");
			rows.add(machine(key.substring("machine.".length()), v[0].trim(), v.length > 1 ? v[1].trim() : null));
		}
		List<String> queueNames = new ArrayList<String>();
		for (String key : sortedKeys("queue.")) {
			String rest = key.substring("queue.".length());
			int dot = rest.indexOf('.');
			String name = dot < 0 ? rest : rest.substring(0, dot);
			if (!queueNames.contains(name)) {
				queueNames.add(name);
			}
		}
		if (queueNames.isEmpty()) {
			queueNames.add("default");
		}
		for (String name : queueNames) {
			VPMQueue q = new VPMQueue();
			q.setName(name);
			q.setQueue(name);
			q.setQueue_type(setting("queue." + name + ".type", "job"));
			q.setVpm(setting("queue." + name + ".vpm", "T"));
			q.setStatus(setting("queue." + name + ".status", QUEUE_RUNNING));
			q.setRun_limit(Integer.parseInt(setting("queue." + name + ".run_limit", "0")));
			q.setSiteid(Integer.parseInt(setting("queue." + name + ".site", "0")));
			String exechost = setting("queue." + name + ".exechost", machines.isEmpty() ? "localhost" : null);
			q.setExechost(exechost);
			q.setRemote_exechost(setting("queue." + name + ".remote_exechost", null));
			q.setParentpool(setting("queue." + name + ".parentpool", null));
			q.setMonopool(setting("queue." + name + ".monopool", null));
			q.setAuto_release(setting("queue." + name + ".auto_release", "F"));
			rows.add(q);
		}
		try {
			_server.shared.insert(rows);
		} catch (ServiceFault e) {
			throw new IllegalStateException("Cannot store the job manager settings: " + e.getMessage(), e);
		}
		String def = setting("default.queue", queueNames.get(0));
		LOGGER.info("Job manager: queues " + queueNames + " (default " + def + "), machines "
				+ (machines.isEmpty() ? "[localhost]" : machines));
		return def;
	}

	private static VPMMachine machine(String name, String inService, String decommissioned) {
		VPMMachine m = new VPMMachine();
		m.setName(name);
		m.setMachine(name);
		m.setIn_service(inService);
		m.setDecommissioned(decommissioned == null || decommissioned.isEmpty() ? null : decommissioned);
		return m;
	}

	private List<String> sortedKeys(String prefix) {
		List<String> keys = new ArrayList<String>();
		for (String k : _settings.stringPropertyNames()) {
			if (k.startsWith(prefix)) {
				keys.add(k);
			}
		}
		Collections.sort(keys);
		return keys;
	}

	/** The VPMProject row of a project served (added with the project). */
	void projectAdded(ServerProject p) {
		VPMProject vp = new VPMProject();
		vp.setProject(p.getName());
		vp.setDatahost(_datahost);
		vp.setFilehost(_filehost);
		vp.setDefaultqueuename(_defaultQueue);
		vp.setCentre(setting("default.centre", null));
		vp.setClient_name(setting("default.client", null));
		vp.setTl_version(setting("default.tl_version", null));
		try {
			_server.shared.insert(Collections.singletonList(vp));
		} catch (ServiceFault e) {
			LOGGER.error("Cannot store the job manager project " + p.getName(), e);
		}
	}

	VPMProject vpmProject(String project) {
		for (VPMProject vp : _server.shared.all(VPMProject.class)) {
			if (project.equals(vp.getProject())) {
				return vp;
			}
		}
		return null;
	}

	VPMQueue queue(String name) {
		for (VPMQueue q : _server.shared.all(VPMQueue.class)) {
			if (q.getName().equals(name)) {
				return q;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- submission

	/**
	 * Replaces the placeholders of a submission command for a job file of a project: %p project,
	 * %dh datahost, %db infra database (the project's name), %fh file host, %f the job file,
	 * %vpm_opt and %jn (a job already known by name gets "ej" and its number, another "ie" and
	 * nothing).
	 */
	String substitute(String command, ServerProject p, File jobFile) {
		VPMProject vp = vpmProject(p.getName());
		VPMJob known = latestByName(p.getName(), vpmName(jobFile.getName()));
		String c = command;
		c = c.replace("%vpm_opt", known == null ? VSubmitCommand.NEW_JOB : VSubmitCommand.EXISTING_JOB);
		c = c.replace("%jn", known == null ? "" : "" + known.getJob());
		c = c.replace("%p", p.getName());
		c = c.replace("%dh", vp == null || vp.getDatahost() == null ? _datahost : vp.getDatahost());
		c = c.replace("%db", p.getName());
		c = c.replace("%fh", vp == null || vp.getFilehost() == null ? _filehost : vp.getFilehost());
		c = c.replace("%f", jobFile.getAbsolutePath());
		return c;
	}

	/**
	 * Hands the job file of a project to the job manager with its submission command
	 * (placeholders replaced here): a vsubmit command is obeyed (new job, new version of a job,
	 * change of status); any other command puts the file in the project's default queue.
	 *
	 * @return the job record (its latest version)
	 */
	VPMJob submit(ServerProject p, File jobFile, String command, String user) throws ServiceFault {
		String c = command == null ? "" : substitute(command, p, jobFile);
		if (VSubmitCommand.isVSubmit(c)) {
			VSubmitCommand v = VSubmitCommand.parse(c);
			if (VSubmitCommand.LIST.equals(v.operation)) {
				throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "Not a submission command: " + c);
			}
			return vsubmit(v, p.getName(), user, jobFile.getParentFile());
		}
		VPMProject vp = vpmProject(p.getName());
		LOGGER.info("Job " + jobFile + " of " + user + " to the default queue (command: " + c + ")");
		return newJob(p.getName(), jobFile, vp == null ? _defaultQueue : vp.getDefaultqueuename(),
				vp == null ? _datahost : vp.getDatahost(), null, user);
	}

	/**
	 * Obeys a vsubmit submission or change of status for a project (null: the one the command
	 * names). A relative job file is taken from the directory dir.
	 */
	VPMJob vsubmit(VSubmitCommand v, String project, String user, File dir) throws ServiceFault {
		if (VSubmitCommand.NEW_JOB.equals(v.operation)) {
			String proj = project != null ? project : v.project;
			if (_server.project(proj) == null) {
				throw fault("Unknown project " + proj);
			}
			return newJob(proj, file(v.file, dir), v.queue, v.datahost, v, user);
		}
		if (VSubmitCommand.EXISTING_JOB.equals(v.operation)) {
			VPMJob old = latest(project, v.jobNumber);
			if (old == null) {
				throw fault("No job " + v.jobNumber + (project == null ? "" : " in project " + project));
			}
			if (ACTIVE.contains(old.getStatus())) {
				throw fault("Job " + v.jobNumber + " is " + old.getStatus() + ": it cannot be submitted again");
			}
			return newVersion(old, file(v.file, dir), v, user);
		}
		if (VSubmitCommand.CHANGE_STATUS.equals(v.operation)) {
			VPMJob old = latest(project, v.jobNumber);
			if (old == null) {
				throw fault("No job " + v.jobNumber + (project == null ? "" : " in project " + project));
			}
			return changeStatus(old, v.status, user);
		}
		throw fault("vsubmit " + v.operation + " submits nothing");
	}

	private static File file(String path, File dir) {
		File f = new File(path);
		return f.isAbsolute() || dir == null ? f.getAbsoluteFile() : new File(dir, path).getAbsoluteFile();
	}

	private VPMJob newJob(String project, File jobFile, String queueName, String datahost, VSubmitCommand v, String user)
			throws ServiceFault {
		VPMQueue q = queue(queueName);
		if (q == null) {
			throw fault("Unknown queue " + queueName);
		}
		if (!jobFile.isFile()) {
			throw fault("No job file " + jobFile);
		}
		for (VPMJob j : _server.shared.all(VPMJob.class)) {
			_lastNumber = Math.max(_lastNumber, j.getJob());
		}
		VPMJob j = new VPMJob();
		j.setJob(++_lastNumber);
		j.setVersion(1);
		j.setCreated_by(user);
		j.setCreated(now());
		apply(j, v, user);
		j.setProject(project);
		j.setQueue(q.getName());
		j.setDatahost(datahost);
		j.setJs_file(jobFile.getPath());
		j.setName(vpmName(jobFile.getName()));
		if (j.getProcess() == null) {
			j.setProcess("tango");
		}
		if (q.getSiteid() != 0) {
			Integer n = _remoteNumbers.get(Integer.valueOf(q.getSiteid()));
			int r = n == null ? 1 : n.intValue();
			_remoteNumbers.put(Integer.valueOf(q.getSiteid()), Integer.valueOf(r + 1));
			j.setRemotejob(r);
		}
		VPMJob stored = (VPMJob) _server.shared.insert(Collections.singletonList(j)).get(0);
		LOGGER.info("Job " + stored.getJob() + " " + stored.getName() + " " + stored.getStatus() + " in queue " + q.getName());
		_server.sessions.pushData("INSERT_DATA", project, user, Collections.singletonList(stored));
		return stored;
	}

	/** Sets what a submission gives a job record: status, priority, nodes and the vsubmit options. */
	private static void apply(VPMJob j, VSubmitCommand v, String user) {
		Timestamp now = now();
		j.setStatus(v != null && v.held() ? HELD : SUBMITTED);
		j.setStatus_achieved(now);
		j.setSubmitted(now);
		j.setSubmitted_by(user);
		j.setActor(user);
		j.setLatest_version("T");
		j.setExecution_start(null);
		j.setExecution_end(null);
		j.setExechost(null);
		j.setNodes(0);
		if (j.getPriority() == 0) {
			j.setPriority(100);
		}
		if (v == null) {
			return;
		}
		if (v.priority != null) {
			j.setPriority(v.priority.intValue());
		}
		if (v.maxNodes != null) {
			j.setMaxnodes(v.maxNodes.intValue());
			// a parallel job shows its nodes before it runs too (0 nodes reads as a mono job)
			j.setNodes(v.maxNodes.intValue());
		}
		if (v.process != null) {
			j.setProcess(v.process);
		}
		if (v.instructions != null) {
			j.setInstructions(v.instructions);
		}
		if (v.notificationCode != null) {
			j.setNotification_code(v.notificationCode);
		}
		if (v.tapes != null) {
			j.setTapehost(v.tapes);
		}
		if (v.datahost != null) {
			j.setDatahost(v.datahost);
		}
	}

	private VPMJob newVersion(VPMJob old, File jobFile, VSubmitCommand v, String user) throws ServiceFault {
		if (!jobFile.isFile()) {
			throw fault("No job file " + jobFile);
		}
		String queueName = v != null && v.queue != null ? v.queue : old.getQueue();
		if (queue(queueName) == null) {
			throw fault("Unknown queue " + queueName);
		}
		old.setLatest_version("F");
		_server.shared.update(Collections.singletonList(old));
		VPMJob j = Beans.toBean(VPMJob.class, Beans.toRow(old));
		j.setId(0);
		j.setVersion(old.getVersion() + 1);
		j.setQueue(queueName);
		j.setJs_file(jobFile.getPath());
		j.setName(vpmName(jobFile.getName()));
		apply(j, v, user);
		VPMJob stored = (VPMJob) _server.shared.insert(Collections.singletonList(j)).get(0);
		LOGGER.info("Job " + stored.getJob() + " version " + stored.getVersion() + " " + stored.getStatus());
		_server.sessions.pushData("UPDATE_DATA", old.getProject(), user, Collections.singletonList(old));
		_server.sessions.pushData("INSERT_DATA", old.getProject(), user, Collections.singletonList(stored));
		return stored;
	}

	/** vsubmit cs: "submitted" (releases a held job, submits a finished one again), "held" or "cancelled". */
	private VPMJob changeStatus(VPMJob j, String status, String user) throws ServiceFault {
		String s = status.toLowerCase(Locale.ROOT);
		if (s.equals(SUBMITTED)) {
			if (j.getStatus().equals(HELD)) {
				return release(j, user);
			}
			if (ACTIVE.contains(j.getStatus())) {
				return j;
			}
			return newVersion(j, new File(j.getJs_file()), null, user);
		}
		if (s.equals(HELD)) {
			return hold(j, user);
		}
		if (s.equals(CANCELLED)) {
			return cancel(j, user);
		}
		throw fault("Cannot set the status of job " + j.getJob() + " to " + status);
	}

	/** The VPM name of a job file: its name up to the first dot. */
	static String vpmName(String fileName) {
		int dot = fileName.indexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	// ---------------------------------------------------------------- look-ups

	/** The latest version of the job of that number (of the project, if not null), or null. */
	VPMJob latest(String project, int number) {
		VPMJob found = null;
		for (VPMJob j : _server.shared.all(VPMJob.class)) {
			if (j.getJob() == number && (project == null || project.equals(j.getProject()))
					&& (found == null || j.getVersion() > found.getVersion())) {
				found = j;
			}
		}
		return found;
	}

	/** The latest version of the job of that VPM name in the project, or null. */
	VPMJob latestByName(String project, String name) {
		VPMJob found = null;
		for (VPMJob j : _server.shared.all(VPMJob.class)) {
			if (name.equals(j.getName()) && project.equals(j.getProject()) && j.isLatestVersion()
					&& (found == null || j.getJob() > found.getJob())) {
				found = j;
			}
		}
		return found;
	}

	/** The job of the project, latest version; a fault if there is none. */
	VPMJob job(String project, String number) throws ServiceFault {
		int n;
		try {
			n = Integer.parseInt(number == null ? "" : number.trim());
		} catch (NumberFormatException e) {
			throw fault("Not a job number: " + number);
		}
		VPMJob j = latest(project, n);
		if (j == null) {
			throw fault("No job " + n + " in project " + project);
		}
		return j;
	}

	/** The jobs of the project not finished (latest versions), by job number. */
	List<VPMJob> activeJobs(String project) {
		List<VPMJob> l = new ArrayList<VPMJob>();
		for (VPMJob j : _server.shared.all(VPMJob.class)) {
			if (project.equals(j.getProject()) && j.isLatestVersion() && ACTIVE.contains(j.getStatus())) {
				l.add(j);
			}
		}
		Collections.sort(l);
		return l;
	}

	/** The parents of a job. */
	List<JobID> parents(VPMJob j) {
		List<JobID> l = new ArrayList<JobID>();
		for (VPMJobDep d : _server.shared.all(VPMJobDep.class)) {
			if (d.getChild_job() == j.getJob()) {
				VPMJob parent = latest(null, d.getParent_job());
				l.add(new JobID(parent == null ? j.getProject() : parent.getProject(), d.getParent_job()));
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- job control

	VPMJob hold(VPMJob j, String user) throws ServiceFault {
		if (j.getStatus().equals(HELD)) {
			return j;
		}
		if (!j.getStatus().equals(SUBMITTED)) {
			throw fault("Job " + j.getJob() + " is " + j.getStatus() + ": only a submitted job can be held");
		}
		return setStatus(j, HELD, user);
	}

	VPMJob release(VPMJob j, String user) throws ServiceFault {
		if (!j.getStatus().equals(HELD)) {
			throw fault("Job " + j.getJob() + " is " + j.getStatus() + ", not held");
		}
		return setStatus(j, SUBMITTED, user);
	}

	VPMJob setPriority(VPMJob j, String priority, String user) throws ServiceFault {
		int p;
		try {
			p = Integer.parseInt(priority == null ? "" : priority.trim());
		} catch (NumberFormatException e) {
			throw fault("Not a priority: " + priority);
		}
		if (p < 1 || p > 100) {
			throw fault("The priority must be from 1 to 100, not " + p);
		}
		if (!ACTIVE.contains(j.getStatus())) {
			throw fault("Job " + j.getJob() + " is " + j.getStatus() + ": its priority no longer matters");
		}
		j.setPriority(p);
		return save(j, user);
	}

	VPMJob cancel(VPMJob j, String user) throws ServiceFault {
		if (!j.getStatus().equals(SUBMITTED) && !j.getStatus().equals(HELD)) {
			throw fault("Job " + j.getJob() + " is " + j.getStatus() + ": only a job waiting to run can be cancelled");
		}
		return finish(j, CANCELLED, user, "cancelled by " + user);
	}

	/** Soft abort: a running job is asked to stop (aborting, then aborted at the next tick); a waiting one is cancelled. */
	VPMJob softAbort(VPMJob j, String user) throws ServiceFault {
		if (j.getStatus().equals(RUNNING)) {
			return setStatus(j, ABORTING, user);
		}
		if (j.getStatus().equals(SUBMITTED) || j.getStatus().equals(HELD)) {
			return cancel(j, user);
		}
		throw fault("Job " + j.getJob() + " is " + j.getStatus() + ": nothing to abort");
	}

	/** Hard abort: the job ends now. */
	VPMJob hardAbort(VPMJob j, String user) throws ServiceFault {
		if (!ACTIVE.contains(j.getStatus())) {
			throw fault("Job " + j.getJob() + " is " + j.getStatus() + ": nothing to abort");
		}
		return finish(j, ABORTED, user, "aborted by " + user);
	}

	/** Removes every version of a job that is not running, and its dependencies. */
	void delete(VPMJob j, String user) throws ServiceFault {
		if (j.getStatus().equals(RUNNING) || j.getStatus().equals(ABORTING)) {
			throw fault("Job " + j.getJob() + " is " + j.getStatus() + ": abort it before deleting it");
		}
		if (ACTIVE.contains(j.getStatus())) {
			// the Job rows waiting for it end with it
			j.setStatus(CANCELLED);
			j.setStatus_achieved(now());
			updateJobRows(j, null, user);
		}
		List<Object> versions = new ArrayList<Object>();
		for (VPMJob v : _server.shared.all(VPMJob.class)) {
			if (v.getJob() == j.getJob()) {
				versions.add(v);
			}
		}
		List<Object> deps = new ArrayList<Object>();
		for (VPMJobDep d : _server.shared.all(VPMJobDep.class)) {
			if (d.getChild_job() == j.getJob() || d.getParent_job() == j.getJob()) {
				deps.add(d);
			}
		}
		_server.shared.delete(deps);
		List<Object> removed = _server.shared.delete(versions);
		_server.sessions.pushData("DELETE_DATA", j.getProject(), user, removed);
		recount();
	}

	VPMJob move(VPMJob j, String queueName, String user) throws ServiceFault {
		VPMQueue q = queue(queueName);
		if (q == null) {
			throw fault("Unknown queue " + queueName);
		}
		if (!j.getStatus().equals(SUBMITTED) && !j.getStatus().equals(HELD)) {
			throw fault("Job " + j.getJob() + " is " + j.getStatus() + ": only a job waiting to run can move");
		}
		j.setQueue(q.getName());
		return save(j, user);
	}

	/** Replaces the parents of a job ("project:number,..." or ""). */
	void setParents(VPMJob j, String spec, String user) throws ServiceFault {
		List<Integer> parents = new ArrayList<Integer>();
		if (spec != null && !spec.trim().isEmpty()) {
			for (String s : spec.split(",")) {
				JobID id;
				try {
					id = JobID.fromSpec(s.trim());
				} catch (RuntimeException e) {
					throw fault("Not a job \"project:number\": " + s);
				}
				VPMJob parent = latest(id.getProject(), id.getNumber());
				if (parent == null) {
					throw fault("No job " + id);
				}
				if (parent.getJob() == j.getJob() || dependsOn(parent.getJob(), j.getJob(), 0)) {
					throw fault("Job " + id + " depends on job " + j.getJob() + ": it cannot be its parent");
				}
				parents.add(Integer.valueOf(parent.getJob()));
			}
		}
		List<Object> old = new ArrayList<Object>();
		for (VPMJobDep d : _server.shared.all(VPMJobDep.class)) {
			if (d.getChild_job() == j.getJob()) {
				old.add(d);
			}
		}
		_server.shared.delete(old);
		addParents(j.getJob(), parents);
		recount();
		_server.sessions.pushData("UPDATE_DATA", j.getProject(), user, Collections.singletonList(latest(null, j.getJob())));
	}

	/** Makes the job wait for the parents (it runs only if they succeed). */
	void addParents(int child, List<Integer> parents) throws ServiceFault {
		List<Object> rows = new ArrayList<Object>();
		for (Integer p : parents) {
			VPMJobDep d = new VPMJobDep();
			d.setParent_job(p.intValue());
			d.setChild_job(child);
			d.setFollow_parent("T");
			rows.add(d);
		}
		_server.shared.insert(rows);
		recount();
	}

	private boolean dependsOn(int child, int ancestor, int depth) {
		if (depth > 1000) {
			return true;
		}
		for (VPMJobDep d : _server.shared.all(VPMJobDep.class)) {
			if (d.getChild_job() == child && (d.getParent_job() == ancestor || dependsOn(d.getParent_job(), ancestor, depth + 1))) {
				return true;
			}
		}
		return false;
	}

	/** Sets the dependencies count of every latest job record from the stored dependencies. */
	private void recount() {
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (VPMJobDep d : _server.shared.all(VPMJobDep.class)) {
			Integer c = counts.get(Integer.valueOf(d.getChild_job()));
			counts.put(Integer.valueOf(d.getChild_job()), Integer.valueOf(c == null ? 1 : c.intValue() + 1));
		}
		List<Object> changed = new ArrayList<Object>();
		for (VPMJob j : _server.shared.all(VPMJob.class)) {
			Integer c = counts.get(Integer.valueOf(j.getJob()));
			int n = c == null ? 0 : c.intValue();
			if (j.getDependencies() != n) {
				j.setDependencies(n);
				changed.add(j);
			}
		}
		_server.shared.update(changed);
	}

	private VPMJob setStatus(VPMJob j, String status, String user) {
		j.setStatus(status);
		j.setStatus_achieved(now());
		return save(j, user);
	}

	private VPMJob save(VPMJob j, String user) {
		VPMJob stored = (VPMJob) _server.shared.update(Collections.singletonList(j)).get(0);
		_server.sessions.pushData("UPDATE_DATA", stored.getProject(), user, Collections.singletonList(stored));
		return stored;
	}

	/** Ends a job with a final status: the list file is completed and the project's Job rows follow. */
	private VPMJob finish(VPMJob j, String status, String user, String reason) {
		Timestamp now = now();
		j.setStatus(status);
		j.setStatus_achieved(now);
		if (j.getExecution_start() != null) {
			j.setExecution_end(now);
		}
		File list = j.getExecution_start() == null ? null : writeList(j, false, reason);
		VPMJob stored = save(j, user);
		updateJobRows(stored, list, user);
		return stored;
	}

	// ---------------------------------------------------------------- the timer

	/** One step of every job: waiting jobs start, running jobs end. */
	void tick() {
		synchronized (_server.dataLock) {
			long now = System.currentTimeMillis();
			List<VPMJob> jobs = new ArrayList<VPMJob>();
			for (VPMJob j : _server.shared.all(VPMJob.class)) {
				if (j.isLatestVersion() && ACTIVE.contains(j.getStatus())) {
					jobs.add(j);
				}
			}
			Map<String, Integer> runningByQueue = new HashMap<String, Integer>();
			for (VPMJob j : jobs) {
				if (j.getStatus().equals(RUNNING) || j.getStatus().equals(ABORTING)) {
					Integer n = runningByQueue.get(j.getQueue());
					runningByQueue.put(j.getQueue(), Integer.valueOf(n == null ? 1 : n.intValue() + 1));
				}
			}
			for (VPMJob j : jobs) {
				if (j.getStatus().equals(ABORTING)) {
					finish(j, ABORTED, "vpm", "aborted on request");
				} else if (j.getStatus().equals(RUNNING) && now - j.getExecution_start().getTime() >= _runningMillis) {
					String failure = failure(j);
					finish(j, failure == null ? SUCCESS : FAILED, "vpm", failure);
				}
			}
			// waiting jobs by priority (1 the highest, 100 the lowest), then in submission order
			List<VPMJob> waiting = new ArrayList<VPMJob>();
			for (VPMJob j : jobs) {
				if (j.getStatus().equals(SUBMITTED)) {
					waiting.add(j);
				}
			}
			Collections.sort(waiting, new Comparator<VPMJob>() {
				@Override
				public int compare(VPMJob a, VPMJob b) {
					if (a.getPriority() != b.getPriority()) {
						return a.getPriority() - b.getPriority();
					}
					return Long.compare(a.getId(), b.getId());
				}
			});
			for (VPMJob j : waiting) {
				if (now - j.getSubmitted().getTime() < _submittedMillis) {
					continue;
				}
				String parents = parentsState(j);
				if (parents == null) {
					continue;
				}
				if (!parents.isEmpty()) {
					finish(j, CANCELLED, "vpm", parents);
					continue;
				}
				VPMQueue q = queue(j.getQueue());
				if (q == null || !QUEUE_RUNNING.equals(q.getStatus())) {
					continue;
				}
				Integer n = runningByQueue.get(q.getName());
				int running = n == null ? 0 : n.intValue();
				if (q.getRun_limit() > 0 && running >= q.getRun_limit()) {
					continue;
				}
				runningByQueue.put(q.getName(), Integer.valueOf(running + 1));
				start(j, q);
			}
		}
	}

	/** null while a parent runs or waits, "" when the parents succeeded, else why the job cannot run. */
	private String parentsState(VPMJob j) {
		for (VPMJobDep d : _server.shared.all(VPMJobDep.class)) {
			if (d.getChild_job() != j.getJob()) {
				continue;
			}
			VPMJob parent = latest(null, d.getParent_job());
			if (parent == null) {
				continue;
			}
			if (ACTIVE.contains(parent.getStatus())) {
				return null;
			}
			if (!SUCCESS.equals(parent.getStatus()) && "T".equals(d.getFollow_parent())) {
				return "parent job " + parent.getJob() + " ended " + parent.getStatus();
			}
		}
		return "";
	}

	private void start(VPMJob j, VPMQueue q) {
		j.setStatus(RUNNING);
		Timestamp now = now();
		j.setStatus_achieved(now);
		j.setExecution_start(now);
		if (q.getSiteid() != 0) {
			j.setExechost("remote");
		} else {
			j.setExechost(q.getExechost() != null ? q.getExechost()
					: (q.getRemote_exechost() != null ? q.getRemote_exechost() : "localhost"));
		}
		j.setNodes(j.getMaxnodes() > 0 ? j.getMaxnodes() : j.getMinnodes());
		writeList(j, true, null);
		save(j, "vpm");
		LOGGER.info("Job " + j.getJob() + " " + j.getName() + " running on " + j.getExechost());
	}

	/** Why the job fails (its file unreadable or holding an unresolved value), or null if it succeeds. */
	private static String failure(VPMJob j) {
		File f = j.getJs_file() == null ? null : new File(j.getJs_file());
		if (f == null || !f.isFile()) {
			return "no job file " + j.getJs_file();
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
			String line;
			int n = 0;
			while ((line = in.readLine()) != null) {
				n++;
				int i = line.indexOf(UNRESOLVED);
				if (i >= 0) {
					return "unresolved value " + line.substring(i).split("\\s")[0] + " at line " + n + " of " + f.getName();
				}
			}
			if (n == 0) {
				return "empty job file " + f;
			}
		} catch (IOException e) {
			return "cannot read the job file " + f + ": " + e.getMessage();
		}
		return null;
	}

	// ---------------------------------------------------------------- lists and Job rows

	/** The list file of a job record: X.&lt;job&gt;.list for X.job, X_v&lt;version&gt;.list else. */
	static File listFile(VPMJob j) {
		if (j.getJs_file() == null) {
			return null;
		}
		File f = new File(j.getJs_file());
		String name = f.getName();
		String listName;
		if (name.endsWith(".job")) {
			listName = vpmName(name) + "." + j.getJob() + ".list";
		} else {
			int dot = name.lastIndexOf('.');
			listName = (dot < 0 ? name : name.substring(0, dot)) + "_v" + j.getVersion() + ".list";
		}
		return new File(f.getParentFile(), listName);
	}

	/** Writes the head of the list when the job starts, the rest when it ends; the list file or null. */
	private static File writeList(VPMJob j, boolean start, String reason) {
		File list = listFile(j);
		if (list == null || list.getParentFile() == null || !list.getParentFile().isDirectory()) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		try (Writer w = new OutputStreamWriter(new FileOutputStream(list, !start), StandardCharsets.UTF_8)) {
			if (start) {
				w.write("Job " + j.getJob() + " " + j.getName() + " version " + j.getVersion() + " of project "
						+ j.getProject() + "\n");
				w.write("Queue " + j.getQueue() + ", exechost " + j.getExechost() + ", " + j.getNodes() + " node(s), priority "
						+ j.getPriority() + "\n");
				w.write("Submitted by " + j.getSubmitted_by() + " on " + f.format(j.getSubmitted()) + "\n");
				w.write("Started on " + f.format(j.getExecution_start()) + "\n");
				return list;
			}
			File job = new File(j.getJs_file());
			w.write("---- job file " + job.getPath() + "\n");
			if (job.isFile()) {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(job), StandardCharsets.UTF_8))) {
					String line;
					int n = 0;
					while ((line = in.readLine()) != null) {
						w.write(String.format("%5d  %s%n", Integer.valueOf(++n), line));
					}
				}
			}
			w.write("---- end of job file\n");
			if (reason != null) {
				w.write("Reason: " + reason + "\n");
			}
			w.write("Ended on " + f.format(j.getStatus_achieved()) + " status " + j.getStatus() + "\n");
		} catch (IOException e) {
			LOGGER.error("Cannot write the list " + list, e);
			return null;
		}
		return list;
	}

	/** The project's Job rows of this job number still submitted take the job's final status. */
	private void updateJobRows(VPMJob j, File list, String user) {
		ServerProject p = _server.project(j.getProject());
		if (p == null) {
			return;
		}
		List<Object> changed = new ArrayList<Object>();
		for (Job row : p.store.all(Job.class)) {
			if (row.getJob_number() != j.getJob() || !JobState.isSubmitted(row.getStatus_exec())) {
				continue;
			}
			row.setStatus_exec(SUCCESS.equals(j.getStatus()) ? "Ok_Exec" : "Err_Exec");
			row.setJob_end(j.getStatus_achieved());
			if (list != null) {
				row.setList_name(list.getName());
			}
			changed.add(row);
		}
		List<Object> stored = p.store.update(changed);
		_server.sessions.pushData("UPDATE_DATA", p.getName(), user, stored);
		WorkflowDataHook.dataUpdated(user, p.getName(), "UPDATE_DATA", stored);
	}

	/**
	 * Marks the project's Job rows whose job file is the job's as submitted under its number
	 * (for a job submitted outside a job sequence, e.g. by the vsubmit program).
	 */
	void linkJobRows(VPMJob j, String user) {
		ServerProject p = _server.project(j.getProject());
		if (p == null || j.getJs_file() == null) {
			return;
		}
		File file = new File(j.getJs_file()).getAbsoluteFile();
		List<Object> changed = new ArrayList<Object>();
		for (Job row : p.store.all(Job.class)) {
			if (!file.getName().equals(row.getJob_name())) {
				continue;
			}
			File f = JobFileBuilder.jobFile(p, row);
			if (f != null && f.getAbsoluteFile().equals(file) && !JobState.isSubmitted(row.getStatus_exec())) {
				row.setJob_number(j.getJob());
				row.setStatus_exec("Sub");
				row.setJob_start(j.getSubmitted());
				row.setJob_end(null);
				row.setList_name(JobFileBuilder.NO_LIST);
				changed.add(row);
			}
		}
		List<Object> stored = p.store.update(changed);
		_server.sessions.pushData("UPDATE_DATA", p.getName(), user, stored);
		WorkflowDataHook.dataUpdated(user, p.getName(), "UPDATE_DATA", stored);
	}

	// ---------------------------------------------------------------- helper programs

	/**
	 * The line the job manager helper get_job_info prints for a job (project may be any name: the
	 * numbers are those of this job manager), or for the job of a remote number when number is -1:
	 * "HH:mm:ss Mon dd &lt;host&gt; &lt;job file&gt; &lt;STATUS&gt; &lt;remote number&gt;", STATUS being ALIVE
	 * (waiting or running here), REMOTE (handed to another site), DEAD (ended) or LOST. Empty if
	 * there is no such job.
	 */
	String jobInfoLine(String project, String number, String remote) {
		VPMJob j = null;
		boolean byRemote;
		try {
			int n = Integer.parseInt(number.trim());
			byRemote = n == -1 && remote != null;
			if (byRemote) {
				int r = Integer.parseInt(remote.trim());
				for (VPMJob v : _server.shared.all(VPMJob.class)) {
					if (v.getRemotejob() == r && v.isLatestVersion()) {
						j = v;
					}
				}
			} else {
				j = latest(project != null && _server.project(project) != null ? project : null, n);
			}
		} catch (NumberFormatException e) {
			return "";
		}
		if (j == null) {
			return "";
		}
		String status;
		if (LOST.equals(j.getStatus())) {
			status = "LOST";
		} else if (!ACTIVE.contains(j.getStatus())) {
			status = "DEAD";
		} else if (j.getRemotejob() > 0 && !byRemote) {
			status = "REMOTE";
		} else {
			status = "ALIVE";
		}
		String host = j.getExechost();
		if (host == null) {
			VPMQueue q = queue(j.getQueue());
			host = q == null ? j.getQueue() : (q.getSiteid() != 0 ? "remote" : (q.getExechost() != null ? q.getExechost() : q.getName()));
		}
		return new SimpleDateFormat("HH:mm:ss MMM dd", Locale.ENGLISH).format(j.getSubmitted()) + " " + host + " "
				+ j.getJs_file() + " " + status + " " + (j.getRemotejob() > 0 ? j.getRemotejob() : -1) + "\n";
	}

	/** "key: value" lines of the latest version of the job of that name (or file name), for vsubmit jlist. */
	String jlist(String jobName, String db) throws ServiceFault {
		String name = vpmName(new File(jobName).getName());
		String project = db != null && _server.project(db) != null ? db : null;
		VPMJob found = null;
		for (VPMJob j : _server.shared.all(VPMJob.class)) {
			if (name.equals(j.getName()) && j.isLatestVersion() && (project == null || project.equals(j.getProject()))
					&& (found == null || j.getJob() > found.getJob())) {
				found = j;
			}
		}
		if (found == null) {
			throw fault("No job " + jobName + (project == null ? "" : " in " + project));
		}
		Map<String, Object> lines = new LinkedHashMap<String, Object>();
		lines.put("job", Integer.valueOf(found.getJob()));
		lines.put("name", found.getName());
		lines.put("version", Integer.valueOf(found.getVersion()));
		lines.put("project", found.getProject());
		lines.put("status", found.getStatus());
		lines.put("queue", found.getQueue());
		lines.put("exechost", found.getExechost());
		lines.put("priority", Integer.valueOf(found.getPriority()));
		lines.put("nodes", Integer.valueOf(found.getNodes()));
		lines.put("dependencies", Integer.valueOf(found.getDependencies()));
		lines.put("submitted_by", found.getSubmitted_by());
		lines.put("submitted", found.getSubmitted());
		lines.put("execution_start", found.getExecution_start());
		lines.put("execution_end", found.getExecution_end());
		lines.put("file", found.getJs_file());
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Object> e : lines.entrySet()) {
			b.append(e.getKey()).append(": ").append(e.getValue() == null ? "" : e.getValue()).append('\n');
		}
		return b.toString();
	}

	/**
	 * Answers the vsubmit helper: the arguments that follow "vsubmit" (one a line), run by user in
	 * directory dir. The reply lines; a refusal starts with "ERROR".
	 */
	String vsubmitAction(String args, String user, String dir) {
		List<String> words = new ArrayList<String>();
		for (String a : (args == null ? "" : args).split("\n")) {
			if (!a.isEmpty()) {
				words.add(a);
			}
		}
		try {
			VSubmitCommand v = VSubmitCommand.parseArguments(words);
			if (VSubmitCommand.LIST.equals(v.operation)) {
				return jlist(v.jobName, v.database);
			}
			String project = null;
			if (!VSubmitCommand.NEW_JOB.equals(v.operation) && v.database != null && _server.project(v.database) != null) {
				project = v.database;
			}
			VPMJob j = vsubmit(v, project, user == null || user.isEmpty() ? "vpm" : user, dir == null ? null : new File(dir));
			linkJobRows(j, user);
			return "Job " + j.getJob() + " " + j.getName() + " version " + j.getVersion() + " " + j.getStatus() + " in queue "
					+ j.getQueue() + "\n";
		} catch (ServiceFault e) {
			return "ERROR: " + e.getMessage() + "\n";
		}
	}

	static Timestamp now() {
		return new Timestamp(new Date().getTime());
	}

	private static ServiceFault fault(String msg) {
		return new ServiceFault(ServiceFault.SERVER_ERROR_CODE, msg);
	}
}
