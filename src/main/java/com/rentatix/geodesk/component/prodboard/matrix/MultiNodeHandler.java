package com.rentatix.geodesk.component.prodboard.matrix;

import com.rentatix.geodesk.component.prodboard.JobSlot;
import com.rentatix.geodesk.component.prodboard.ModeHandlerI;
import com.rentatix.geodesk.component.prodboard.ProdBoard;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Matrix view of the board. Rows are the current table's profiles, columns are the nodes
 * associated with that table, and each cell holds the latest started job.
 */
public class MultiNodeHandler implements ModeHandlerI
{
    private ProdBoard pboard;
    private JTable jtable;
    private JScrollPane scroll;
    private List<Node> models;
    private List<Node> displayedModels;
    private List<Profil> profiles;
    private AsproTable table;

    private MouseListener popupMenuTrigger = new PopupMenuTrigger();

    public MultiNodeHandler(ProdBoard pboard)
    {
        this.pboard = pboard;

        jtable = new JTable();
        jtable.addMouseListener(popupMenuTrigger);

        jtable.setCellSelectionEnabled(true);
        jtable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Applies only to columns whose reported class is Job.
        jtable.setDefaultRenderer(Job.class, new JobMatrixCellRenderer());
        scroll = new JScrollPane(jtable);
    }

    @Override
    public Component getUI()
    {
        return scroll;
    }

    @Override
    public JTable getJTable()
    {
        return jtable;
    }

    @Override
    public List<JobSlot> getSelection()
    {
        // Pairs every selected column with every selected row. Selecting cells (0,1) and (2,3)
        // therefore yields four slots, including (0,3) and (2,1).
        List<JobSlot> slots = new ArrayList<JobSlot>();

        int[] columns = jtable.getSelectedColumns();
        for (int column : columns)
        {
            // column 0 is static legend column
            if (column > 0)
            {
                // Indexes displayedModels, not models, and the -1 skips the legend column.
                Node model = displayedModels.get(column - 1);
                int[] rows = jtable.getSelectedRows();

                for (int row : rows)
                {
                    // View indexes are used as model indexes, which relies on rows and columns
                    // being neither sorted nor reordered.
                    Profil profile = profiles.get(row);
                    Job job = (Job) jtable.getModel().getValueAt(row, column);
                    JobSlot slot = new JobSlot(model.getName(), this.table.getName(), profile, job);

                    slots.add(slot);
                }
            }
        }

        return slots;
    }

    /**
     * Rebuilds the matrix on the given models and table, reusing the existing
     * matrix model if neither the models nor the table have changed.<br/>
     * <p>
     * <b>Note that this method also sets the board's current table and
     * process and updates its tables control panel.</b>
     * </p>
     */
    public void setModelsAndTable(List<Node> models, AsproTable table)
    {
        boolean keepModel = false;
        // Reference equality: an equal but newly built list or table still rebuilds the model.
        if (this.models == models && this.table == table)
        {
            keepModel = true;
        }

        this.models = models;
        this.table = table;

        displayedModels = new ArrayList<Node>();
        for (Node model : models)
        {
            // only models associated to the current table are displayed
            if (pboard.isModelAssociatedToTable(model, table))
                displayedModels.add(model);
        }

        // May return null, which gives an empty matrix.
        this.profiles = pboard.getAsproData().getProfilesLazyLoad(table);
        List<JobMultiSlot> lines = getMatrixData(displayedModels);

        if (keepModel)
        {
            // Reusing the model is valid because the columns depend only on the models and the
            // table, and neither has changed.
            JobMatrixModel matrix = (JobMatrixModel) jtable.getModel();
            matrix.setData(lines);
        }
        else
        {
            JobMatrixModel matrix = new JobMatrixModel(lines, displayedModels);
            jtable.setModel(matrix);
        }

        // Done after the matrix model is installed, so board updates see the new table's data.
        pboard.setCurrentTable(table);
        // The models of a flow selection share their process, whose job changes refresh the board.
        pboard.setCurrentProcessID(
                pboard.getProjectModel().getProjectData().getProcessIdOfFileNode(models.get(0)).or(-1));
        pboard.updateTablesControlPanel();
        jtable.repaint();
    }

    /**
     * Returns a list of Job controls dimensioned in accordance with the
     * argument.
     * 
     * @param nodes
     *            the nodes to generate column for, used to generate the job
     *            matrix
     * @return a list of JobMultiSlot for use in a table format
     */
    private List<JobMultiSlot> getMatrixData(List<Node> nodes)
    {
        // Returns an empty matrix when the table has no profiles loaded.
        if (this.profiles == null)
        {
            return Collections.emptyList();
        }

        List<JobMultiSlot> list = new ArrayList<JobMultiSlot>(this.profiles.size());

        String tableName = table.getName();

        int nodeCount = nodes.size();

        @SuppressWarnings("unchecked")
        List<Job>[] jobListArray = new List[nodeCount];
        // Job lists are fetched once per node rather than once per cell: 5 nodes and 40 profiles
        // make 5 calls, not 200.
        for (int i = 0; i < nodeCount; i++)
        {
            jobListArray[i] = pboard.getJobsForNode(nodes.get(i));
        }

        for (Profil p : profiles)
        {
            JobMultiSlot mslot = new JobMultiSlot(tableName, p, nodeCount);
            list.add(mslot);

            for (int i = 0; i < nodeCount; i++)
            {
                List<Job> jobs = jobListArray[i];
                Job job = findLatestJobForProfile(jobs, p);
                mslot.setJob(i, job);
            }
        }

        return list;
    }

    /**
     * For a given job list, finds the latest started job for the provided
     * profile.
     * 
     * @param jobs
     *            the list of jobs to process to find the last job scheduled for
     *            the provided profile
     * @param profile
     *            the profile the latest scheduled job is requested for
     * @return the job linked to the provided profile with the most recent
     *         non-<code>null</code> start date, or <code>null</code> if none
     *         is found.
     */
    private Job findLatestJobForProfile(List<Job> jobs, Profil profile)
    {
        Job found = null;
        for (Job job : jobs)
        {
            // Jobs with no start date are never chosen.
            if (job.getIdent_profile() == profile.getIdent_profile() && job.getJob_start() != null)
            {
                if (found != null)
                {
                    // before() is strict, so on equal start dates the job that appears first in
                    // the list wins.
                    if (found.getJob_start().before(job.getJob_start()))
                    {
                        found = job;
                    }
                }
                else
                {
                    found = job;
                }
            }
        }

        return found;
    }

    @Override
    public void setTable(AsproTable newTable)
    {
        // Keeps the current models and changes only the table; the matrix model is rebuilt unless
        // the table is the same object.
        setModelsAndTable(this.models, newTable);
    }

    @Override
    public List<Node> getNodes()
    {
        return this.models;
    }

    @Override
    public void updateView(AsproTable newTable)
    {
        setModelsAndTable(models, newTable);
    }

    private class PopupMenuTrigger extends MouseAdapter
    {

        @Override
        public void mouseClicked(MouseEvent e)
        {
            // Also checks BUTTON3 because, depending on the platform, isPopupTrigger may be
            // reported on press or release rather than on click.
            if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
            {
                // we always want the popup menu on right click
                pboard.showPopupMenu(jtable, e.getX(), e.getY());
            }
        }

    }
}
