/*
 * Presents the model's register list as a two-column table, a read-only Name and an editable
 * Description, and writes edits straight into the Register objects it holds. The list is taken
 * from the model at construction and again by updateRegisters, and inserted rows are appended to
 * it. Listener registration does nothing, so no table events are raised by changes made here.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.gaia.business.common.data.DataAccessException;
import com.rentatix.gaia.component.spreadsheet.DynamicTableModelI;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.data.Register;

import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelListener;

public class EditRegisterTableModel implements DynamicTableModelI
{
    private List<Register> _register;
    private AsproModel _model = null;
    private boolean _regCheckDone = false;

    public EditRegisterTableModel(AsproModel model)
    {
        _model = model;
        _register = _model.getAsproRegisters();
    }

    public void update(Register reg)
    {
        int idRef = reg.getIdent_register();
        Iterator<Register> iter = _register.iterator();
        while (iter.hasNext())
        {
            Register r = iter.next();
            int id = r.getIdent_register();
            // Only the first register with the same ident gets the new description; other fields
            // are left alone and an unknown ident changes nothing.
            if (idRef == id)
            {
                r.setDescription(reg.getDescription());
                break;
            }
        }
    }

    public void updateRegisters()
    {
        _register = _model.getAsproRegisters();
    }

    public int getRowCount()
    {
        // Until the model's list has been non-null once, rows count as 0; after that the check is
        // skipped and the size of the held list is returned, which updateRegisters refreshes.
        if (!_regCheckDone)
        {
            if (_model.getAsproRegisters() == null)
            {
                return 0;
            }
            else
            {
                _regCheckDone = true;
            }
        }
        return _register.size();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int cindex)
    {
        if (cindex == 0)
            return "Name";
        if (cindex == 1)
            return "Description";
        return "";
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Register reg = _register.get(rowIndex);
        if (columnIndex == 0)
        {
            return reg.getName();
        }
        if (columnIndex == 1)
        {
            return reg.getDescription();
        }
        return "";
    }

    public boolean isCellEditable(int rindex, int cindex)
    {
        if (cindex == 0)
        {
            return false;
        }
        return true;
    }

    public void insertRowsAt(int row, int count)
    {
        // Numbering starts one past the row count and ignores row: with 3 rows and count 2,
        // R4/free4 and R5/free5 are appended at the end, tied to the model's table.
        int lastIndex = getRowCount() + 1;
        for (int i = 0; i < count; i++)
        {
            Register r = new Register();
            int indexReg = lastIndex + i;
            r.setName("R" + indexReg);
            r.setDescription("free" + indexReg);
            r.setIdent_table(_model.getTable().getIdent_table());
            _register.add(r);
        }
    }

    public int insertColumnsAt(int index, int count, Class type)
    {
        return 0;
    }

    public void deleteRowsAt(int[] rows)
    {
    }

    public void deleteColumnsAt(int[] columns) throws DataAccessException
    {
    }

    public boolean isReadOnlyColumn(int column)
    {
        return false;
    }

    public Class<?> getColumnClass(int columnIndex)
    {
        return String.class;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Null or empty input leaves the cell unchanged; any other value is stored as the
        // description whatever the column, since only column 1 is editable.
        if (aValue == null || aValue.equals(""))
        {
            return;
        }
        Register reg = _register.get(rowIndex);
        reg.setDescription((String) aValue);
    }


    public void addTableModelListener(TableModelListener l)
    {
    }

    public void changeColumnName(int column, String name)
    {
    }

    public boolean isOneColumnReadOnly()
    {
        return false;
    }

    public void removeTableModelListener(TableModelListener l)
    {
    }

    public List<Register> getRegister()
    {
        return _register;
    }

    public void setRegister(List<Register> _register)
    {
        this._register = _register;
    }
    
    public void setRegister (Register r, int row)
    {
        // Replaces the register at row in place, so row must be within the list.
        this._register.set(row, r);
    }
}
