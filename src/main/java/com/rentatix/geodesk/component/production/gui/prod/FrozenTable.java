/*
 * Shows one table model as two JTables side by side, so the first columns stay fixed while the
 * rest scroll horizontally. The locked table sits in the scroll pane's row header and its header
 * in the upper-left corner, so both tables scroll vertically together. They share the model and
 * one selection model, so a selected row is highlighted in both. Methods taking a column index
 * treat it as one combined index: indices below frozenColumns go to the locked table, and the rest
 * go to the scroll table less frozenColumns. Moving columns between the two tables also updates
 * frozenColumns.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.Accessible;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FrozenTable extends JComponent implements Scrollable, Accessible,ListSelectionListener
{
	private JTable scrollTable = null;
	protected JTable lockedTable = null;
	private JScrollPane scrollPane = null;
	private JViewport viewport = null;
	private AbstractTableModel model = null;
	/**
	 * Number of columns held by the locked table; every combined-index method splits on it.
	 */
	private int frozenColumns = 0;
	   final private JTableHeader lockedHeader;
	   final private JTableHeader scrollHeader;
	   
	    /**
	     * Sort-button header renderers, one per table, each bound to its own table and header
	     * renderer.
	     */
	    private ProductionBoardSortButtonRenderer lockedTableSorter;
	    private ProductionBoardSortButtonRenderer scrollTableSorter;


	/**
	 *
	 * @param dataModel TableModel
	 * @param frozenColumns int  the number of frozen columns when you first create the table
	 * @param listeSelectionModel ListSelectionModel model for the TableColumnModel
	 */

	    
	public FrozenTable(AbstractTableModel dataModel, int frozenColumns, DefaultListSelectionModel listeSelectionModel)
	{
		this.model = dataModel;
		this.frozenColumns = frozenColumns;
		// Création du scroll pane : les 2 JTable vont etre places dedans a l'initialisation
		scrollPane = new JScrollPane();

          ProductionBoardHeaderRenderer r1 = new ProductionBoardHeaderRenderer();
          ProductionBoardHeaderRenderer r2 = new ProductionBoardHeaderRenderer();
          
           lockedTable = new JTable(dataModel);
           lockedHeader = lockedTable.getTableHeader();
            lockedTableSorter = new ProductionBoardSortButtonRenderer(lockedTable, r1);
            r1.setCellRenderer(lockedTableSorter);
            lockedHeader.setDefaultRenderer(r1);     

      scrollTable = new JTable(dataModel);
      scrollHeader = scrollTable.getTableHeader();

      scrollTableSorter = new ProductionBoardSortButtonRenderer(scrollTable, r2);
      r2.setCellRenderer(scrollTableSorter);
      scrollHeader.setDefaultRenderer(r2);

		// Sharing one selection model keeps row selection in step across both tables.
		scrollTable.setSelectionModel(listeSelectionModel);
		lockedTable.setSelectionModel(listeSelectionModel);
		scrollTable.setColumnSelectionAllowed(true);
		scrollTable.setRowSelectionAllowed(true);
		TableColumnModel columnModel = scrollTable.getColumnModel();
		// Each table starts with every model column. The scroll table drops its first
		// frozenColumns, always taking index 0 because the list shifts left; the locked table
		// drops everything from index frozenColumns on.
		for (int i = 0; i < frozenColumns; i++)
		{
			columnModel.removeColumn(columnModel.getColumn(0));
		}
		columnModel = lockedTable.getColumnModel();
		while (lockedTable.getColumnCount() > frozenColumns)
		{
			columnModel.removeColumn(columnModel.getColumn(frozenColumns));
		}
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setResizingAllowed(true);
		// With auto-create off, a model structure change does not rebuild the columns and undo
		// this split.
		lockedTable.setAutoCreateColumnsFromModel(false);
		scrollTable.setAutoCreateColumnsFromModel(false);

		columnModel = lockedTable.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++)
		{
			// Listening for width changes lets the row header resize when a locked column is
			// widened.
			columnModel.getColumn(i).addPropertyChangeListener(new FrozenTable.ColumnWidthChangeListener());
		}
		
		// Column 1 is sized to fit its header and widest cell, and column 0 gets a fixed 200
		// pixels, so this expects at least two locked columns.
		int fontWidth=getColumnWidthFromModel(lockedTable, 1,true);
		
		lockedTable.getColumnModel().getColumn(0).setPreferredWidth(200); // static columns
		lockedTable.getColumnModel().getColumn(1).setPreferredWidth(fontWidth);
		
		
		// Model column i is sized to its header text and sits at scroll index i-2, because the
		// first two model columns are in the locked table.
		for (int i = 2; i < dataModel.getColumnCount(); i++) 
		{
			fontWidth=getDoubleHeaderWidth (scrollTable, i);
			scrollTable.getColumnModel().getColumn(i-2).setPreferredWidth(fontWidth);
		}
	

		// Ends an open edit when focus leaves the table, so the typed value is stored rather than
		// lost.
		lockedTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		scrollTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, lockedHeader);
		scrollPane.setViewportView(scrollTable);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// The row header viewport takes the locked table's preferred size, so all locked columns
		// show without horizontal scrolling.
		lockedTable.setPreferredScrollableViewportSize(lockedTable.getPreferredSize());
		viewport = new JViewport();
		viewport.setView(lockedTable);
		scrollPane.setRowHeader(viewport);
		
		
		
		

		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}

	
	/**
	 * Returns the header text width plus 30 pixels of padding. Only one side of '#' is measured,
	 * chosen by comparing lengths: for "ab#cdef", sep 2 is not above 7-2=5, so "cdef" is kept.
	 * With no '#', sep is -1 and the whole name is measured.
	 */
	public int getDoubleHeaderWidth (JTable table,final int col)
	{
		FontMetrics fm;
		fm = table.getTableHeader().getFontMetrics(table.getTableHeader().getFont());
		String str = table.getModel().getColumnName(col);
		int sep = str.indexOf("#");
		if (sep > str.length() - sep)
			str=str.substring(0, sep);
		else
			str=str.substring(sep + 1);
		
		int widthHeader = fm.stringWidth(str);
		return widthHeader+ 30;
	}
	public final void setResizingAllowed(final boolean b)
	{
		lockedHeader.setResizingAllowed(b);
		scrollHeader.setResizingAllowed(b);
	}

	public final void changeSelection(int row, int column, boolean extend, boolean selection)
	{
		// With 2 frozen columns, combined column 5 becomes column 3 of the scroll table.
		if (column < frozenColumns)
		{
			lockedTable.changeSelection(row, column, extend, selection);
		}
		else
		{
			scrollTable.changeSelection(row, column - frozenColumns, extend, selection);
		}

	}

	public final void removeColumn(TableColumn column)
	{
		lockedTable.removeColumn(column);
		scrollTable.removeColumn(column);
	}

	/**
	 * Splits one combined interval across both tables: with 2 frozen columns, 1..4 clears column 1
	 * in the locked table and columns 0..2 in the scroll table.
	 */
	public final void removeColumnSelectionInterval(int index0, int index1)
	{
		int low = Math.min(index0, index1);
		int high = Math.max(index0, index1);
		if (low < frozenColumns)
			lockedTable.removeColumnSelectionInterval(low, Math.min(high, frozenColumns - 1));
		if (high >= frozenColumns)
			scrollTable.removeColumnSelectionInterval(Math.max(low, frozenColumns) - frozenColumns, high - frozenColumns);
	}

	/**
	 * Forward once call to lockedTable, scrollTable
	 *
	 * @param mode int
	 */
	public final void setAutoResizeMode(int mode)
	{
		lockedTable.setAutoResizeMode(mode);
		scrollTable.setAutoResizeMode(mode);
	}

	public final Dimension getPreferredScrollableViewportSize()
	{
		return scrollPane.getPreferredSize();
	}

	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return scrollTable.getScrollableBlockIncrement(visibleRect, orientation, direction);
	}

	public final boolean getScrollableTracksViewportHeight()
	{
		return scrollTable.getScrollableTracksViewportHeight();
	}

	public final boolean getScrollableTracksViewportWidth()
	{
		return scrollTable.getScrollableTracksViewportWidth();
	}

	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return lockedTable.getScrollableUnitIncrement(visibleRect, orientation, direction);
	}

	public JTable getLockedTable()
	{
		return lockedTable;
	}

	public JTable getScrollTable()
	{
		return scrollTable;
	}

	public JScrollPane getScroll()
	{
		return scrollPane;
	}

	public JViewport getViewport()
	{
		return viewport;
	}

	public void valueChanged(ListSelectionEvent e)
	{
	}

	/**
	 * set number of frozenColumn
	 * @param columns int  number of frozen columns
	 */

	public final void setFrozenColumns(final int columns)
	{
		// Asking for more frozen columns than the model has leaves everything unchanged.
		if (columns > model.getColumnCount())
			return;

		TableColumnModel scrollCModel = scrollTable.getColumnModel();
		TableColumnModel lockedCModel = lockedTable.getColumnModel();

		TableColumn column;

		if (frozenColumns < columns)
		{
			// Freezing takes scroll column 0 on each pass, since each removal shifts the rest
			// left, and appends it to the locked table.
			for (int i = frozenColumns; i < columns; i++)
			{
				column = scrollCModel.getColumn(0);
				column.addPropertyChangeListener(new FrozenTable.ColumnWidthChangeListener());
				lockedCModel.addColumn(column);
				scrollCModel.removeColumn(column);
			}
			// Resets the row header width to fit the new set of locked columns.
			lockedTable.setPreferredScrollableViewportSize(lockedTable.getPreferredSize());
		}
		else if (frozenColumns > columns)
		{
			// Unfreezing moves the last locked column to the front of the scroll table on each
			// pass, so column order is kept.
			for (int i = columns; i < frozenColumns; i++)
			{
				column = lockedCModel.getColumn(lockedCModel.getColumnCount() - 1);
				scrollCModel.addColumn(column);
				scrollCModel.moveColumn(scrollCModel.getColumnCount() - 1, 0);
				lockedCModel.removeColumn(column);
			}
			lockedTable.setPreferredScrollableViewportSize(lockedTable.getPreferredSize());
		}
		frozenColumns = columns;
	}

	/**
	 * Both indices are combined indices. A column crossing into the scroll table is appended
	 * there, moved to targetColumn less the frozen count, and frozenColumns drops by one; the
	 * reverse move adds one. A move within one table is forwarded with the offset applied.
	 */
	public final void moveColumn(int column, int targetColumn)
	{
		if (column < frozenColumns && targetColumn < frozenColumns)
			lockedTable.moveColumn(column, targetColumn);
		else if (column < frozenColumns && targetColumn >= frozenColumns)
		{
			TableColumn tCol = lockedTable.getColumnModel().getColumn(column);
			lockedTable.removeColumn(tCol);
			scrollTable.addColumn(tCol);
			scrollTable.moveColumn(scrollTable.getColumnCount() - 1, targetColumn - frozenColumns);
			frozenColumns--;
		}
		else if (column >= frozenColumns && targetColumn < frozenColumns)
		{
			TableColumn tCol = scrollTable.getColumnModel().getColumn(column - frozenColumns);
			tCol.addPropertyChangeListener(new FrozenTable.ColumnWidthChangeListener());
			scrollTable.removeColumn(tCol);
			lockedTable.addColumn(tCol);
			lockedTable.moveColumn(lockedTable.getColumnCount() - 1, targetColumn);
			frozenColumns++;
		}
		else
			scrollTable.moveColumn(column - frozenColumns, targetColumn - frozenColumns);
	}
	
    
    /**
     * Returns the widest of the header text and every cell's text in model column col, plus 20
     * pixels. When isHeaderDouble is set, the header is cut at '#' the same way as in
     * getDoubleHeaderWidth.
     */
    public int getColumnWidthFromModel(JTable table, int col, boolean isHeaderDouble) 
    {        
        FontMetrics fm;
        int widthHeader;
        fm = table.getTableHeader().getFontMetrics(table.getTableHeader().getFont());
        String str = new String(table.getModel().getColumnName(col));
        if (isHeaderDouble)
		{
			int indexDiez = str.indexOf("#");
			if (indexDiez > str.length() - indexDiez)
				str = str.substring(0, indexDiez);
			else
				str = str.substring(indexDiez + 1);
        }
		widthHeader = fm.stringWidth(str);
        
        
        
        int width=0;
		for(int j=0;j<table.getRowCount();j++)
		{
			try
			{
				// A cell whose value fails here, such as a null whose toString throws, counts as
				// an empty string of width zero.
				str = table.getModel().getValueAt(j,col).toString();
			}
			catch (Exception e)
			{
				str = "";
				
			}
			width = Math.max(fm.stringWidth(str), width);

		}
		width = Math.max(widthHeader, width);
		return width + 20;
    }
	/* Must listen to ColumnWidthChange events. Reset the preferredScrollableViewerSize */
	private final class ColumnWidthChangeListener implements PropertyChangeListener
	{
		/**
		 * Only preferredWidth changes matter; they resize the row header so a widened locked
		 * column is not clipped.
		 */
		public void propertyChange(PropertyChangeEvent evt)
		{
			if ("preferredWidth".equals(evt.getPropertyName()))
				lockedTable.setPreferredScrollableViewportSize(lockedTable.getPreferredSize());
		}
	}


/**
 * @return the lockedTableSorter
 */
public ProductionBoardSortButtonRenderer getLockedTableSorter() {
    return lockedTableSorter;
}

	  
	  
}
