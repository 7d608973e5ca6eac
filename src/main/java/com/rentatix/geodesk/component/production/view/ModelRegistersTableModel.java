/*
 * Adapts the production board model to the spreadsheet: rows are the model's Aspro profiles, and
 * columns are the registers listed for one model name in the shared map. Reads go straight to the
 * board model on each call, while every write is passed to ModelRegisterView.setData, which
 * handles locking and persistence.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.gaia.business.common.data.DataAccessException;
import com.rentatix.gaia.component.spreadsheet.DynamicTableModelI;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelListener;

public class ModelRegistersTableModel implements DynamicTableModelI {
    private ProductionBoardModel _model;
    private String _modelName = "";
    private ModelRegisterView _view;

    private Map _modelsData;

    public ModelRegistersTableModel(
            final ProductionBoardModel model,
            final Map modelsData,
            final String modelName,
            final ModelRegisterView view) {
        super();
        this._model = model;
        this._modelName = modelName;

        this._modelsData = modelsData;

        _view = view;
    }

    public String getColumnName(int cindex) {
        // Each header reads "name:description" for the register at the same index in the model's
        // register list.
        final Register register = ((List<Register>) this._modelsData.get(this._modelName)).get(cindex);
        return register.getName() + ":" + register.getDescription();
    }

    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    public int getRowCount() {
        if (this._model == null) {
            return 0;
        } else {
            // Zero rows when either the board model or its profile list is null.
            return this._model.getAsproProfiles() == null ? 0 : this._model.getAsproProfiles().size();
        }
    }

    public int getColumnCount() {
        // Zero columns when the map has no entry for the model name.
        return (List<Register>) this._modelsData.get(this._modelName) == null ? 0 : ((List<Register>) this._modelsData.get(this._modelName)).size();
    }

    public Object getValueAt(int rindex, int cindex) {
        if (cindex == 0) { //Column Profil Name
            // A null profile in the list shows as an empty cell.
            final Profil profile = this._model.getAsproProfiles().get(rindex);
            return (profile == null) ? "" : profile.getName();
        }
        final Register register = ((List<Register>) this._modelsData.get(this._modelName)).get(cindex);

                /*Get the registry value
                 * */
        final Profil profile = this._model.getAsproProfiles().get(rindex);
        // A register with no stored value for this profile shows as an empty string.
        final GValue value = this._model.getAsproValue(profile, register);
        return (value == null) ? "" : value.getValue();
    }

    public boolean isCellEditable(int rindex, int cindex) {
        // Every cell accepts edits; whether a change is stored is decided in setData.
        return true;
    }

    public void setValueAt(Object value, int rindex, int cindex) {
        _view.setData(value, rindex, cindex);
    }

    /**
     * Structural edits are ignored, so the row and column counts always follow the profile and
     * register lists.
     */
    public void insertRowsAt(int row, int count) {
    }

    public int insertColumnsAt(int column, int count, Class type) {
        return 0;
    }

    public void deleteRowsAt(int[] rows) {
    }

    public void deleteColumnsAt(int[] columns) throws DataAccessException {
    }

    public boolean isReadOnlyColumn(int column) {
        return false;
    }

    public void changeColumnName(int column, String name) {
    }

    public boolean isOneColumnReadOnly() {
        return true;
    }

    public void addTableModelListener(TableModelListener l) {
    }

    public void removeTableModelListener(TableModelListener l) {
    }
}
