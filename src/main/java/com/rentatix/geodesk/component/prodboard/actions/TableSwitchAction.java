/*
 * Swing action bound to one table: its name is the table's name, and firing it switches the board
 * to that table. buildListFromTables makes one action per table. compareTo orders actions by name,
 * so such a list can be sorted for display.
 */
package com.rentatix.geodesk.component.prodboard.actions;

import com.rentatix.geodesk.component.prodboard.ProdBoard;
import com.rentatix.geodesk.data.AsproTable;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class TableSwitchAction extends AbstractAction implements Comparable<TableSwitchAction>
{
    private static final long serialVersionUID = 5148130224880010138L;

    private AsproTable table;
    private ProdBoard prodBoard;

    public static List<TableSwitchAction> buildListFromTables(ProdBoard prodBoard, List<AsproTable> tables)
    {
        List<TableSwitchAction> list = new ArrayList<TableSwitchAction>();

        // A null or empty table list gives an empty list, never null.
        if (tables != null && tables.size() > 0)
        {
            for (AsproTable table : tables)
            {
                list.add(new TableSwitchAction(table, prodBoard));
            }
        }

        return list;
    }

    public TableSwitchAction(AsproTable table, ProdBoard prodBoard)
    {
        super(table.getName());
        this.table = table;
        this.prodBoard = prodBoard;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        prodBoard.switchToTable(table);
    }

    public String getName()
    {
        return (String) getValue(Action.NAME);
    }

    public AsproTable getTable()
    {
        return table;
    }

    @Override
    public int compareTo(TableSwitchAction other)
    {
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because 'Z' (90) is
        // below 'a' (97).
        return this.getName().compareTo(other.getName());
    }

}
