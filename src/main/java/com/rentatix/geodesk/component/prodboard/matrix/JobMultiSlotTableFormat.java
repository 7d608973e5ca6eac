/*
 * Table format for the job matrix with one column per node, each titled with the node's name,
 * typed String and using JobSlotTableFormat.STATUS_PROPTYPE. A cell's value is the status that
 * JobSlotTableFormat.getStatus gives for the job at that column of the line. The static block
 * attaches a JobStatusFormatter to the pseudo-status type once, when the class is initialised.
 */
package com.rentatix.geodesk.component.prodboard.matrix;

import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.component.datatable.impl.SimpleDataTableFormat;
import com.rentatix.geodesk.component.prodboard.JobSlotTableFormat;
import com.rentatix.geodesk.component.prodboard.JobStatusFormatter;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;

import java.util.ArrayList;
import java.util.List;

public class JobMultiSlotTableFormat extends SimpleDataTableFormat<JobMultiSlot>
{
    public static final String JOB = "Job";
    public static final String LIST = "List";

    public static final PropertyType PSEUDO_STATUS_PROPTYPE = PropertyTypes.createCustomPropertyType(null, "");

    static
    {
        PSEUDO_STATUS_PROPTYPE.setFormatter(new JobStatusFormatter());
    }

    public JobMultiSlotTableFormat(List<Node> models)
    {
        super(getColumns(models));
    }

    private static List<ColumnDesc> getColumns(List<Node> models)
    {
        // Columns follow the order of the node list, so column i matches index i of JobMultiSlot.
        List<ColumnDesc> columns = new ArrayList<ColumnDesc>(models.size());
        for (Node model : models)
        {
            columns.add(new ColumnDesc(String.class, model.getName(), JobSlotTableFormat.STATUS_PROPTYPE));
        }

        return columns;
    }

    @Override
    public Object getColumnValue(JobMultiSlot mslot, int column)
    {
        // The column index is used directly as the JobMultiSlot index, so the slot must have been
        // sized for the same node list.
        Job job = mslot.getJob(column);

        return JobSlotTableFormat.getStatus(job);
    }

    public ConfigI getConfig()
    {
        // No configuration is supplied; null is returned.
        return null;
    }

}
