/*
 * Shows a job status string unchanged as text and maps its base state to a coloured dot icon
 * loaded from the resources beside JobMonitor.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.component.jobmonitor.JobMonitor;
import com.rentatix.gaia.foundation.common.ValueFormatter;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.util.JobState;

import javax.swing.ImageIcon;

/**
 * Formatter for the job status
 */
public class JobStatusFormatter implements ValueFormatter<String> {

    @Override
    public String getDisplayableText(String value) {
        return value;
    }

    @Override
    public ImageIcon getDisplayableImage(String value) {
        if (value == null) {
            return null;
        }
        // Drops a " (detail)" suffix like the one JobSlotTableFormat.getStatus appends; the index
        // must be above zero, so a value that starts with " (" is kept whole.
        int extra = value.indexOf(" (");
        if (extra > 0) {
            value = value.substring(0, extra);
        }
        JobState state = JobState.getState(value);
        String resource;
        // ANA_ERR, ERROR and LOST share the red dot, ANA_OK and OK share the green one, BUILT is
        // empty and SUBMITTED waits; any other state gets no icon.
        switch (state) {
        case ANA_ERR:
            resource = "dot-red";
            break;
        case ANA_OK:
            resource = "dot-green";
            break;
        case BUILT:
            resource = "dot-empty";
            break;
        case ERROR:
            resource = "dot-red";
            break;
        case LOST:
            resource = "dot-red";
            break;
        case OK:
            resource = "dot-green";
            break;
        case SUBMITTED:
            resource = "dot-wait";
            break;
        default:
            resource = null;
            break;
        }
        if (resource == null) {
            return null;
        }
        return ImageIconService.get(JobMonitor.class.getResource("resources/" + resource + ".png"));
    }

}
