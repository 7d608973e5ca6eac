// Stand-in for the maker's gdkserver (not available): the HttpGeodeskServlet queries of the stand-in, written from the client's calls in this project (services/ClientHelper).
package gdkserver;

import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.JobDetailI;
import com.rentatix.geodesk.util.JobState;
import com.rentatix.geodesk.vpmdata.VPMJob;
import com.rentatix.geodesk.vpmdata.VPMProject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers GET .../servlet/HttpGeodeskServlet?ACTION=... with the text lines ClientHelper parses,
 * computed from the projects and their stored rows. A refusal is one line starting with
 * "ERROR".
 */
final class HttpActions {

	private static final Pattern REGISTER_NAME = Pattern.compile("R(\\d+)");

	private final GdkServer _server;

	HttpActions(GdkServer server) {
		_server = server;
	}

	/** The query's parameters (a name without "=" has the value ""). */
	static Map<String, String> parse(String rawQuery) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery == null) {
			return params;
		}
		for (String part : rawQuery.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
		return params;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** The reply body, or null for an unknown action. */
	String answer(Map<String, String> q) throws IOException {
		String action = q.get("ACTION");
		if (action == null) {
			return null;
		}
		synchronized (_server.dataLock) {
			switch (action) {
			case "SERVER-STATUS":
				return "startup-status:OK\n";
			case "PROJECTS":
				if (q.containsKey("TYPES")) {
					List<String> list = new ArrayList<String>();
					for (ServerProject p : _server.projects()) {
						list.add(p.getName() + ":" + p.getType());
					}
					return "projects:" + join(list) + "\n";
				}
				if (q.containsKey("PROJECT_RESOURCE")) {
					ServerProject p = _server.project(q.get("PROJECT"));
					if (p == null) {
						return "ERROR: unknown project " + q.get("PROJECT") + "\n";
					}
					return "project_resource: " + new File(p.getHome(), q.get("PROJECT_RESOURCE")).getPath() + "\n";
				}
				if (q.containsKey("PROJECT")) {
					ServerProject p = _server.project(q.get("PROJECT"));
					if (p == null) {
						return "ERROR: unknown project " + q.get("PROJECT") + "\n";
					}
					return "project: " + p.getName() + "|" + p.getName() + "|" + p.getName() + "|" + p.getHome().getPath()
							+ "|" + p.getType() + "|" + p.getName() + "|" + _server.getHost() + "\n";
				}
				return "ERROR: PROJECTS needs TYPES, PROJECT or PROJECT_RESOURCE\n";
			case "REGISTERS":
				return registers(q.get("PROJECT_NAME"), q.get("JOB_PATH"));
			case "STATS":
				return stats(q);
			case "PROJECT-INFRA-LIST": {
				Set<String> names = new LinkedHashSet<String>();
				for (ServerProject p : _server.projects()) {
					names.add(p.getName());
				}
				for (VPMProject vp : _server.shared.all(VPMProject.class)) {
					if (vp.getProject() != null) {
						names.add(vp.getProject());
					}
				}
				return "Infra-projects: " + join(new ArrayList<String>(names)) + "\n";
			}
			case "PROJECT-INFRA-PATH": {
				ServerProject p = _server.project(q.get("PROJECT_NAME"));
				if (p == null) {
					return "ERROR: unknown project " + q.get("PROJECT_NAME") + "\n";
				}
				return "Infra-project path: " + p.getHome().getPath() + "\n";
			}
			case "PROJECT-LIST": {
				List<String> list = new ArrayList<String>();
				for (ServerProject p : _server.projects()) {
					list.add(p.getName());
				}
				return "projects:" + join(list) + "\n";
			}
			case "PROJECT-CREATE":
				return create(q.get("PROJECT_NAME"), q.get("PROJECT_USER"));
			case "PROJECT-INFO": {
				ServerProject p = _server.project(q.get("project"));
				if (p == null) {
					return "ERROR: unknown project " + q.get("project") + "\n";
				}
				return "jobmgr:" + p.getJobManager() + ";path:" + p.getHome().getPath() + ";\n";
			}
			case "DIRJOBS":
				return dirJobs(q.get("dir"), q.get("ProjectName"));
			case "VSUBMIT":
				return _server.jobs().vsubmitAction(q.get("ARGS"), q.get("USER"), q.get("PWD"));
			case "JOB-INFO":
				return _server.jobs().jobInfoLine(q.get("project"), q.containsKey("job") ? q.get("job") : "", q.get("remote"));
			default:
				return null;
			}
		}
	}

	private static String join(List<String> list) {
		StringBuilder b = new StringBuilder();
		for (String s : list) {
			if (b.length() > 0) {
				b.append(',');
			}
			b.append(s);
		}
		return b.toString();
	}

	private String create(String name, String user) {
		if (name == null || !name.matches("[\\w.\\-]+")) {
			return "ERROR: invalid project name " + name + "\n";
		}
		if (_server.project(name) != null) {
			return "ERROR: project " + name + " already exists\n";
		}
		try {
			_server.createProject(new ServerProject(name, new File(_server.getProjectsRoot(), name)));
		} catch (IOException | ServiceFault e) {
			return "ERROR: cannot create project " + name + ": " + e.getMessage() + "\n";
		}
		return "OK: project " + name + " created for " + user + "\n";
	}

	/**
	 * "registers: Rn|description,..." for the table of the profile of the latest job whose name
	 * is the job path (or its end).
	 */
	private String registers(String projectName, String jobPath) {
		ServerProject p = _server.project(projectName);
		if (p == null) {
			return "ERROR: unknown project " + projectName + "\n";
		}
		if (jobPath == null || jobPath.isEmpty()) {
			return "ERROR: no JOB_PATH\n";
		}
		Job job = null;
		for (Job j : p.store.all(Job.class)) {
			if (j.getJob_name() != null && sameJob(j.getJob_name(), jobPath)
					&& (job == null || j.getIdent_job() > job.getIdent_job())) {
				job = j;
			}
		}
		if (job == null || job.getIdent_profile() <= 0) {
			return "ERROR: no profile known for job " + jobPath + "\n";
		}
		Profil profile = p.store.loadObject(new Profil(job.getIdent_profile()));
		if (profile == null) {
			return "ERROR: no profile " + job.getIdent_profile() + " for job " + jobPath + "\n";
		}
		AsproTable table = new AsproTable();
		table.setIdent_table(profile.getIdent_table());
		List<Register> regs;
		try {
			regs = p.store.loadKids(table, Register.class, "ident_register", null, null);
		} catch (ServiceFault e) {
			return "ERROR: " + e.getMessage() + "\n";
		}
		Collections.sort(regs, new Comparator<Register>() {
			@Override
			public int compare(Register a, Register b) {
				return Integer.compare(number(a), number(b));
			}
		});
		List<String> list = new ArrayList<String>();
		for (Register r : regs) {
			list.add(r.getName() + "|" + (r.getDescription() == null ? "" : r.getDescription()));
		}
		if (list.isEmpty()) {
			return "ERROR: no registers in table " + profile.getIdent_table() + "\n";
		}
		return "registers: " + join(list) + "\n";
	}

	private static int number(Register r) {
		Matcher m = r.getName() == null ? null : REGISTER_NAME.matcher(r.getName());
		return m != null && m.matches() ? Integer.parseInt(m.group(1)) : Integer.MAX_VALUE;
	}

	private static boolean sameJob(String jobName, String jobPath) {
		String a = jobName.replace('\\', '/');
		String b = jobPath.replace('\\', '/');
		return a.equals(b) || b.endsWith("/" + a) || a.endsWith("/" + b);
	}

	/**
	 * Two lines: "OK", then "name/table/success/running/error/total" over the latest job of each
	 * profile: of a model (and a table), or of the processes at and under a node.
	 */
	private String stats(Map<String, String> q) {
		ServerProject p = _server.project(q.get("project"));
		if (p == null) {
			return "ERROR: unknown project " + q.get("project") + "\n";
		}
		List<Job> jobs = new ArrayList<Job>();
		String first;
		String second = "";
		Integer total = null;
		try {
			if (q.get("node_id") != null) {
				Node node = GdService.node(p.store, Integer.parseInt(q.get("node_id").trim()));
				if (node == null) {
					return "ERROR: no node " + q.get("node_id") + " in project " + p.getName() + "\n";
				}
				first = node.getName();
				Set<String> processes = new HashSet<String>();
				collectProcesses(p.store, node, processes, 0);
				for (Job j : p.store.all(Job.class)) {
					if (processes.contains("" + j.getIdent_process())) {
						jobs.add(j);
					}
				}
			} else if (q.get("model") != null) {
				first = q.get("model");
				String table = q.get("table");
				Set<Integer> profiles = null;
				if (table != null && !table.isEmpty()) {
					second = table;
					profiles = new HashSet<Integer>();
					for (AsproTable t : p.store.all(AsproTable.class)) {
						if (table.equals(t.getName())) {
							for (Profil pr : p.store.loadKids(t, Profil.class, null, null, null)) {
								profiles.add(pr.getIdent_profile());
							}
						}
					}
					total = Integer.valueOf(profiles.size());
				}
				for (Job j : p.store.all(Job.class)) {
					if (first.equals(j.getModele_name()) && (profiles == null || profiles.contains(j.getIdent_profile()))) {
						jobs.add(j);
					}
				}
			} else {
				return "ERROR: STATS needs model or node_id\n";
			}
		} catch (NumberFormatException | ServiceFault e) {
			return "ERROR: " + e.getMessage() + "\n";
		}
		Map<String, Job> latest = new LinkedHashMap<String, Job>();
		for (Job j : jobs) {
			String k = j.getIdent_process() + "|" + j.getModele_name() + "|" + j.getIdent_profile()
					+ (j.getIdent_profile() == 0 ? "|" + j.getProfile_name() : "");
			Job old = latest.get(k);
			if (old == null || j.getJob_runnumber() > old.getJob_runnumber()
					|| (j.getJob_runnumber() == old.getJob_runnumber() && j.getIdent_job() > old.getIdent_job())) {
				latest.put(k, j);
			}
		}
		int success = 0;
		int running = 0;
		int error = 0;
		int applicable = 0;
		int notApplicable = 0;
		for (Job j : latest.values()) {
			String status = j.getStatus_exec();
			if (status != null && status.equalsIgnoreCase(JobState.NOT_APPLICABLE)) {
				notApplicable++;
				continue;
			}
			applicable++;
			if (JobState.isEndOK(status)) {
				success++;
			} else if (JobState.isSubmitted(status)) {
				running++;
			} else if (JobState.isEndError(status)) {
				error++;
			}
		}
		int t = total == null ? applicable : Math.max(0, total.intValue() - notApplicable);
		return "OK\n" + clean(first) + "/" + clean(second) + "/" + success + "/" + running + "/" + error + "/" + t + "\n";
	}

	private static String clean(String s) {
		return s == null ? "" : s.replace('/', '_').replace('\n', ' ');
	}

	private static void collectProcesses(DataStore store, Node node, Set<String> processes, int depth) throws ServiceFault {
		if (depth > 1000) {
			return;
		}
		if ("process".equals(node.getType())) {
			String id = GdService.propertyValue(store, node, "id_oracle");
			if (id != null) {
				processes.add(id.trim());
			}
		}
		for (Node kid : GdService.kidNodes(store, node)) {
			collectProcesses(store, kid, processes, depth + 1);
		}
	}

	/** "OK:" and the Base64 serialized JobDetailI[] of the latest infra jobs of the project whose job file is in the directory. */
	private String dirJobs(String dir, String projectName) throws IOException {
		if (dir == null || projectName == null) {
			return "ERROR: DIRJOBS needs dir and ProjectName\n";
		}
		File d = new File(dir).getAbsoluteFile();
		List<JobDetailI> found = new ArrayList<JobDetailI>();
		for (VPMJob j : _server.shared.all(VPMJob.class)) {
			if (!projectName.equals(j.getProject()) || j.getJs_file() == null || !j.isLatestVersion()) {
				continue;
			}
			File parent = new File(j.getJs_file()).getAbsoluteFile().getParentFile();
			if (d.equals(parent)) {
				found.add(j);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(found.toArray(new JobDetailI[found.size()]));
		out.close();
		return "OK:" + Base64.getEncoder().encodeToString(bytes.toByteArray()) + "\n";
	}
}
