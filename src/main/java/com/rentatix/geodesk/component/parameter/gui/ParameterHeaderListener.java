package com.rentatix.geodesk.component.parameter.gui;

import com.rentatix.geodesk.component.parameter.view.ParameterView;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Listener on the parameter table header: column sorting and
 * column resizing through a pop-up menu
 */
public class ParameterHeaderListener implements MouseListener, MouseMotionListener, ActionListener
{
    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(ParameterHeaderListener.class);

    /**
     * These strings are both the menu labels and the action commands that actionPerformed compares
     * against. Renaming one changes which action runs.
     */
    static final String resize      = "Resize column";
    static final String resize_h    = "Resize column including header";
    static final String resize_a    = "Resize all columns";
    static final String resize_a_h  = "Resize all columns including header";
    static final String unresize    = "Unresize column";
    static final String unresize_a  = "Unresize all columns";

    /**
     * Title Bar
     */
    protected JTableHeader     header = null;

    /**
     * Bar sort button
     */
    private ParameterHeaderSortButton   sorter = null;

    /**
     * The menu is built on a right click while first is still true.
     */
    private JPopupMenu          popup;
    /**
     * Model index of the column that was right-clicked. actionPerformed uses it when the action
     * applies to one column only.
     */
    private int                 resizeCol;

    /**
     * True until the first resize action has been performed
     */
    public boolean first = true;
    /**
     * Widths indexed by model index, taken before the first menu action changes anything. The
     * unresize actions go back to these.
     */
    private int[]  initialWidth;

    private ParameterView _view;

    /**
     *  Constructor
     * @param header - Title Bar
     * @param sorter - Bar sort button
     * @param view - Display the data in tabular from
     */
    public ParameterHeaderListener(JTableHeader header, ParameterHeaderSortButton sorter, ParameterView view)
    {
        this.header = header;
        this.sorter = sorter;

        _view = view;

        // This changes the shared ToolTipManager, so every tooltip in the application gets a 200
        // ms initial delay.
        ToolTipManager.sharedInstance().setInitialDelay(200);
    }

    /**
     * Mouse click event handler
     *  Handling header column sort and right button menu
     * @param e - Mouse click event
     */
    public void mouseClicked(MouseEvent e)
    {
        // Header left click
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            // Cell is being edited?
            if (header.getTable().isEditing())
                header.getTable().getCellEditor().stopCellEditing();

            // Sort by the selected column
            int col = header.columnAtPoint(e.getPoint());
            // The sorter takes the view index and the view takes the model index. A click past the
            // last column gives -1, which passes through the conversion unchanged.
            int sortCol = header.getTable().convertColumnIndexToModel(col);
            sorter.setPressedColumn(col);
            sorter.setSelectedColumn(col);

            header.repaint();
            boolean isAscent = true;

            // DOWN sorts ascending. Any other state sorts descending.
            if (ParameterHeaderSortButton.DOWN == sorter.getState(col))
            {
                isAscent = true;
            }
            else
            {
                isAscent = false;
            }

            _view.sortByColumn(sortCol, isAscent);
        }
        // On the right button click
        else if (e.getButton() == MouseEvent.BUTTON3)
        {
            // first only becomes false in actionPerformed. Until a menu action runs, each right
            // click builds a new menu.
            if (first)
            {
                // Create a pop-up menu
                popup = new JPopupMenu();

                JMenuItem resizeItem         = new JMenuItem(resize);
                JMenuItem resizeHeaderItem   = new JMenuItem(resize_h);
                JMenuItem resizeAllItem      = new JMenuItem(resize_a);
                JMenuItem resizeAllHeaderItem= new JMenuItem(resize_a_h);
                JMenuItem unresizeItem       = new JMenuItem(unresize);
                JMenuItem unresizeAllItem    = new JMenuItem(unresize_a);

                resizeItem     .addActionListener(this);
                resizeHeaderItem.addActionListener(this);
                resizeAllItem  .addActionListener(this);
                resizeAllHeaderItem.addActionListener(this);
                unresizeItem   .addActionListener(this);
                unresizeAllItem.addActionListener(this);
                popup.add(resizeItem);
                popup.add(resizeHeaderItem);
                popup.add(resizeAllItem);
                popup.add(resizeAllHeaderItem);
                popup.add(unresizeItem);
                popup.add(unresizeAllItem);
            }

            // Cell is being edited?
            if (header.getTable().isEditing())
                header.getTable().getCellEditor().stopCellEditing();

            // Show the pop-up menu
            int col = header.columnAtPoint(e.getPoint());
            // Saved for actionPerformed, which runs later when a menu item is chosen.
            resizeCol = header.getTable().convertColumnIndexToModel(col);

            popup.show(header, e.getX(), e.getY());
        }
    }

    /**
     * Mouse released event handler
     *  Redraw column headers
     * @param e - Mouse click event
     */
    public void mouseReleased(MouseEvent e)
    {
        // redraw column headers
        header.repaint();
    }

    /**
     * Mouse drag event handler
     *  Update column headers
     * @param e - Mouse event
     */
    public void mouseDragged(MouseEvent e)
    {
        // update column headers
        TableColumn tc = header.getResizingColumn();

        // Not null only while a column border is being dragged.
        if (tc != null)
            tc.setIdentifier(tc.getHeaderValue());
    }

    /**
     * Mouse pressed event handler
     */
    public void mousePressed(MouseEvent e)
    {
    }

    /**
     *  Mouse exited event handler
     */
    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Mouse enter event handler
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    /**
     * Mouse move event handler
     */
    public void mouseMoved(MouseEvent e)
    {
    }

    /**
     * Right menu item event handler
     * @param e - Menu Bar
     */
    public void actionPerformed(ActionEvent e)
    {
        // Select resize menu
        boolean isResize = false;
        // Unresize sets none of these flags, so it only restores the width of resizeCol.
        boolean isAll = false;
        boolean isHeader = false;

        if (e.getActionCommand().equals(resize))
        {
            isResize = true;
        }
        else if (e.getActionCommand().equals(resize_h))
        {
            isResize = true;
            isHeader = true;
        }
        else if (e.getActionCommand().equals(resize_a))
        {
            isResize = true;
            isAll = true;
        }
        else if (e.getActionCommand().equals(resize_a_h))
        {
            isResize = true;
            isAll = true;
            isHeader = true;
        }
        else if (e.getActionCommand().equals(unresize))
        {
        }
        else if (e.getActionCommand().equals(unresize_a))
        {
            isAll = true;
        }

        // Which column
        int columnIndex = -1;

        // FontMetrics - This class represents a font context.  It gives access to the metrics of a specific font.
        FontMetrics fm = header.getFontMetrics(header.getFont());

            // Saving the initial size
        if (first)
        {
            // Widths are saved once, at the first menu action.
            first = false;

            initialWidth = new int[header.getTable().getModel().getColumnCount()];

            for (int ic=0; ic < header.getTable().getColumnModel().getColumnCount(); ic++)
                initialWidth[header.getTable().getColumnModel().getColumn(ic).getModelIndex()] = header.getTable().getColumnModel().getColumn(ic).getWidth();
        }

        // ic follows the position in the column model. It starts at -1 because it is incremented
        // at the top of the loop.
        int ic = -1;
        Enumeration enumt = header.getTable().getColumnModel().getColumns();

        while (enumt.hasMoreElements())
        {
            ic++;

            TableColumn tct = (TableColumn)enumt.nextElement();
            columnIndex = tct.getModelIndex();

            // Matching is done on the model index, so a column the user has moved is still found.
            if (isAll || columnIndex == resizeCol)
            {
                // If resize
                if (isResize)
                {
                    // Width column header
                    int widthH = fm.stringWidth(_view.getColumnName(columnIndex));

                    int width = 0;

                    // Every row is measured, so the cost grows with the row count.
                    for (int ii=0; ii<header.getTable().getRowCount(); ii++)
                    {
                        // Retrieve the value contained in a cell
                        String str = null;

                        try
                        {
                            // Any exception, including a model that is not an AbstractTableModel,
                            // gives an empty string, which counts as zero width.
                            Object value = ((AbstractTableModel)header.getTable().getModel()).getValueAt(ii,columnIndex);
                            str = (value==null ? "" : value.toString());
                        }
                        catch (Exception ee)
                        {
                            LOGGER.error("Cannot get the header value",ee);
                            str = "";
                        }

                        // Width column cell
                        width = Math.max(fm.stringWidth(str),width);
                    }

                    // Get the width column
                    if (isHeader)
                        width = Math.max(widthH,width);

                    // Set the column
                    tct.setPreferredWidth(width+30);
                }
                else
                {
                    // to the initial size
                    int width = initialWidth[columnIndex];
                    tct.setPreferredWidth(width);
                }
            }
        }
    }

}
