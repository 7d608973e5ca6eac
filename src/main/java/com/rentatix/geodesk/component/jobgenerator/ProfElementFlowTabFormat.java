/*
 * Maps ProfElementFlowTab rows onto a data table whose last column is a Check flag and whose other
 * columns show the row property named by the description of the register at the same index.
 */
package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.foundation.component.datatable.impl.SimpleDataTableFormat;
import com.rentatix.geodesk.data.Register;

import java.util.List;

public class ProfElementFlowTabFormat extends SimpleDataTableFormat<ProfElementFlowTab> {

    public ProfElementFlowTabFormat(List<ColumnDesc> column) {
        super(column);
    }

    /**
     * With 4 columns, columns 0 to 2 read the properties named by registers 0 to 2 and column 3
     * returns Check, so the row needs a register for each non-last column.
     */
    public Object getColumnValue(ProfElementFlowTab element, int col) {
        if (col == (getColumnCount() - 1)) {
            return element.getProperty("Check");
        }
        List<Register> regs = element.getRegs();
        Register reg = regs.get(col);
        Object value = element.getProperty(reg.getDescription());
        return value;
    }

    public boolean isEditable(ProfElementFlowTab regVal, int column) {

        if (column == (getColumnCount() - 1)) {
            return true;
        }
        return false;
    }

    /**
     * Only the Check column is stored; any other column returns the row unchanged.
     */
    public ProfElementFlowTab setColumnValue(ProfElementFlowTab element, Object editedValue, int column) {
        if (column == (getColumnCount() - 1)) {
            Boolean state = (Boolean) editedValue;
            element.setProperty("Check", state);
        }
        return element;
    }
}
