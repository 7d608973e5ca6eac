/*
 * Draws and handles the table's column headers: sorting on left-click, resize and rename menus on
 * right-click, and keeping the footer table's column widths matched to the main table.
 * TableHeaderRenderer draws each header as a two-row list (description, then name), and its
 * locationToIndex result picks the action. Sort direction is read from
 * TableHeaderSortButtonRenderer after it toggles, and the view then sorts. The right-click
 * handlers record which column was hit in col_ or resizeCol. actionPerformed and changeTitleAction
 * act on those fields later, so a menu action works on the column of the latest right-click.
 */
package com.rentatix.geodesk.component.aspro.gui;

import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AsproTableView;
import com.rentatix.geodesk.component.aspro.views.TableTableModel;
import com.rentatix.geodesk.data.Register;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TableHeaderListener implements MouseListener, MouseMotionListener, ActionListener
{

	  /**
	   * These labels are also the action commands that actionPerformed matches with equals, so
	   * editing a label changes which branch the item triggers.
	   */
	  static final String resize = "Resize column";
	  static final String resize_h = "Resize column including header";
	  static final String resize_a = "Resize all columns";
	  static final String resize_a_h = "Resize all columns including header";
	  static final String unresize = "Unresize column";
	  static final String unresize_a = "Unresize all columns";
	  static final String changeTitle_ = "Change Title";

	  protected JTableHeader header = null;

	  private TableHeaderSortButtonRenderer sorter = null;

	  AsproTableView               view_ = null;

	  AsproModel _model;

	  private JTable footer;

	  private JPopupMenu popup;

	  private JPopupMenu popupTitle;

	  /**
	   * View index of the column last clicked, either by a left-click sort or a right-click on the
	   * description row; changeTitleAction reads it.
	   */
	  protected int col_ = 0;

	  /**
	   * Model index of the column under the last right-click on a name row; single-column resize
	   * and unresize act only on this column.
	   */
	  private int     resizeCol;

	  /**
	   * Stays true until the first menu action runs, so every right-click before then builds a
	   * fresh resize popup; the first action also takes the width snapshot in initialWidth.
	   */
	  public boolean first = true;

	  /**
	   * Column widths by view position, taken when the first menu action runs; unresize restores
	   * from these.
	   */
	  private int[] initialWidth;

	  public TableHeaderListener(AsproModel model, JTableHeader header,
	      TableHeaderSortButtonRenderer sorter, AsproTableView view)
	  {
	    this.header = header;
	    this.sorter = sorter;
	    _model = model;
	    view_ = view;

	    // Set the proper initial delay for a tooltip to pop up
	    ToolTipManager.sharedInstance().setInitialDelay(200);
	    // The title popup is built once here, while the resize popup is built lazily in
	    // mouseClicked.
	    initPopupTitle();
	  }

	  protected void initPopupTitle()
	  {
	    popupTitle = new JPopupMenu();
	    JMenuItem changeTitle = new JMenuItem(changeTitle_);
	    changeTitle.addActionListener(this);


	    popupTitle.add( changeTitle );

	  }

	  public void mouseClicked(MouseEvent e)
	  {
	    if (e.getButton() == MouseEvent.BUTTON1)
	    {
	      TableHeaderRenderer renderer = (TableHeaderRenderer)header.getDefaultRenderer();
	      // Index 0 is the description row of the header list, so a left-click there does not
	      // sort.
	      int index = renderer.locationToIndex(e.getPoint());
	      if (index == 0)
	      {
	        return;
	      }

	      // Ending any edit first commits the pending cell value before the rows are reordered.
	      if (header.getTable().isEditing())
	      {
	        header.getTable().getCellEditor().stopCellEditing();
	      }

	      col_ = header.columnAtPoint(e.getPoint());

	      int sortCol = header.getTable().convertColumnIndexToModel(col_);

	      // setSelectedColumn toggles the state before getState reads it: the first click gives
	      // DOWN and sorts ascending, the next gives UP and sorts descending.
	      sorter.setPressedColumn(col_);
	      sorter.setSelectedColumn(col_);
	      header.repaint();

	      boolean isAscent = true;
	      if (TableHeaderSortButtonRenderer.DOWN == sorter.getState(col_))
	      {
	        isAscent = true;
	      }
	      else
	      {
	        isAscent = false;
	      }
	      // sortCol is a model index, so the sort still works after columns have been dragged into
	      // a new order.
	      view_.sortByColumn(sortCol, isAscent);
	    }
	    else if (e.getButton() == MouseEvent.BUTTON3)
	    {

	      if (first)
	      {

	        popup = new JPopupMenu();
	        JMenuItem resizeItem = new JMenuItem(resize);
	        JMenuItem resizeHeaderItem = new JMenuItem(resize_h);
	        JMenuItem resizeAllItem = new JMenuItem(resize_a);

	        JMenuItem resizeAllHeaderItem = new JMenuItem(resize_a_h);

	        JMenuItem unresizeItem = new JMenuItem(unresize);
	        JMenuItem unresizeAllItem = new JMenuItem(unresize_a);

	        resizeItem.addActionListener(this);
	        resizeHeaderItem.addActionListener(this);
	        resizeAllItem.addActionListener(this);
	        resizeAllHeaderItem.addActionListener(this);
	        unresizeItem.addActionListener(this);
	        unresizeAllItem.addActionListener(this);

	        popup.add(resizeItem);
	        popup.add(resizeHeaderItem);
	        popup.add(resizeAllItem);
	        popup.add(resizeAllHeaderItem);

	        popup.add(unresizeItem);
	        popup.add(unresizeAllItem);
	      }

	      TableHeaderRenderer renderer = (TableHeaderRenderer)header.getDefaultRenderer();
	      int index = renderer.locationToIndex(e.getPoint());
	      // A right-click on the description row opens the title menu and records the column in
	      // col_ for changeTitleAction; a click on any other row opens the resize menu.
	      if (index == 0)
	      {
	        if (header.getTable().isEditing())
	        {
	          header.getTable().getCellEditor().stopCellEditing();
	        }
	        col_ = header.columnAtPoint(e.getPoint());

	        popupTitle.show(header, e.getX(), e.getY());
	      }
	      else
	      {

	        if (header.getTable().isEditing())
	        {
	          header.getTable().getCellEditor().stopCellEditing();
	        }
	        int col = header.columnAtPoint(e.getPoint());
	        resizeCol = header.getTable().convertColumnIndexToModel(col);

	        popup.show(header, e.getX(), e.getY());
	      }

	    }
	  }

	  public void mouseReleased(MouseEvent e)
	  {

		TableHeaderRenderer renderer = (TableHeaderRenderer)header.getDefaultRenderer();
	    int index = renderer.locationToIndex(e.getPoint());

	    // A release over the description row skips the repaint.
	    if (index == 0)
	    {
	      return;
	    }
	    header.repaint();
	  }


	  public void mouseDragged(MouseEvent e)
	  {
	    footer = view_.getFooterTable();

	    //This below check the resizing of mouse drag
	    TableColumn tc = header.getResizingColumn();
	    if (tc != null)
	    {
	      // The identifier is set to the header value so getColumnIndex can look the column up by
	      // it; getColumnIndex returns the first column whose identifier equals that value.
	      tc.setIdentifier(tc.getHeaderValue());
	      int i = header.getColumnModel().getColumnIndex(tc.getHeaderValue());
	      if (footer != null)
	      {
	        // The footer column at the same view position gets the new width, keeping footer and
	        // table aligned while dragging.
	        footer.getColumnModel().getColumn(i).setPreferredWidth(tc.getWidth());
	      }
	    }
	  }

	  public void mousePressed(MouseEvent e)
	  {
	  }

	  public void mouseExited(MouseEvent e)
	  {

	  }

	  public void mouseEntered(MouseEvent e)
	  {

	  }


	  public void mouseMoved(MouseEvent e)
	  {

	  }

	  public void actionPerformed(ActionEvent e)
	  {
	    if (e.getActionCommand().equals( changeTitle_ ))
	    {
	      changeTitleAction();
	    }
	    else
	    {
	      boolean isResize = false;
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
	        isResize = false;
	      }
	      else if (e.getActionCommand().equals(unresize_a))
	      {
	        isResize = false;
	        isAll = true;
	      }

	      // If the command is unresize or unresize_a, isResize stays false and the loop restores
	      // snapshot widths instead of measuring.
	      int columnIndex = -1;
	      FontMetrics fm = header.getFontMetrics(header.getFont());

	      if (first)
	      {
	        first = false;
	        // The snapshot is taken before any width is changed, so unresize returns columns to
	        // their widths at the moment of the first menu action.
	        initialWidth = new int[header.getTable().getColumnModel().
	                               getColumnCount()];
	        for (int ic = 0; ic < header.getTable().getColumnModel().
	             getColumnCount(); ic++)
	          initialWidth[ic] = header.getTable().getColumnModel().getColumn(ic).
	              getWidth();
	      }

	      int ic = -1;
	      footer = view_.getFooterTable();
	      // The footer and table columns are walked in step, so the footer's column model must
	      // have at least as many columns, in the same order.
	      Enumeration enumf = footer.getColumnModel().getColumns();
	      Enumeration enumt = header.getTable().getColumnModel().getColumns();

	      while (enumt.hasMoreElements())
	      {
	        ic++;
	        TableColumn tct = (TableColumn)enumt.nextElement();
	        TableColumn tcf = (TableColumn)enumf.nextElement();
	        columnIndex = tct.getModelIndex();

	        if (!isAll && columnIndex != resizeCol)
	        {
	          continue;
	        }
	        // Model column 0 has no register behind it, so it is never resized or restored.
	        if(columnIndex == 0)
	        {
	          continue;
	        }


	        if (isResize == true)
	        {
	          // Registers start at model column 1, hence the offset: model column 3 reads register
	          // 2.
	          Register register = _model.getRegister(columnIndex-1);
	          int widthH = fm.stringWidth(register.getDescription());
	          int widthR = fm.stringWidth(register.getName());
	          int width = 0;

	          for (int ii = 0; ii < header.getTable().getRowCount(); ii++)
	          {
	            String str = null;
	            try
	            {
	              // A null value or a failing cast or lookup counts as an empty string, which adds
	              // no width.
	              str = ((TableTableModel)header.getTable().getModel()).getValueAt(
	                  ii, columnIndex).toString();
	            }
	            catch (Exception ee)
	            {
	              str = "";
	            }
	            width = Math.max(fm.stringWidth(str), width);
	          }
	          for (int ii = 0; ii < footer.getRowCount(); ii++)
	          {
	            String str = null;
	            try
	            {
	              str = ((TableTableModel)footer.getModel()).getValueAt(ii,
	                  columnIndex).toString();
	            }
	            catch (Exception ee)
	            {
	              str = "";
	            }
	            width = Math.max(fm.stringWidth(str), width);
	          }

	          width = Math.max(widthR, width);
	          if (isHeader)
	          {
	            width = Math.max(widthH, width);
	          }

	          // 30 pixels of padding are added. For example, a widest cell of 80, a name of 50 and
	          // a description of 120 give 150 with the header option and 110 without it.
	          tct.setPreferredWidth(width + 30);
	          tcf.setPreferredWidth(width + 30);

	          // A register named R1 also triggers resizeRowHeader on the view.
	          if("R1".equals(register.getName())){
	            view_.resizeRowHeader();
	          }

	        }
	        else
	        {
	          // ic is the view position, which matches how initialWidth was filled.
	          int width = initialWidth[ic];
	          tct.setPreferredWidth(width);
	          tcf.setPreferredWidth(width);
	        }
	      }
	    }

	  }

	/**
	 * To change the names associated with the regs.
	 *
	 */
	  protected void changeTitleAction()
	  {

	    int col = col_;
	    // col_ was set by the last title right-click or sort click, so the title changed is that
	    // column's.
	    int sortCol = header.getTable().convertColumnIndexToModel(col);

	    //do not allow to change the names of 0 colummn
	    if(sortCol == 0){
	      return;
	    }

	    view_.updateRegisterTitle(sortCol);


	  }

	}
