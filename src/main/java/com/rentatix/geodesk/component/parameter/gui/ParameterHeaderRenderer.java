package com.rentatix.geodesk.component.parameter.gui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Header title object render in Parameter view
 * 
 */
public class ParameterHeaderRenderer extends JList implements TableCellRenderer
{
    /**
     * Sort button
     */
    private ParameterHeaderSortButton   sorter = null;

    /**
     * Header column
     */
    private int     column = -1;

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int columnIndex)
    {
        // One renderer paints every header cell. getColumn therefore returns only the column
        // painted last.
        column = columnIndex;

        // Translate the header value to string
        String doubleheader = value==null ? "" : value.toString();

        // Set the header value
        Vector<String> headers = new Vector<String>();
        // The list holds a single entry, the header text.
        headers.add(doubleheader);

        // Set border
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));

        // Set the list data
        setListData(headers);

        // The same component is returned for every column, so all state has to be set again on
        // each call.
        return this;
    }

    /**
     * @return The sort button object
     */
    public ParameterHeaderSortButton getSortButton()
    {
        return sorter;
    }

    /**
     * @return The last rendered column
     */
    public int getColumn()
    {
        return column;
    }
}
