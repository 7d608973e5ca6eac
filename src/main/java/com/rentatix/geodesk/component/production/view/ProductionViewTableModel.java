/*
 * Presents the jobs of a ProductionViewModel as Swing table rows, in one of two layouts chosen by
 * the process manager's view. With "all_jobs", each row is one applicable job. Otherwise rows form
 * a grid of the manager table's profiles times its models, and each row shows the first applicable
 * job for that pair. The constructor fixes the column names once through resetColumnNames, and
 * getValueForJob maps each column name to a Job field. Edits go back through model_.setJobData.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.geodesk.component.production.model.ProductionViewModel;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Classe définissant le model table.
 **/
public class ProductionViewTableModel extends AbstractTableModel {

    /** Serial version UID declaration. **/
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(ProductionViewTableModel.class);

    /**
     * Names for columns.
     **/
    private String[] columnNames_ = null;

    /************************************/
    /************ MODELE ****************/
    /************************************/

    private ProductionViewModel model_;

    /**
     * Label of the registration column that resetColumnNames puts first; it is set only for
     * "pb_table" processes and stays null otherwise.
     */
    private String firstNameRegister_ = null;

    /**
     * @param model
     *            (ProductionViewModel)
     */
    public ProductionViewTableModel(ProductionViewModel model) {
        model_ = model;
        // Column names must exist before Swing asks for them, since getColumnCount reads
        // columnNames_.length.
        resetColumnNames();
    }

    /**
     * @param l
     *            (TableModelListener)
     */
    public void addTableModelListener(TableModelListener l) {
        super.addTableModelListener(l);
    }

    /**
     * @return int
     */
    public int getColumnCount() {
        return columnNames_.length;
    }

    /**
     * @return int
     */
    public int getRowCount() {

        try {
            if (model_.getProcessManager().getView().equals("all_jobs")) {

                return model_.getJobApplicable().size();
            }
            else {

                // One row per profile per model, e.g. 3 profiles and 2 models give 6 rows.
                return model_
                        .getProcessManager()
                        .getAsproData()
                        .getProfiles(model_.getProcessManager().getTable(), false).size()
                        * model_.getProcessManager().getModels().size();
            }
        }
        catch (Exception ex) {
            // Any failure, such as a null models list, is logged and shows an empty table.
            LOGGER.error("getRpwCount: " + ex);
            return 0;
        }
    }

    /**
     * @param cindex
     *            (int)
     * @return String
     */
    public String getColumnName(int cindex) {
        return columnNames_[cindex];
    }

    /**
     * @param rindex
     *            (int)
     * @param cindex
     *            (int)
     * @return Object
     */
    public Object getValueAt(int rindex, int cindex) {

        if (model_.getProcessManager().getView().equals("all_jobs")) {

            List<Job> jobs = model_.getJobApplicable();

            if (jobs != null && rindex < jobs.size()) {

                Job job = jobs.get(rindex);
                return getValueForJob(job, cindex);
            }
            return "";
        }
        else {

            // Get profiles
            List<Profil> profiles = model_.getProcessManager().getAsproData()
                    .getProfiles(model_.getProcessManager().getTable(), false);

            // Get models
            List<Node> models = model_.getProcessManager().getModels();

            if (models == null) {
                return "";
            }

            // Rows run model by model, each model owning a block of profiles.size() rows; with 3
            // profiles, row 4 gives model 1 and profile 1. An empty profile list gives no rows, so
            // this division is never reached.
            int indexModel = rindex / profiles.size();
            int indexPr = rindex % profiles.size();

            if (indexPr == 0 && indexModel == 0) {
                indexPr = rindex;
            }

            Node model = models.get(indexModel);

            String modelName = model.getName();
            // Get data profile only
            Profil pr = profiles.get(indexPr);
			List<Job> dataJobsRef = model_.getProcessManager()
					.getDataForProfileAndModel(pr, modelName, true);
			
            if (dataJobsRef != null && dataJobsRef.size() != 0) {

                // The first job whose number is not NON_APPLICABLE_NUMBER fills the row; if every
                // job is non-applicable, or none exists, the row shows only the profile name in
                // column 0.
                for (int k = 0; k < dataJobsRef.size(); k++) {

                    Job job = dataJobsRef.get(k);

                    int jobNumber = job.getJob_number();

                    if (jobNumber == Job.NON_APPLICABLE_NUMBER) {
                        continue;
                    }

                    return getValueForJob(job, cindex);
                }

                if (cindex == 0) {
                    return pr.getName();
                }
                else {
                    return "";
                }
            }
            else {

                if (cindex == 0) {
                    return pr.getName();
                }
                else {
                    return "";
                }
            }

        }
    }

    /**
     * Columns are matched by name, not index, so one method serves both column sets and a
     * prepended registration column; a name matching no branch, such as that registration label,
     * falls through to the profile name.
     */
    public Object getValueForJob(Job job, int cindex) {

        String columnName = getColumnName(cindex);

        if (columnName.equals("Job")) {

            String val = job.getJob_name();

            if (val != null && !"no job".equals(val)) {
                // Keeps only the text after the first path separator, e.g. with '/' a name "a/b/c"
                // shows "b/c"; null and "no job" pass through unchanged.
                int ind = val.indexOf(File.separatorChar);
                if (ind != -1) {
                    val = val.substring(ind + 1);
                }
            }

            return val;
        }
        else if (columnName.equals("Run")) {
            return "" + job.getJob_runnumber();
        }
        else if (columnName.equals("Job#")) {
            return "" + job.getJob_number();
        }
        else if (columnName.equals("Post")) {

            String post = job.getStatus_post();

            if (post == null) {
                return "";
            }
            else {
                return post;
            }
        }
        else if (columnName.equals("List")) {

            String value = job.getList_name();

            String statusExec = job.getStatus_exec();

            // A job whose exec status is "Sub" shows "wait" in place of its list name.
            if ("Sub".equals(statusExec)) {
                value = "wait";
            }

            return value;
        }
        else if (columnName.equals("Validation")) {
            return job.getStatus_list();
        }
        else if (columnName.equals("Status")) {

            // Submitted jobs, manual ("Sub") or automatic ("Sub_auto"), show the detailed status;
            // any other job shows its raw exec status.
            if ("Sub".equals(job.getStatus_exec()) || "Sub_auto".equals(job.getStatus_exec())) {

                return job.getDetailedStatus();
            }
            else {
                return job.getStatus_exec();
            }
        }
        else if (columnName.equals("User")) {
            return job.getGeodesk_user();
        }
        else if (columnName.equals("Submitted")) {
            return job.getJob_start();
        }
        else if (columnName.equals("Achieved")) {
            return job.getJob_end();
        }
        else if (columnName.equals("Asprodesk")) {
            return job.getStatus_aspro();
        }
        else if (columnName.equals("Utapesdesk")) {
            return job.getStatus_maspro();
        }
        else if (columnName.equals("Comments")) {
            String comment = job.getComments();

            if (comment == null) {
                return "";
            }
            else {
                return comment;
            }
        }
        return job.getProfile_name();
    }

    /**
     * @param rindex
     *            (int)
     * @param cindex
     *            (int)
     * @return boolean
     */
    public boolean isCellEditable(int rindex, int cindex) {

        String columnName = getColumnName(cindex);

        // Comments cells are always editable; Status and Post cells are editable only while they
        // show "?".
        if (columnName.equals("Comments")) {

            return true;
        }

        else if (columnName.equals("Status")
                || columnName.equals("Post")) {

            String val = (String) (getValueAt(rindex, cindex));

            if ("?".equals(val)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param value
     *            (Object)
     * @param row
     *            (int)
     * @param col
     *            (int)
     */
    public void setValueAt(Object value, int row, int col) {

        String columnName = getColumnName(col);

        // The model gets the column name rather than its index, so prepending the registration
        // column does not shift which field is set.
        model_.setJobData(value, row, columnName);
    }

    // Reset names for columns
    public void resetColumnNames() {

        List<Node> models = model_.getProcessManager().getModels();

        List<String> prefixes = new ArrayList<String>();
        // Each model's "path" property yields the text after its first dot, e.g. "a.job" gives
        // "job"; with no dot substringAfter gives "", which matches no prefix and is skipped.
        for (Node mod : models) {

            // Get table prefix from model. This prefix is associated to some table type
            // and will be used to determine which columns should be displayed in table.
            String path = model_.getProjectData().getPropertyValue(mod, "path");
            String prefix = StringUtils.substringAfter(path, ".");
            prefixes.add(prefix);
        }

        // Models with only G1 prefixes give the 13 G1 columns; models with only G2 prefixes, or
        // with a mix of both, give the 10 G2 columns.
        String pattern = ProductionViewColumnProvider.getPattern(prefixes);
        // A folder of no model has no pattern: its job list has the default columns.
        String[] cols = "".equals(pattern) ? ProductionViewColumnProvider.getColumns()
                : ProductionViewColumnProvider.getColumns(pattern);

				// A mutable copy is required because the registration label may be inserted at
				// index 0, and the list from Arrays.asList rejects add.
				List<String> columns = new ArrayList<String>(Arrays.asList(cols));

        if (model_.getProcessManager().getType().equals("pb_table")) {
            // On ajoute en premiere colonne le libelle associe
            // dans la table de registration.
            String R1Label = model_.getProcessManager().getFirstRegisterName();

            setFirstNameRegister(R1Label);
            // Prepending shifts every other column right, which getValueForJob tolerates because
            // it looks columns up by name.
            columns.add(0, R1Label);

        }
        columnNames_ = columns.toArray(new String[columns.size()]);
    }

    /**
     * @return the firstNameRegister_
     */
    public String getFirstNameRegister() {
        return firstNameRegister_;
    }

    /**
     * @param firstNameRegister
     *            the firstNameRegister_ to set
     */
    public void setFirstNameRegister(String firstNameRegister) {
        this.firstNameRegister_ = firstNameRegister;
    }
}
