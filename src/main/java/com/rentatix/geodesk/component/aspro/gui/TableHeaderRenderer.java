/*
 * Draws each table header cell as a two-row JList. Model column 0 shows fixed labels; other
 * columns show the register description over its name. The register is looked up through the view
 * at model index minus one. The component records the column and table it last drew, so that the
 * list cell renderer can tell which column it is drawing.
 */
package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.geodesk.component.aspro.views.AsproTableView;
import com.rentatix.geodesk.data.Register;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * This Class renders the header cells as a list of register description and name.
 *
 */
public class TableHeaderRenderer extends JList implements TableCellRenderer
{

  private static final Logger LOGGER = Logger.getLogger(TableHeaderRenderer.class);
  private TableHeaderSortButtonRenderer sorter = null;

  private int column = -1;

  private JTable _table = null;

  private AsproTableView           _view;

  Vector headers = new Vector();

  public TableHeaderRenderer(AsproTableView view)
  {
    _view = view;
  }

  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int col)
  {
    // column keeps the view index for getColumn, which the sort button renderer uses to decide
    // state and pressed look.
    column = col;
    _table = table;
    int col2 = table.convertColumnIndexToModel(col);

    headers.clear();

    if (col2 == 0)
    {
      headers.add("Owner");
      headers.add("reservation");
    }
    else
    {

      try
      {
       Register r = _view.getRegister(col2 - 1);
       headers.add(r.getDescription());
       headers.add(r.getName());

      }
      catch (Exception e)
      {
        // If the register lookup fails, the error is logged and the header shows an empty list.
        LOGGER.error("Cannot get the register", e);
      }
    }

    setListData(headers);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));

    return this;

  }

  public TableHeaderSortButtonRenderer getSortButton()
  {
    return sorter;
  }

  public int getColumn()
  {
    return column;
  }

  public JTable getTable()
  {
    return _table;
  }

}
