// Stand-in for the maker's gdkserver (not available): the INFRAJOBSERVICE messages of the stand-in, written from the client's calls in this project (services/InfraJobService, InfraJobServiceI).
package gdkserver;

import com.rentatix.geodesk.vpmdata.VPMJob;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * HOLDJOB, RELEASEJOB, SET_PRIORITY_ONJOB, CANCELJOB, SOFT_ABORT, HARD_ABORT, DELETEJOB, MOVE_JOB,
 * GETACTIVEJOBS, GETDEPS, SETDEPS and MONITOR_LIST on the jobs of the stand-in's job manager, a job
 * being named by "project" and "job" (its number); "user" is who asks. GETACTIVEJOBS answers the
 * project's jobs not finished (VPMJob, a JobDetailI), GETDEPS the parents of a job (JobID).
 * MONITOR_LIST shows the list of a running job on the X display "display" in an xterm (tail -f).
 */
final class InfraJobMessages implements MessageService {

	private static final Logger LOGGER = Logger.getLogger(InfraJobMessages.class);

	private final GdkServer _server;

	InfraJobMessages(GdkServer server) {
		_server = server;
	}

	@Override
	public Set<String> messages() {
		return new HashSet<String>(Arrays.asList("HOLDJOB", "RELEASEJOB", "SET_PRIORITY_ONJOB", "CANCELJOB", "SOFT_ABORT",
				"HARD_ABORT", "DELETEJOB", "MOVE_JOB", "GETACTIVEJOBS", "GETDEPS", "SETDEPS", "MONITOR_LIST"));
	}

	@Override
	public void handle(Request r) throws ServiceFault {
		synchronized (_server.dataLock) {
			JobManager jobs = _server.jobs();
			String project = r.required("project");
			String user = r.parameter("user") == null ? r.user() : r.parameter("user");
			String m = r.message;
			if (m.equals("GETACTIVEJOBS")) {
				r.replyData.addAll(jobs.activeJobs(project));
				return;
			}
			VPMJob j = jobs.job(project, r.required("job"));
			if (m.equals("HOLDJOB")) {
				jobs.hold(j, user);
			} else if (m.equals("RELEASEJOB")) {
				jobs.release(j, user);
			} else if (m.equals("SET_PRIORITY_ONJOB")) {
				jobs.setPriority(j, r.parameter("priority"), user);
			} else if (m.equals("CANCELJOB")) {
				jobs.cancel(j, user);
			} else if (m.equals("SOFT_ABORT")) {
				jobs.softAbort(j, user);
			} else if (m.equals("HARD_ABORT")) {
				jobs.hardAbort(j, user);
			} else if (m.equals("DELETEJOB")) {
				jobs.delete(j, user);
			} else if (m.equals("MOVE_JOB")) {
				jobs.move(j, r.required("queue"), user);
			} else if (m.equals("GETDEPS")) {
				r.replyData.addAll(new ArrayList<Object>(jobs.parents(j)));
			} else if (m.equals("SETDEPS")) {
				jobs.setParents(j, r.parameter("parents"), user);
			} else if (m.equals("MONITOR_LIST")) {
				monitorList(j, r.parameter("display"), r.parameter("exechost"), r.parameter("jobname"));
			}
			LOGGER.info(m + " on job " + j.getJob() + " of " + project + " by " + user);
		}
	}

	private static void monitorList(VPMJob j, String display, String exechost, String jobName) throws ServiceFault {
		if (!JobManager.RUNNING.equals(j.getStatus())) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "Job " + j.getJob() + " is " + j.getStatus() + ", not running");
		}
		if (exechost != null && !exechost.equals(j.getExechost())) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "Job " + j.getJob() + " runs on " + j.getExechost() + ", not on "
					+ exechost);
		}
		File list = JobManager.listFile(j);
		if (list == null || !list.isFile()) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "No list for job " + j.getJob() + " yet");
		}
		if (display == null || display.isEmpty()) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "No display to show the list of job " + j.getJob() + " on");
		}
		String title = "List of job " + j.getJob() + " " + (jobName == null ? j.getName() : jobName);
		try {
			new ProcessBuilder("xterm", "-display", display, "-T", title, "-e", "tail", "-f", list.getPath()).start();
		} catch (IOException e) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "Cannot show the list " + list + " on " + display + ": "
					+ e.getMessage());
		}
	}
}
