/*
 * Renders a matrix cell holding a Job as "run number:status text" with the status icon from
 * JobStatusFormatter. A non-applicable job shows "<N/A>" in gray, and an empty cell shows no text
 * and no icon.
 */
package com.rentatix.geodesk.component.prodboard.matrix;

import com.rentatix.geodesk.component.prodboard.JobSlotTableFormat;
import com.rentatix.geodesk.component.prodboard.JobStatusFormatter;
import com.rentatix.geodesk.data.Job;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JobMatrixCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 5180169690276904929L;

    private JobStatusFormatter formatter = new JobStatusFormatter();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        // The super call runs first to apply the default selection colours and text, which the
        // lines below then override.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        Job job = (Job) value;

        if (!isSelected)
        {
            // Unselected cells are forced to white, while selected cells keep the background set
            // by the super call.
            setBackground(Color.WHITE);
        }
        setForeground(Color.BLACK);

        if (value != null)
        {
            String status = JobSlotTableFormat.getStatus(job);
            setText(job.getJob_runnumber() + ":" + formatter.getDisplayableText(status));

            setIcon(formatter.getDisplayableImage(status));

            // "<N/A>" replaces only the text; the status icon set above stays.
            if (!job.isApplicable())
            {
                setForeground(Color.GRAY);
                setText("<N/A>");
            }
        }
        else
        {
            setText("");
            setIcon(null);
        }

        return this;
    }
}
