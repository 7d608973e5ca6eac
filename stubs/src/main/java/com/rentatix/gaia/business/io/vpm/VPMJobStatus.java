// Stand-in for the maker's framework class VPMJobStatus (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.vpm;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the VPM job manager says of a job: the "key: value" (or "key=value") lines of its job
 * listing, keys compared without case.
 */
public class VPMJobStatus {

	private final Map<String, String> fields_;

	private VPMJobStatus(Map<String, String> fields) {
		fields_ = Collections.unmodifiableMap(fields);
	}

	/**
	 * @return the status read from the lines, or null when no line gives a status
	 */
	static VPMJobStatus parse(List<String> lines) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String line : lines) {
			int colon = line.indexOf(':');
			int equal = line.indexOf('=');
			int sep = colon < 0 ? equal : (equal < 0 ? colon : Math.min(colon, equal));
			if (sep > 0) {
				fields.put(line.substring(0, sep).trim().toLowerCase(Locale.ROOT), line.substring(sep + 1).trim());
			}
		}
		return fields.containsKey("status") ? new VPMJobStatus(fields) : null;
	}

	/** @return the status of the job in VPM (e.g. RUNNING, SUCCESS, FAILED) */
	public String getStatus() {
		return fields_.get("status");
	}

	@Override
	public String toString() {
		return fields_.toString();
	}
}
