// Stand-in for the maker's framework class SystemCommandClient (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.jobmanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs the helper commands of the job manager, which are programs of a directory:
 * {@code invokeHelper("get_job_info", project, jobNumber)} runs {@code <dir>/get_job_info project
 * jobNumber} and gives the lines it writes.
 * <p>
 * The helpers this project runs, from $GEODESK_HOME/bin ({@link #buildStandardInstance()}):
 * <ul>
 * <li>{@code get_job_info <job manager project> <job number> [<remote job number>]}: the line
 * the job manager holds for the job, e.g. "11:54:14 Mar 14 host /etc/.jmp_ ALIVE";</li>
 * <li>{@code decode_job_info <line>}: three lines "status:&lt;status&gt;", "host:&lt;host&gt;"
 * and "remote:&lt;remote job number&gt;", the status being {@link #ALIVE_GDK_ST},
 * {@link #REMOTE_GDK_ST}, DEAD or LOST.</li>
 * </ul>
 */
public class SystemCommandClient {

	private static final Logger LOGGER = Logger.getLogger(SystemCommandClient.class);

	/** Status of a job running on this site. */
	public static final String ALIVE_GDK_ST = "ALIVE";

	/** Status of a job handed to the job manager of another site. */
	public static final String REMOTE_GDK_ST = "REMOTE";

	private final File helperDir_;

	/**
	 * @param helperDir the directory of the helper programs
	 */
	private SystemCommandClient(File helperDir) {
		helperDir_ = helperDir;
	}

	/**
	 * @return a client running the helpers of $GEODESK_HOME/bin (system property GEODESK_HOME)
	 */
	public static SystemCommandClient buildStandardInstance() {
		String home = System.getProperty("GEODESK_HOME");
		return new SystemCommandClient(new File(home == null ? "." : home, "bin"));
	}

	/**
	 * Runs the helper args[0] with the other arguments and waits for it.
	 *
	 * @return the lines the helper wrote on its standard output (its errors go to the console)
	 * @throws FileNotFoundException when there is no such helper
	 * @throws IOException when it cannot be run, is interrupted or ends with a non-zero code
	 */
	public List<String> invokeHelper(String... args) throws IOException {
		if (args.length == 0) {
			throw new IllegalArgumentException("No helper command given");
		}
		File helper = new File(helperDir_, args[0]);
		if (!helper.isFile()) {
			throw new FileNotFoundException("No job manager helper " + helper);
		}
		List<String> command = new ArrayList<String>(args.length);
		command.add(helper.getPath());
		command.addAll(Arrays.asList(args).subList(1, args.length));
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.redirectError(ProcessBuilder.Redirect.INHERIT);
		LOGGER.debug("Running " + command);
		Process process = builder.start();
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		int code;
		try {
			code = process.waitFor();
		} catch (InterruptedException e) {
			process.destroy();
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while running " + command, e);
		}
		if (code != 0) {
			throw new IOException(command + " ended with code " + code + ": " + lines);
		}
		return lines;
	}
}
