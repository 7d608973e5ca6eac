package com.rentatix.geodesk.component.aspro.gui;

import javax.swing.JTable;
import javax.swing.event.TableColumnModelEvent;

/**
 * AsproTable extends JTable to keep a footer table's columns in step.
 */
public class AsproTable extends JTable{
    private JTable tableFooter =  null; 
    
    /**
     * 
     * Constructor.
     * @param tableFooter footer table
     */
    public AsproTable(JTable tableFooter){
        this.tableFooter =  tableFooter;
    }

    /**
     * Moves the matching column of the footer table too.
     */
    @Override
    public void columnMoved(TableColumnModelEvent e) {
        // This table handles the move first; the footer then follows.
        super.columnMoved(e);
        if (tableFooter != null){
            // The footer is moved by the same indices, so its column order must stay identical to
            // this table's, or the wrong column moves.
            tableFooter.moveColumn(e.getFromIndex(),e.getToIndex());
        }
    }

}
