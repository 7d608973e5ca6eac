package com.rentatix.geodesk.component.parameter.gui;

import com.rentatix.geodesk.component.aspro.gui.BevelArrowIcon;
import com.rentatix.geodesk.component.aspro.gui.BlankIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

/**
 * Renders the header title of the parameter table as a button. The column sorted last shows an
 * arrow for its direction, the others a blank icon of the same size.
 */
public class ParameterHeaderSortButton extends JButton implements ListCellRenderer
{
    private static final long serialVersionUID = -6092435167818567460L;

    /** State of a column that is not sorted */
    public static final int NONE = 0;
    /** State of a column sorted ascending, shown with a down arrow */
    public static final int DOWN = 1;
    /** State of a column sorted descending, shown with an up arrow */
    public static final int UP = 2;

    /** Background of the header buttons */
    private static final Color HEADER_COLOR = new Color(176, 196, 222);

    /**
     * View column pressed last, -1 for none
     */
    private int pushedColumn = -1;

    /**
     * At most one entry, from view column to DOWN or UP: selecting a column forgets the others.
     */
    private Hashtable<Integer, Integer> state = new Hashtable<Integer, Integer>();

    /**
     * Buttons of the sorted column
     */
    private JButton downButton;
    private JButton upButton;

    /**
     * Table whose header is rendered
     */
    private JTable table;

    /**
     * The header renderer that tells which column is being painted
     */
    private ParameterHeaderRenderer renderer;

    /**
     * Constructor
     * @param table - the table whose header is rendered
     * @param renderer - the header renderer using this button as list cell renderer
     */
    public ParameterHeaderSortButton(JTable table, ParameterHeaderRenderer renderer)
    {
        this.table = table;
        this.renderer = renderer;

        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalTextPosition(LEFT);
        setHorizontalAlignment(LEFT);
        setBackground(HEADER_COLOR);
        setIcon(new BlankIcon());

        downButton = createArrowButton(BevelArrowIcon.DOWN);
        upButton = createArrowButton(BevelArrowIcon.UP);
    }

    private JButton createArrowButton(int direction)
    {
        JButton button = createHeaderButton();
        button.setIcon(new BevelArrowIcon(direction, false, false));
        button.setPressedIcon(new BevelArrowIcon(direction, false, true));
        return button;
    }

    /**
     * @return a button with the colour, margin and alignment of the header buttons
     */
    protected static JButton createHeaderButton()
    {
        JButton button = new JButton();
        button.setBackground(HEADER_COLOR);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setHorizontalTextPosition(LEFT);
        button.setHorizontalAlignment(LEFT);
        return button;
    }

    /**
     * @return the view column of the header cell being painted
     */
    protected int getPaintedColumn()
    {
        return renderer.getColumn();
    }

    /* (non-Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The header renderer remembers the view column it is painting.
        int column = getPaintedColumn();

        JButton button = this;
        Integer sort = state.get(Integer.valueOf(column));
        if (sort != null)
        {
            button = (sort.intValue() == DOWN) ? downButton : upButton;
        }

        button.setFont(table.getTableHeader().getFont());
        button.setText((value == null) ? "" : value.toString());
        boolean isPressed = (column == pushedColumn);
        button.getModel().setPressed(isPressed);
        button.getModel().setArmed(isPressed);
        return button;
    }

    /**
     * @param col - view column pressed last
     */
    public void setPressedColumn(int col)
    {
        pushedColumn = col;
    }

    /**
     * A first selection of a column gives DOWN, the next ones toggle between UP and DOWN. A
     * negative column (a click past the last column) is ignored.
     * @param col - the view column selected
     */
    public void setSelectedColumn(int col)
    {
        if (col < 0)
            return;

        Integer old = state.get(Integer.valueOf(col));
        int value = (old != null && old.intValue() == DOWN) ? UP : DOWN;
        state.clear();
        state.put(Integer.valueOf(col), Integer.valueOf(value));
    }

    /**
     * @param col - a view column
     * @return DOWN (1, ascending), UP (2, descending) or NONE when the column is not the one
     * selected last
     */
    public int getState(int col)
    {
        Integer value = state.get(Integer.valueOf(col));
        return (value == null) ? NONE : value.intValue();
    }
}
