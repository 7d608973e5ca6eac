package com.rentatix.geodesk.component.prodboard.matrix;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the job matrix: one row per profile line, column 0 is the legend (the profile
 * name) and column i (i >= 1) holds the job of node i - 1, or null when the profile has no job
 * for that node. Job columns report the class Job so that JobMatrixCellRenderer paints them.
 */
public class JobMatrixModel extends AbstractTableModel
{
    private static final long serialVersionUID = -2718007355312951127L;

    public static final String LEGEND = "Profile";

    private List<JobMultiSlot> lines;
    private List<Node> nodes;

    public JobMatrixModel(List<JobMultiSlot> lines, List<Node> nodes)
    {
        this.lines = (lines == null) ? new ArrayList<JobMultiSlot>() : lines;
        // The columns are fixed for the life of the model; only the lines change through setData.
        this.nodes = (nodes == null) ? new ArrayList<Node>() : new ArrayList<Node>(nodes);
    }

    /**
     * Replaces the lines, keeping the columns, and tells the table to repaint its rows.
     */
    public void setData(List<JobMultiSlot> lines)
    {
        this.lines = (lines == null) ? new ArrayList<JobMultiSlot>() : lines;
        fireTableDataChanged();
    }

    public List<JobMultiSlot> getData()
    {
        return lines;
    }

    @Override
    public int getRowCount()
    {
        return lines.size();
    }

    @Override
    public int getColumnCount()
    {
        return nodes.size() + 1;
    }

    @Override
    public String getColumnName(int column)
    {
        if (column == 0)
        {
            return LEGEND;
        }
        return nodes.get(column - 1).getName();
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return (column == 0) ? String.class : Job.class;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        JobMultiSlot line = lines.get(row);
        if (column == 0)
        {
            return line.getProfileName();
        }
        return line.getJob(column - 1);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
}
