/*
 * Table format for ProfilElemCSVTab rows: the last column is an editable Check flag, and every
 * other column reads the property keyed by the row's title at that index.
 */
package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.foundation.component.datatable.impl.SimpleDataTableFormat;

import java.util.List;

/**
 * data format for datatable
 */
public class ProfilElemCSVTabFormat extends SimpleDataTableFormat<ProfilElemCSVTab> {

    public ProfilElemCSVTabFormat(List<ColumnDesc> columns) {
        super(columns);
    }

    public Object getColumnValue(ProfilElemCSVTab element, int column) {
        if (column == (getColumnCount() - 1)) {
            return element.getProperty("Check");
        }
        List<String> titles = element.getTitles();
        return element.getProperty(titles.get(column));
    }

    public boolean isEditable(ProfilElemCSVTab regVal, int column) {

        if (column == (getColumnCount() - 1)) {
            return true;
        }
        return false;
    }

    /**
     * Only the Check column is stored, and its value must be a Boolean or the cast throws
     * ClassCastException; edits to other columns return the row unchanged.
     */
    public ProfilElemCSVTab setColumnValue(ProfilElemCSVTab element, Object editedValue, int column) {
        if (column == (getColumnCount() - 1)) {
            Boolean state = (Boolean) editedValue;
            element.setProperty("Check", state);
        }
        return element;
    }
}
