/*
 * Renders the rows of each header list. Row 1 (the name row) is a sort button whose arrow shows
 * the column's sort state; in model column 0 the name row is a lock icon. Other rows use plain
 * buttons cached by their text. Sort state is kept in a table keyed by view column index.
 * setSelectedColumn clears that table before adding a value, so at most one column ever shows an
 * arrow. TableHeaderListener toggles the state and the pressed column, then repaints.
 */
package com.rentatix.geodesk.component.aspro.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

public class TableHeaderSortButtonRenderer extends JButton
        implements ListCellRenderer
{
  public static final int NONE = 0;
  public static final int DOWN = 1;
  public static final int UP = 2;
  private int pushedColumn;
  /**
   * View column index mapped to DOWN or UP; a column missing from the map is NONE.
   */
  private Hashtable state;
  /**
   * Buttons for the other rows, keyed by text; headers with the same text share one button, and
   * the map grows with each new text.
   */
  private Hashtable _buttons;
  private JButton downButton;
  private JButton upButton;
  public int _index ;
  private JTable table;

  TableHeaderRenderer renderer = null;

  JLabel label;

  public TableHeaderSortButtonRenderer(JTable table, TableHeaderRenderer renderer)
  {
    this.table = table;
    this.renderer = renderer;
    pushedColumn = -1;
    _index = -1;
    state = new Hashtable();
    _buttons = new Hashtable();
    setMargin(new Insets(0, 0, 0, 0));
    setHorizontalTextPosition(LEFT);
    setIcon(new BlankIcon());

    // The image is loaded from the classpath root when the renderer is built.
    label = new JLabel(new ImageIcon(getClass().getResource("/images/lock.png")));

    label.setHorizontalAlignment(CENTER);

    downButton = new JButton();
    downButton.setBackground(new Color(176, 196, 222));
    downButton.setMargin(new Insets(0, 0, 0, 0));
    downButton.setHorizontalTextPosition(LEFT);
    downButton.setIcon(new BevelArrowIcon(BevelArrowIcon.DOWN, false, false));
    downButton.setPressedIcon(new BevelArrowIcon(BevelArrowIcon.DOWN, false,
            true));

    upButton = new JButton();
    upButton.setBackground(new Color(176, 196, 222));
    upButton.setMargin(new Insets(0, 0, 0, 0));
    upButton.setHorizontalTextPosition(LEFT);
    upButton.setIcon(new BevelArrowIcon(BevelArrowIcon.UP, false, false));
    upButton.setPressedIcon(new BevelArrowIcon(BevelArrowIcon.UP, false, true));
  }

  public Component getListCellRendererComponent(JList list, Object value,
          int index, boolean isSelected, boolean hasFocus)
  {

    if (index == 1)
    {
      int column = renderer.getColumn();
      int col = renderer.getTable().convertColumnIndexToModel(column);

      if (col > 0)
      {

        JButton firstButton;

        firstButton = this;

        firstButton.setBackground(new Color(176, 196, 222));
        firstButton.setHorizontalAlignment(LEFT);

        // No entry leaves this button with its blank icon; DOWN or UP swaps in the matching arrow
        // button.
        Object obj = state.get(new Integer(column));
        if (obj != null)
        {
          firstButton =
                  ((((Integer)obj).intValue() == DOWN) ? downButton : upButton);
        }
        firstButton.setFont(table.getTableHeader().getFont());
        firstButton.setText((value == null) ? "" : value.toString());
        // The pressed look goes to the column named by setPressedColumn, which is compared with
        // the view index.
        boolean isPressed = (column == pushedColumn);
        firstButton.getModel().setPressed(isPressed);
        firstButton.getModel().setArmed(isPressed);
        return firstButton;
      }
      else
      {
        return label;
      }
    }
    else
    {
      _index = index;
      // A null value is cached under the empty string.
      Object key = (value == null) ? "" : value;
      JButton secondButton = (JButton)_buttons.get(key);
      if (secondButton == null)
      {
        secondButton = new JButton();
        secondButton.setFont(table.getTableHeader().getFont());
        secondButton.setText((value == null) ? "" : value.toString());
        secondButton.setBackground(new Color(176, 196, 222));
        secondButton.setMargin(new Insets(0, 0, 0, 0));
        secondButton.setHorizontalTextPosition(LEFT);
        secondButton.setHorizontalAlignment(LEFT);
        _buttons.put(key, secondButton);
      }
      return secondButton;
    }
  }

  public int getIndex()
  {
    return _index;
  }

  public void setPressedColumn(int col)
  {
    pushedColumn = col;
  }

  public void setSelectedColumn(int col)
  {
    if (col < 0)
    {
      return;
    }
    // The state cycles NONE to DOWN, DOWN to UP, and UP back to DOWN.
    Integer value = null;
    Object obj = state.get(new Integer(col));
    if (obj == null)
    {
      value = new Integer(DOWN);
    }
    else if (((Integer)obj).intValue() == DOWN)
    {
      value = new Integer(UP);
    }
    else
    {
      value = new Integer(DOWN);
    }
    // Clearing first removes every other column's arrow.
    state.clear();
    state.put(new Integer(col), value);
  }

  public int getState(int col)
  {
    int retValue;
    Object obj = state.get(new Integer(col));
    if (obj == null)
    {
      retValue = NONE;
    }
    else if (((Integer)obj).intValue() == DOWN)
    {
      retValue = DOWN;
    }
    else
    {
      retValue = UP;
    }
    return retValue;
  }

}
