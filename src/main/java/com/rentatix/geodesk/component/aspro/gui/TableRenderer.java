/*
 * Renders the table's data cells. Model column 1 gets a highlight background, and every other
 * column is white. Text is blue when the row's model column 0 value equals the running user's
 * name, and black otherwise. The colours are set before the DefaultTableCellRenderer call so that
 * the parent's handling applies them.
 */
package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.geodesk.component.aspro.views.AsproTableView;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class TableRenderer extends DefaultTableCellRenderer
{

  private static final Logger LOGGER = Logger.getLogger(TableRenderer.class);
  private Color firstRegColor = new Color( 231, 252, 255);

  private AbstractTableModel _model = null;

  private AsproTableView           _view;

  public TableRenderer(AsproTableView view, AbstractTableModel model)
  {
    _model = model;
    _view = view;
  }

  /**
   * @param column view column index
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column)
  {

    setEnabled(table == null || table.isEnabled());

    //column here is view column index
    int indexColModel = table.convertColumnIndexToModel(column);
    try
    {
      if (indexColModel == 1)
      {
        // The colour can be replaced with setFirstRegColor; later cells pick up the new value.
        setBackground(firstRegColor);
      }
      else
      {
        setBackground(Color.WHITE);
      }

      // Model column 0 holds the row's lock owner name as a String, which is compared with the
      // user.name system property.
      String lockName = (String)_model.getValueAt(row, 0);
      if (lockName != null )
      {
        if(lockName.equals( System.getProperty( "user.name" ) )){
          setForeground(Color.blue);
        } else {
          setForeground(Color.black);
        }
      } else {
        setForeground(Color.black);
      }

      // DefaultTableCellRenderer's colour setters store the unselected colours, and this call
      // applies them to cells that are not selected; selected cells use the table's selection
      // colours.
      super.getTableCellRendererComponent(table, value, isSelected,
                                          hasFocus, row, column);

      return this;
    }
    catch (Exception ex)
    {
      // Any failure is logged and the component is still returned, so the cell is drawn with
      // whatever state was set before the failure.
      LOGGER.error("Renderer execption",ex);
      return this;
    }
  }


  public Color getFirstRegColor()
  {
    return firstRegColor;
  }

  public void setFirstRegColor(Color firstRegColor)
  {
    this.firstRegColor = firstRegColor;
  }


}
