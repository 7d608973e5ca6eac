package com.rentatix.geodesk.component.production.view;

import com.rentatix.geodesk.component.common.SortTableTableModel;
import com.rentatix.geodesk.component.common.SortTableView;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Node;

import java.util.List;

import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Board with one row per profile. Column 0 is the owner, column 1 the table and first register,
 * and each later column is one model.
 */
public class ProductionBoardTableModel extends  SortTableTableModel
{
    private static final Logger LOGGER = Logger.getLogger(ProductionBoardTableModel.class);
    private ProductionBoardModel _model;
    int _idAspro ;

	public ProductionBoardTableModel(ProductionBoardModel model, SortTableView view) {
		super(view, null);
		this._model = model;
        AsproTable asproTab = _model.getProcessManager().getTable();
        // The table id is read once here and used in every statistics key.
        _idAspro = asproTab.getIdent_table();
	}

    /* (non-Javadoc)
      * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
      */
    @Override
    public Class getColumnClass(int cindex)
    {
        return String.class;
    }

    /* (non-Javadoc)
      * @see javax.swing.table.AbstractTableModel#getColumnCount()
      */
    @Override
    public int getColumnCount()
    {
        List<Node> models = this._model.getModels();
        // Two leading columns plus one per model, e.g. 3 models give 5 columns.
        return (models == null ? 0 : models.size()) + 2;
    }

    /* (non-Javadoc)
      * @see javax.swing.table.AbstractTableModel#getColumnName(int)
      */
    @Override
    public String getColumnName(int cindex)
    {
        // Headers have the form "name#suffix". updateHeader and setHeaderValue cut the name back
        // out at the first "#".
        if (cindex == 0) {
            return "Owner#";
        }
        else if (cindex==1){
            return this._model.getTableName()+"#"+ this._model.getProcessManager().getFirstRegisterName();
        }
        final String name = this._model.getProcessManager().getModelName(cindex - 2);
        final String path = this._model.getModelPath(cindex - 2);
        // A model with no path gets a fixed suffix instead of statistics.
        if ((path == null) || (path.isEmpty())) {
            return name+"#Undefined model";
        }

        return getHeaderValue(name);
    }

    /**Update all the header columns
     *
     * @param table the table to update
     */
    public void updateHeader(final JTable table){
        List<Node> elModels = this._model.getModels();

        for (int compt=0;compt<elModels.size();compt++){
            final String title = getColumnName(compt + 2);
            // getColumnName always adds a "#", so indexOf never returns -1 here. A model name that
            // itself contains "#" would be cut short.
            final String name = title.substring(0, title.indexOf("#"));

            final String dis = title;

            // -1 means the column is not in the view, and it is then skipped.
            final int indexTable = table.convertColumnIndexToView(compt+2);

            if (indexTable >=0)
                table.getColumnModel().getColumn(indexTable).setHeaderValue(dis);
        }
    }

    public void updateProfileHeader(final JTable table){
        for (int i=0;i<2;i++){
            final String title = getColumnName(i);
            final int indexTable = table.convertColumnIndexToView(i);
            // Both leading columns must be in the view, because -1 is not checked here.
            table.getColumnModel().getColumn(indexTable).setHeaderValue(title);
        }
    }

    /**Set the new value to be displayed in the header
     *
     * @param modelName the model
     * @param table the table
     */
    public void setHeaderValue(final String modelName, final JTable table){

        List<Node> elModels = this._model.getModels();

        for (int compt=0;compt<elModels.size();compt++){
            final String title = getColumnName(compt + 2);
            final String name = title.substring(0, title.indexOf("#"));
            if (!name.equals(modelName))
                continue;

            final String dis = title;

            final int indexTable = table.convertColumnIndexToView(compt+2);

            if (indexTable >=0)
                table.getColumnModel().getColumn(indexTable).setHeaderValue(dis);
            // Only the first column whose name matches is updated.
            break;
        }


    }

    /**Get the value to display in the header for a given model column
     *
     * @param name the model name
     * @return the value to display
     */
    private String getHeaderValue(final String name){

        // Statistics are keyed by "model&tableId", e.g. model M on table 7 uses "M&7".
        final JobData.LegacyJobStat stat = this._model.getProfileJobStatistics(name+"&"+_idAspro);
        final int nap = (stat == null ? 0 : stat._nbNonApplicableProf);
        // Non-applicable profiles are left out of the total, and missing statistics count as zero.
        // For example, 40 profiles, 5 non-applicable, 30 OK, 2 NOK, 1 sub, 10 checked and 0 errors
        // give "M#30-2-1-35-10-0".
        final int nbTot = this._model.getNbProfiles()-nap;

        final int nbOk = stat == null ? 0 : stat._nbProfOK;
        final int nbNonOk = stat == null ? 0 : stat._nbProfNOK;
        final int nbSub = stat == null ? 0 : stat._nbSub;
        final int nbCheckedList =  stat == null ? 0 : stat._nbCheckedVal;
        final int nbErrList =  stat == null ? 0 : stat._nbError;
        final String display = nbOk + "-"
                + nbNonOk + "-"
                + nbSub + "-" + nbTot+
                "-"+nbCheckedList+"-"+nbErrList;

        return name + "#" + display;
    }



    /**
     * Same columns as getColumnName, without the "#" suffix.
     */
    public String getColumnFirstName(int cindex)
    {
        if (cindex == 0) return "Owner";
        else if (cindex==1){
            return this._model.getTableName();
        }
        return this._model.getProcessManager().getModelName(cindex - 2);
    }


    /** Return the number of rows <b>in the model</b>. A
     * <code>JTable</code> uses this method to determine how many rows it
     * should display.  This method should be quick, as it
     * is called frequently during rendering.
     *
     * @return the number of rows in the model
     * @see #getColumnCount
     */
    @Override
    public int getRowCount()
    {
        return this._model.getNbProfiles();
    }

    /* (non-Javadoc)
      * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
      */
    @Override
    public Object getValueAt(int rindex, int cindex)
    {
        // Negative indices return null without reading data.
        if ((cindex < 0) || (rindex < 0)) {
            return null;
        }
        try {
            return this.getValueAtRowIndexed(rindex, cindex);
        }
        catch (Exception ex) {
            LOGGER.error("Cannot get the value at row " + rindex + " and column " + cindex, ex);

        }
        return null;
    }

    public Object getValueAtRowIndexed(final int rindex, final int cindex) {

        // Row indices go through _indexRV before the view's data is read.
        final int rowIndex = _indexRV[rindex] ;

        return _view.getData(rowIndex, cindex);
    }

    /** Returns true if the cell at <code>rindex</code> and
     * <code>cindex</code>
     * is editable.  Otherwise, <code>setValueAt</code> on the cell will not
     * change the value of that cell.
     *
     * @param rindex    the row whose value to be queried
     * @param cindex the column whose value to be queried
     * @return true if the cell is editable
     * @see #setValueAt
     */
    @Override
    public boolean isCellEditable(int rindex, int cindex)
    {
        // No cell is ever editable, so the table never calls setValueAt from an edit.
        return false;
    }

    /* (non-Javadoc)
      * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
      */
    @Override
    public void setValueAt(Object o, int rindex, int cindex)
    {
        setValueAtRowIndexed(o,rindex,cindex);

    }

    public void setValueAtRowIndexed(Object o, int rindex, int cindex)
    {
        // Note the argument order: row, column, then the value.
        _view.setData(_indexRV[rindex], cindex,o);
    }
}
