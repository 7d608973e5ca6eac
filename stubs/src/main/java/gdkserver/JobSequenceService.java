// Stand-in for the maker's gdkserver (not available): the JOBSERVICE messages of the stand-in, written from the client's calls in this project (services/JobService, JobServiceI).
package gdkserver;

import com.rentatix.gaia.communication.message.ServiceMessage;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * RUNJOB (RUN "true": build and submit, "false": build), BUILDJOB (build, keeping the jobs' run
 * numbers), RUNLASTJOB (submit the last built job of each), RUNTO2 (RERUN "true" as RUNLASTJOB,
 * else as RUNJOB; the jobs submitted are "Sub_TO2") and PREVIEWJOB (build without writing) start
 * a {@link JobSequence} on the jobs of the DATA (project PROJECTNAME, submission command COMMAND
 * or each model's "command" property) and answer its id as JOB_SEQUENCE_ID (a number) with a
 * service message; STOP_JOB_SEQUENCE, SUSPEND_JOB_SEQUENCE and RESUME_JOB_SEQUENCE act on the
 * running sequence JOB_SEQUENCE_ID; GDKSUB submits the job file JOB of PROJECTNAME with COMMAND
 * for USER and answers MESSAGE.
 */
final class JobSequenceService implements MessageService {

	private static final Logger LOGGER = Logger.getLogger(JobSequenceService.class);

	/** Type of the informative service messages answered. */
	static final int INFO = 0;

	private static final AtomicInteger COUNTER = new AtomicInteger();

	private final GdkServer _server;
	private final Map<String, JobSequence> _running = new LinkedHashMap<String, JobSequence>();

	JobSequenceService(GdkServer server) {
		_server = server;
	}

	@Override
	public Set<String> messages() {
		return new HashSet<String>(Arrays.asList("RUNJOB", "BUILDJOB", "RUNLASTJOB", "RUNTO2", "PREVIEWJOB", "STOP_JOB_SEQUENCE",
				"SUSPEND_JOB_SEQUENCE", "RESUME_JOB_SEQUENCE", "GDKSUB"));
	}

	@Override
	public void handle(Request r) throws ServiceFault {
		String m = r.message;
		if (m.endsWith("_JOB_SEQUENCE")) {
			control(r);
		} else if (m.equals("GDKSUB")) {
			gdksub(r);
		} else {
			start(r);
		}
	}

	private ServerProject project(Request r) throws ServiceFault {
		String name = r.parameter("PROJECTNAME");
		if (name == null || name.isEmpty()) {
			return _server.projectOf(r.session);
		}
		ServerProject p = _server.project(name);
		if (p == null) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "Unknown project " + name);
		}
		return p;
	}

	private void start(Request r) throws ServiceFault {
		ServerProject p = project(r);
		List<Job> jobs = new ArrayList<Job>();
		for (Object o : r.data) {
			if (!(o instanceof Job)) {
				throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, r.message + ": not a Job: " + o);
			}
			jobs.add((Job) o);
		}
		String m = r.message;
		boolean run = "true".equals(r.parameter("RUN"));
		JobSequence.Kind kind;
		if (m.equals("PREVIEWJOB")) {
			kind = JobSequence.Kind.PREVIEW;
		} else if (m.equals("BUILDJOB")) {
			kind = JobSequence.Kind.BUILD;
		} else if (m.equals("RUNLASTJOB") || (m.equals("RUNTO2") && "true".equals(r.parameter("RERUN")))) {
			kind = JobSequence.Kind.RUN_LAST;
		} else {
			kind = run ? JobSequence.Kind.RUN : JobSequence.Kind.BUILD;
		}
		String user = r.user();
		if (user.isEmpty() && !jobs.isEmpty() && jobs.get(0).getGeodesk_user() != null) {
			user = jobs.get(0).getGeodesk_user();
		}
		final String id = "" + COUNTER.incrementAndGet();
		JobSequence s = new JobSequence(id, _server, p, r.session, user, kind, jobs, r.parameter("COMMAND"),
				m.equals("RUNTO2") ? "Sub_TO2" : "Sub", m.equals("BUILDJOB"), new Runnable() {
					@Override
					public void run() {
						synchronized (_running) {
							_running.remove(id);
						}
					}
				});
		synchronized (_running) {
			_running.put(id, s);
		}
		s.start();
		r.replyParameters.put("JOB_SEQUENCE_ID", id);
		r.serviceMessages.add(new ServiceMessage(INFO, "Job sequence " + id + " started for " + user + ": " + jobs.size()
				+ " job(s) of project " + p.getName() + " (" + kind.name().toLowerCase() + ")"));
		LOGGER.info(m + ": job sequence " + id + " of " + jobs.size() + " job(s) for " + user + " in " + p.getName());
	}

	private void control(Request r) throws ServiceFault {
		String id = r.required("JOB_SEQUENCE_ID");
		JobSequence s;
		synchronized (_running) {
			s = _running.get(id);
		}
		if (s == null) {
			r.serviceMessages.add(new ServiceMessage(INFO, "Job sequence " + id + " is not running"));
			return;
		}
		String by = r.user();
		if (r.message.equals("STOP_JOB_SEQUENCE")) {
			s.stop(by);
		} else if (r.message.equals("SUSPEND_JOB_SEQUENCE")) {
			s.suspend(by);
		} else {
			s.resume(by);
		}
		r.serviceMessages.add(new ServiceMessage(INFO, r.message + " " + id + " done"));
	}

	/** Submits a job file (its path, or the name of a recorded job) with the command; MESSAGE says how it went. */
	private void gdksub(Request r) throws ServiceFault {
		ServerProject p = project(r);
		String job = r.required("JOB");
		String command = r.parameter("COMMAND");
		String user = r.parameter("USER") == null ? r.user() : r.parameter("USER");
		synchronized (_server.dataLock) {
			File f = new File(job);
			if (!f.isAbsolute()) {
				f = new File(p.getHome(), job);
			}
			if (!f.isFile()) {
				f = null;
				for (Job row : p.store.all(Job.class)) {
					if (job.equals(row.getJob_name())) {
						File candidate = JobFileBuilder.jobFile(p, row);
						if (candidate != null && candidate.isFile()) {
							f = candidate;
						}
					}
				}
			}
			if (f == null) {
				throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "No job file " + job + " in project " + p.getName());
			}
			VPMJob v = _server.jobs().submit(p, f, command, user);
			_server.jobs().linkJobRows(v, user);
			r.replyParameters.put("MESSAGE", "Job " + v.getJob() + " " + v.getName() + " " + v.getStatus() + " in queue "
					+ v.getQueue());
		}
	}
}
