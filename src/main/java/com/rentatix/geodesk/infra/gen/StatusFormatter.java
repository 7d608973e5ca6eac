/*
 * Shows a job status string unchanged and picks a coloured dot icon for it from the JobMonitor
 * resources according to its JobState.
 */
package com.rentatix.geodesk.infra.gen;

import com.rentatix.gaia.component.jobmonitor.JobMonitor;
import com.rentatix.gaia.foundation.common.ValueFormatter;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.util.JobState;

import javax.swing.ImageIcon;

public class StatusFormatter implements ValueFormatter<String> {

	@Override
	public String getDisplayableText(String value) {
		return value;
	}

	@Override
	public ImageIcon getDisplayableImage(String jobstatus) {
		String str = null;
		JobState jobstate = JobState.getState(jobstatus);
		
		// Error, analysis error and lost map to red, OK and analysis OK to green, built to an
		// empty dot, submitted to a waiting dot; other states get no icon.
		switch (jobstate) {
		case ANA_ERR:
			str = "dot-red";
			break;
		case ANA_OK:
			str = "dot-green";
			break;
		case BUILT:
			str = "dot-empty";
			break;
		case ERROR:
			str = "dot-red";
			break;
		case LOST:
			str = "dot-red";
			break;
		case OK:
			str = "dot-green";
			break;
		case SUBMITTED:
			str = "dot-wait";
			break;
		default:
			str = null;
			break;
		}
		if (str == null)
			return null;
		
		return ImageIconService.get(JobMonitor.class.getResource("resources/" + str + ".png"));
	}

}
