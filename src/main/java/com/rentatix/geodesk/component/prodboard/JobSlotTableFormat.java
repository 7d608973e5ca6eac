/*
 * Defines the board table's columns and maps each JobSlot and column index to a cell value, with
 * an optional leading Profile column. Indices are shifted by a fixed offset so that one switch
 * serves both layouts. The Status column uses a custom property type whose formatter draws a state
 * icon. Missing job data mostly yields null cells.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.common.property.editors.swing.StringEditor;
import com.rentatix.gaia.foundation.component.datatable.impl.SimpleDataTableFormat;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.generic.JobDetailI;
import com.rentatix.geodesk.util.JobState;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@link JobSlotTableFormat} is the table format for the prodBoard.
 */
public class JobSlotTableFormat extends SimpleDataTableFormat<JobSlot> {

    public static final String JOB = "Job";
    public static final String LIST = "List";
    /**
     * Status cells use this custom type so that JobStatusFormatter, attached in the static block,
     * supplies their icon.
     */
    public static final PropertyType STATUS_PROPTYPE = PropertyTypes.createCustomPropertyType(StringEditor.class, "");
    static {
        STATUS_PROPTYPE.setFormatter(new JobStatusFormatter());
    }

    /**
     * Zero when the Profile column is shown and minus one when it is not, so column - offset gives
     * the same logical index in both layouts; for example, without profiles table column 2 gives
     * 3, the List column.
     */
    private final int offset;

    private boolean withProfiles;

    public JobSlotTableFormat(boolean withTable) {
        super(getColumns(withTable));
        this.withProfiles = withTable;
        this.offset = (withTable) ? 0 : -1;
    }

    private static List<ColumnDesc> getColumns(boolean withProfiles) {
        List<ColumnDesc> list = Arrays.asList(
                //@formatter:off
                new ColumnDesc(String.class, "Profile", PropertyTypes.STRING),

                new ColumnDesc(Integer.class, "Run", PropertyTypes.INTEGER),

                new ColumnDesc(String.class, JOB, PropertyTypes.STRING),

                new ColumnDesc(String.class, LIST, PropertyTypes.STRING),
                        
                new ColumnDesc(String.class, "Status", STATUS_PROPTYPE),
                        
                new ColumnDesc(Integer.class, "Job#", PropertyTypes.INTEGER),
                        
                new ColumnDesc(String.class, "User", PropertyTypes.STRING),
                        
                new ColumnDesc(GDate.class, "Submitted", PropertyTypes.GDATE),
                        
                new ColumnDesc(GDate.class, "Achieved", PropertyTypes.GDATE),
                        
                new ColumnDesc(Integer.class, "Est. Elapsed Time", PropertyTypes.INTEGER_ELAPSED_TIME),
                        
                new ColumnDesc(String.class, "Comments", PropertyTypes.STRING)
                //@formatter:on
            );
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
        // Profile entry at index 0 is removed.
        if (!withProfiles) {
            list = new ArrayList<ColumnDesc>(list);
            list.remove(0);
        }
        return list;
    }

    boolean isWithTable() {
        return withProfiles;
    }

    @Override
    public Object getColumnValue(JobSlot slot, int column) {
        // With offset minus one, this branch matches no non-negative column, so profile names
        // appear only in the layout that has the Profile column.
        if (column == offset) {
            return slot.getProfileName();
        } else if (!slot.isApplicable() && column == offset + 2) {
            return "<N/A>";
        } else {
            Job job = slot.getJob();
            return (job == null) ? null : getJobValue(job, column);
        }
    }

    private Object getJobValue(Job job, int column) {
        // Indices 1 to 10 follow the column list order after Profile; any other index gives null.
        switch (column - offset) {
        case 1:
            return getRun(job);
        case 2:
            return getName(job);
        case 3:
            return job.getList_name();
        case 4:
            return getStatus(job);
        case 5:
            return getJobNumber(job);
        case 6:
            return ((job.isApplicable()) ? job.getGeodesk_user() : null);
        case 7:
            return getDate(job.getJob_start());
        case 8:
            return getDate(job.getJob_end());
        case 9:
            return getEstimatedTime(job);
        case 10:
            return job.getComments();
        }
        return null;
    }

    private Object getEstimatedTime(Job job) {
        Timestamp js = job.getJob_start();
        Timestamp je = job.getJob_end();
        // Difference of the two timestamps in milliseconds, narrowed to int; null unless both
        // start and end are set.
        return ((js != null) && (je != null)) ? (int) (je.getTime() - js.getTime()) : null;
    }

    private Integer getJobNumber(Job job) {
        int num = job.getJob_number();
        // A negative job number gives an empty cell; zero is shown.
        return (num < 0) ? null : num;
    }

    private Integer getRun(Job job) {
        int r = job.getJob_runnumber();
        // Only positive run numbers are shown; zero and negative values give an empty cell.
        return ((r > 0) ? r : null);
    }

    private String getName(Job job) {
        String name = job.getJob_name();
        if (name == null) {
            return "";
        }
        // Only the last path element is shown, so a/b/run.job becomes run.job.
        File file = new File(name);
        return file.getName();
    }

    /**
     * For a submitted job that has details, appends the detailed status in parentheses, as in base
     * (detail); JobStatusFormatter cuts at " (" to recover the base state.
     */
    public static String getStatus(Job job) {
        if (job == null) {
            return null;
        }
        String base = job.getStatus_exec();
        if (JobState.isSubmitted(base)) {
            JobDetailI details = job.getDetails();
            if (details != null) {
                return base + " (" + details.getDetailedStatus() + ")";
            }
        }
        return base;
    }

    private GDate getDate(Timestamp timestamp) {
        return timestamp == null ? null : new GDate(timestamp.getTime());
    }

    public ConfigI getConfig() {
        return null;
    }
}
