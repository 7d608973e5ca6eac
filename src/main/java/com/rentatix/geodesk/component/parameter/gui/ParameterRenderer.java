package com.rentatix.geodesk.component.parameter.gui;

import com.rentatix.geodesk.component.common.SortTableTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Cell renderer of the parameter table. The mnemo column is tinted, and the parameters locked
 * by the current user are drawn in blue, the ones locked by another user in gray.
 */
public class ParameterRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 4878254420651815457L;

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(ParameterRenderer.class);

    /** Model column holding the lock owner */
    private static final int LOCK_COLUMN = 0;

    /** Model column holding the mnemo */
    private static final int MNEMO_COLUMN = 1;

    /**
     * Background of the mnemo column
     */
    private final Color mnemoColor = new Color(231, 252, 255);

    /**
     * The table model, read through the row index of the table (it maps to the sorted data)
     */
    private SortTableTableModel _model;

    /**
     * Constructor
     * @param model - the model of the parameter table
     */
    public ParameterRenderer(SortTableTableModel model)
    {
        _model = model;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        setEnabled(table == null || table.isEnabled());
        try
        {
            int modelColumn = table.convertColumnIndexToModel(column);
            setBackground(modelColumn == MNEMO_COLUMN ? mnemoColor : Color.WHITE);

            // The lock owner is compared with the user.name system property, as the table model
            // does to decide whether a cell is editable.
            Object lock = _model.getValueAt(row, LOCK_COLUMN);
            String owner = (lock == null) ? "" : lock.toString();
            if (owner.length() == 0)
                setForeground(Color.BLACK);
            else if (owner.equals(System.getProperty("user.name")))
                setForeground(Color.BLUE);
            else
                setForeground(Color.GRAY);
        }
        catch (Exception ex)
        {
            LOGGER.error("Cannot render the parameter cell at row " + row + " and column " + column, ex);
        }

        // Colours set above are kept by DefaultTableCellRenderer for unselected cells; selected
        // cells take the table's selection colours.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return this;
    }
}
