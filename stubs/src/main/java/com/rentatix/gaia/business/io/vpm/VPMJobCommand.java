// Stand-in for the maker's framework class VPMJobCommand (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.vpm;

import com.rentatix.gaia.foundation.common.Status;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Asks the VPM job manager about a job: runs {@code vsubmit jlist <job name> -db <connector>}
 * ($GEODESK_HOME/bin/vsubmit when there is one, else vsubmit from the PATH), which lists the job as
 * "key: value" lines, one of them "status: &lt;status&gt;".
 */
public class VPMJobCommand {

	private static final Logger LOGGER = Logger.getLogger(VPMJobCommand.class);

	private String vpmConnector_;
	private List<String> output_ = Collections.emptyList();
	private VPMJobStatus vpmJobStatus_;

	/**
	 * @param vpmConnector the VPM database (the project's infra database name)
	 */
	public void setVpmConnector(String vpmConnector) {
		vpmConnector_ = vpmConnector;
	}

	/**
	 * Lists the job; on success, {@link #getOutput()} holds the lines of the listing and
	 * {@link #getVpmJobStatus()} what they say.
	 */
	public Status getStatusFromCommand(String jobName) {
		output_ = Collections.emptyList();
		vpmJobStatus_ = null;
		List<String> command = new ArrayList<String>(Arrays.asList(vsubmit(), "jlist", jobName));
		if (vpmConnector_ != null) {
			command.add("-db");
			command.add(vpmConnector_);
		}
		List<String> lines = new ArrayList<String>();
		try {
			ProcessBuilder builder = new ProcessBuilder(command);
			builder.redirectError(ProcessBuilder.Redirect.INHERIT);
			Process process = builder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			} finally {
				reader.close();
			}
			int code = process.waitFor();
			if (code != 0) {
				return Status.fromError(command + " ended with code " + code);
			}
		} catch (IOException e) {
			LOGGER.error("Cannot run " + command, e);
			return Status.fromErrorType("Cannot run " + command + ": " + e.getMessage(), Status.IO_ERROR);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return Status.fromErrorType("Interrupted while running " + command, Status.INTERRUPTED_OPERATION);
		}
		VPMJobStatus status = VPMJobStatus.parse(lines);
		if (status == null) {
			return Status.fromError("No status for the job " + jobName + " in the output of " + command);
		}
		output_ = lines;
		vpmJobStatus_ = status;
		return Status.fromSuccess();
	}

	/** @return the lines of the last listing (empty after a failure) */
	public List<String> getOutput() {
		return output_;
	}

	/** @return what the last listing says of the job (null after a failure) */
	public VPMJobStatus getVpmJobStatus() {
		return vpmJobStatus_;
	}

	private static String vsubmit() {
		String home = System.getProperty("GEODESK_HOME");
		if (home != null) {
			File script = new File(new File(home, "bin"), "vsubmit");
			if (script.isFile()) {
				return script.getPath();
			}
		}
		return "vsubmit";
	}
}
