// Stand-in for the maker's gdkserver (not available): the vsubmit command lines the stand-in job manager understands, written from the client's calls in this project (jobcard/VSubmitBuilder, JobCardCtrl, VPMResubmit, VPMJobCommand).
package gdkserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One vsubmit command line, as the job card builds them:
 * <ul>
 * <li>{@code [prefix...] vsubmit [version] ie <file> <datahost>:<project> <queue> [flags] -db <db>}: a new job;</li>
 * <li>{@code [prefix...] vsubmit [version] ie <file> -h<datahost> -q<queue> [flags] -db <db>}: a new job of the
 * project of -db (the Job Card of a job of a production board's job list);</li>
 * <li>{@code [prefix...] vsubmit [version] ej <job number> <file> -h<datahost> -q<queue> [flags] -db <db>}: a new
 * version of an existing job;</li>
 * <li>{@code vsubmit cs <job number> <job name> <status> -db <db>}: a change of status;</li>
 * <li>{@code vsubmit jlist <job name> -db <db>}: the listing of a job.</li>
 * </ul>
 * Flags: -S&lt;state&gt; (submitted or held), -u&lt;instructions&gt;, -c&lt;comments&gt;, -g&lt;tapes&gt;,
 * -k&lt;notification code&gt;, -r&lt;priority&gt;, -o&lt;process&gt;, -n&lt;max nodes&gt;, -h&lt;datahost&gt;,
 * -q&lt;queue&gt;, -db &lt;database&gt;. Words that follow -u or -c without a dash belong to them.
 */
final class VSubmitCommand {

	static final String NEW_JOB = "ie";
	static final String EXISTING_JOB = "ej";
	static final String CHANGE_STATUS = "cs";
	static final String LIST = "jlist";

	String operation;
	String version;
	String file;
	int jobNumber;
	String jobName;
	String status;
	String datahost;
	String project;
	String queue;
	String state;
	String instructions;
	String comments;
	String tapes;
	String notificationCode;
	Integer priority;
	String process;
	Integer maxNodes;
	String database;
	final List<String> otherOptions = new ArrayList<String>();

	private VSubmitCommand() {
	}

	/** Whether the command line runs vsubmit (possibly after a prefix such as "env" or "VAR=value"). */
	static boolean isVSubmit(String commandLine) {
		return commandLine != null && vsubmitIndex(words(commandLine)) >= 0;
	}

	/**
	 * Reads a vsubmit command line (the placeholders already replaced).
	 *
	 * @throws ServiceFault when it is no vsubmit command or misses a part
	 */
	static VSubmitCommand parse(String commandLine) throws ServiceFault {
		List<String> w = words(commandLine == null ? "" : commandLine);
		int start = vsubmitIndex(w);
		if (start < 0) {
			throw fault("Not a vsubmit command: " + commandLine);
		}
		return parse(w.subList(start + 1, w.size()), commandLine);
	}

	/** Reads the arguments that follow the word vsubmit. */
	static VSubmitCommand parseArguments(List<String> args) throws ServiceFault {
		return parse(args, "vsubmit " + join(args));
	}

	private static VSubmitCommand parse(List<String> args, String line) throws ServiceFault {
		VSubmitCommand c = new VSubmitCommand();
		int i = 0;
		if (i < args.size() && args.get(i).matches("\\d+(\\.\\d+)+")) {
			c.version = args.get(i++);
		}
		if (i >= args.size()) {
			throw fault("vsubmit: no operation in " + line);
		}
		c.operation = args.get(i++);
		List<String> positional = new ArrayList<String>();
		String freeText = null;
		for (; i < args.size(); i++) {
			String a = args.get(i);
			if (a.equals("-db")) {
				if (i + 1 >= args.size()) {
					throw fault("vsubmit: -db without database in " + line);
				}
				c.database = args.get(++i);
				freeText = null;
			} else if (a.startsWith("-") && a.length() >= 2) {
				freeText = c.flag(a.charAt(1), a.substring(2), line);
			} else if (freeText != null) {
				c.appendFreeText(freeText, a);
			} else {
				positional.add(a);
			}
		}
		if (c.operation.equals(NEW_JOB) && positional.size() == 1 && c.queue != null) {
			c.file = positional.get(0);
			c.project = c.database;
		} else if (c.operation.equals(NEW_JOB)) {
			need(positional, 3, "vsubmit ie <file> <datahost>:<project> <queue>", line);
			c.file = positional.get(0);
			String dp = positional.get(1);
			int colon = dp.indexOf(':');
			if (colon < 0) {
				throw fault("vsubmit ie: expected <datahost>:<project>, not " + dp);
			}
			c.datahost = dp.substring(0, colon);
			c.project = dp.substring(colon + 1);
			c.queue = positional.get(2);
		} else if (c.operation.equals(EXISTING_JOB)) {
			need(positional, 2, "vsubmit ej <job number> <file>", line);
			c.jobNumber = number(positional.get(0), line);
			c.file = positional.get(1);
		} else if (c.operation.equals(CHANGE_STATUS)) {
			need(positional, 3, "vsubmit cs <job number> <job name> <status>", line);
			c.jobNumber = number(positional.get(0), line);
			c.jobName = positional.get(1);
			c.status = positional.get(2);
		} else if (c.operation.equals(LIST)) {
			need(positional, 1, "vsubmit jlist <job name>", line);
			c.jobName = positional.get(0);
		} else {
			throw fault("vsubmit: unknown operation " + c.operation + " in " + line);
		}
		return c;
	}

	/** Sets a flag; returns the flag whose free text the next plain words continue, or null. */
	private String flag(char f, String value, String line) throws ServiceFault {
		switch (f) {
		case 'S':
			state = value;
			return null;
		case 'u':
			instructions = value;
			return "u";
		case 'c':
			comments = value;
			return "c";
		case 'g':
			tapes = value;
			return null;
		case 'k':
			notificationCode = value;
			return null;
		case 'r':
			priority = Integer.valueOf(number(value, line));
			return null;
		case 'o':
			process = value;
			return null;
		case 'n':
			maxNodes = Integer.valueOf(number(value, line));
			return null;
		case 'h':
			datahost = value;
			return null;
		case 'q':
			queue = value;
			return null;
		default:
			otherOptions.add("-" + f + value);
			return null;
		}
	}

	private void appendFreeText(String flag, String word) {
		if (flag.equals("u")) {
			instructions = instructions + " " + word;
		} else {
			comments = comments + " " + word;
		}
	}

	/** The state asked with -S: "held" or "submitted" (the default). */
	boolean held() {
		return "held".equalsIgnoreCase(state);
	}

	private static void need(List<String> positional, int n, String usage, String line) throws ServiceFault {
		if (positional.size() < n) {
			throw fault("Usage: " + usage + " (got: " + line + ")");
		}
	}

	private static int number(String s, String line) throws ServiceFault {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw fault("vsubmit: not a number: " + s + " in " + line);
		}
	}

	private static ServiceFault fault(String msg) {
		return new ServiceFault(ServiceFault.SERVER_ERROR_CODE, msg);
	}

	private static int vsubmitIndex(List<String> w) {
		for (int i = 0; i < w.size(); i++) {
			String s = w.get(i);
			if (s.equals("vsubmit") || s.endsWith("/vsubmit")) {
				return i;
			}
		}
		return -1;
	}

	/** The words of a command line: blank-separated, single or double quotes keeping blanks. */
	static List<String> words(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder cur = null;
		char quote = 0;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (quote != 0) {
				if (ch == quote) {
					quote = 0;
				} else {
					cur.append(ch);
				}
			} else if (ch == '\'' || ch == '"') {
				quote = ch;
				if (cur == null) {
					cur = new StringBuilder();
				}
			} else if (Character.isWhitespace(ch)) {
				if (cur != null) {
					words.add(cur.toString());
					cur = null;
				}
			} else {
				if (cur == null) {
					cur = new StringBuilder();
				}
				cur.append(ch);
			}
		}
		if (cur != null) {
			words.add(cur.toString());
		}
		return words;
	}

	private static String join(List<String> l) {
		StringBuilder b = new StringBuilder();
		for (String s : l) {
			if (b.length() > 0) {
				b.append(' ');
			}
			b.append(s);
		}
		return b.toString();
	}
}
