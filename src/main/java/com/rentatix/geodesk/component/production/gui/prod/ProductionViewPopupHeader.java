package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.geodesk.util.GeoUtils;
import com.rentatix.toolkit.gui.sortfiltertable.FilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.HeaderPopupListener;
import com.rentatix.toolkit.gui.sortfiltertable.SortTable;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;

/**
 * Class which manages the resize of columns in production view.
 */
public class ProductionViewPopupHeader implements HeaderPopupListener, ActionListener {

	/** resize column command */
	static final String RESIZE = "Resize column";

	/** resize column and header command */
	static final String RESIZE_HEADER = "Resize column including header";

	/** resize all columns command */
	static final String RESIZE_ALL = "Resize all columns";


	/** resize all columns including header command */
	static final String RESIZE_HEAD_COL = "Resize all columns including header";


	/** unresize all columns command */
	static final String UNRESIZE_ALL = "Unresize all columns";


	/** unresize a column command */
	static final String UNRESIZE = "Unresize column";


	/**
	 * Header popup that sizes columns to their content, optionally including the header text, or
	 * restores the widths they had before the first action.
	 */
	private JPopupMenu popup = null;

	
	private SortTable sortertable = null;

	
	// FilterTable which listen mouse event on header
	private FilterTable filtertable = null;

	
	// index of column which has received the mouse event

	int columnIndex = -1;

	
	// index of resized column
	private int resizeCol = -1;

	
	// indicates if it is the first time we resize or unresize columns
	public boolean first = true;

	
	// initial column width on first resizing
	private int[] initialWidth;


	/**
	 * Constructor
	 * 
	 * @param sortertable
	 * @param filtertable
	 */
	public ProductionViewPopupHeader(SortTable sortertable, FilterTable filtertable) {
		this.sortertable = sortertable;
		this.filtertable = filtertable;

		initPopupMenu();
	}


	public void initPopupMenu() {
		// popup menu for column resizing
		popup = new JPopupMenu();
		JMenuItem resizeItem = new JMenuItem(RESIZE);
		JMenuItem resizeHeaderItem = new JMenuItem(RESIZE_HEADER);
		JMenuItem resizeAllItem = new JMenuItem(RESIZE_ALL);
		JMenuItem resizeAllHeaderItem = new JMenuItem(RESIZE_HEAD_COL);
		JMenuItem unresizeItem = new JMenuItem(UNRESIZE);
		JMenuItem unresizeAllItem = new JMenuItem(UNRESIZE_ALL);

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


	/**
	 * The popup is always shown. The column number is stored as resizeCol and later compared with
	 * model indices, so callers must pass a model index.
	 */
	public void maybeShowPopup(Component component, MouseEvent event, int columnNumber) {
		popup.show(component, event.getX(), event.getY());
		columnIndex = columnNumber;
		resizeCol = columnNumber;

	}


	@Override
	public void actionPerformed(ActionEvent e) {

		boolean isResize = false;
		boolean isAll = false;
		boolean isHeader = false;

		// Unresize sets no flag, so only the clicked column is restored. Unresize all restores
		// every column.
		if (e.getActionCommand().equals(RESIZE)) {
			isResize = true;
		} else if (e.getActionCommand().equals(RESIZE_HEADER)) {
			isResize = true;
			isHeader = true;
		} else if (e.getActionCommand().equals(RESIZE_ALL)) {
			isResize = true;
			isAll = true;
		} else if (e.getActionCommand().equals(RESIZE_HEAD_COL)) {
			isResize = true;
			isAll = true;
			isHeader = true;
		} else if (e.getActionCommand().equals(UNRESIZE)) {
			// restore the clicked column only
		} else if (e.getActionCommand().equals(UNRESIZE_ALL)) {
			isAll = true;
		}

		// The header font measures both the header text and the cell text.
		FontMetrics fm = filtertable.getTableHeader()
		.getFontMetrics(filtertable.getTableHeader().getFont());

		// The initial widths are captured once, on the first action, before any resize. They are
		// indexed by model index, and every later restore goes back to this snapshot.
		if (first) {
			first = false;
			initialWidth = new int[sortertable.getModel().getColumnCount()];
			for (int ic = 0; ic < sortertable.getColumnModel().getColumnCount(); ic++) {
				TableColumn tc = sortertable.getColumnModel().getColumn(ic);
				initialWidth[tc.getModelIndex()] = tc.getWidth();
			}
		}

		// ic counts view positions in the filter table's column model. columnIndex is overwritten
		// with each column's model index.
		int ic = -1;
		Enumeration enumt = filtertable.getColumnModel().getColumns();
		while (enumt.hasMoreElements()) {
			ic++;
			TableColumn tct = (TableColumn) enumt.nextElement();
			columnIndex= tct.getModelIndex();
			if (isAll || columnIndex == resizeCol) {
				if (isResize) {
					int widthH = fm.stringWidth(
							filtertable.getModel().getColumnName( columnIndex));
					int width = 0;
					for (int ii = 0; ii < sortertable.getRowCount(); ii++) {
						String str = null;
						try {
							// Any value that throws, for example a null cell, is measured as an
							// empty string.
							str = sortertable.getModel().getValueAt(ii, columnIndex).toString();
						} catch (Exception ee) {
							str = "";
						}
						// Model columns 1 and 6 are passed through convertHTMLToString before they
						// are measured.
						if (columnIndex == 1 || columnIndex == 6) {
							str = GeoUtils.convertHTMLToString(str);
						}
						width = Math.max(fm.stringWidth(str), width);
					}
					if (isHeader) {
						width = Math.max(widthH, width);
					}
					// The width gets 30 pixels of padding. For example, a longest cell of 120 px
					// gives a preferred width of 150.
					tct.setPreferredWidth( width + 30 );
				} else {
					int width = initialWidth[columnIndex];
					tct.setPreferredWidth( width );
				}
			}
		}
	}
}
