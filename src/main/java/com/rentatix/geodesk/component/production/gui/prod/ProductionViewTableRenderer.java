/*
 * Colors production table cells by column name and cell text, and leaves selected cells to the
 * superclass. Helpers reduce a file path to its last element.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.geodesk.util.JobState;
import com.rentatix.toolkit.gui.sortfiltertable.ColorTableRenderer;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

public class ProductionViewTableRenderer extends ColorTableRenderer {
	private static final Logger LOG = Logger.getLogger(ProductionViewTableRenderer.class);

	/**
	 * Background for model column 0 when the table shows exactly 14 columns; the setter ignores
	 * null.
	 */
	private Color        firstRegColor = new Color(200,214,255);
	/**
	 * Any exception, such as a null table reaching the index conversion or a non-String value in a
	 * text column, is logged, and the renderer is returned without the column coloring.
	 */
	@Override
	public Component getTableCellRendererComponent (JTable table,
			Object        data,
			boolean       isSelected,
			boolean       hasFocus,
			int           row,
			int           col
	){
		try {
			setEnabled (table == null || table.isEnabled());

			JLabel         component =
				(JLabel) super.getTableCellRendererComponent
		(table, data, isSelected, hasFocus, row, col);
			int columnModel = table.convertColumnIndexToModel(col);
			String columnName = table.getColumnName(col);

			Color Col_background=Color.WHITE;
			Color Col_foreground=Color.BLACK;

			if (isSelected) {
				// let  superclass take care of selection
			} else {

				String value = "";
				if (columnName.equals("Job") || columnName.equals("List")) {
					value = (String) data;
					// Null and the placeholders "no job", "wait" and "no list" keep black on
					// white; any other value turns the foreground blue.
					if (value == null || value.equals("no job")  || value.equals("wait")  || value.equals("no list") ) {
						// keep default colors
					} else {
						value = setHTMLForPath(value);
						Col_foreground = Color.BLUE;
					}	    			

				} else {
					if (columnName.equals("Exec")
							|| columnName.equals("Post") 
							|| columnName.equals("Status")) {
						value = (String) data;
						JobState state = JobState.getState(value); 
						// ERROR is red, OK and BUILT are dark green, SUBMITTED is blue on yellow;
						// any other state keeps the defaults.
						switch (state) {
						case ERROR :
							Col_foreground = Color.RED;
							break;
						case OK :
							Col_foreground = Color.GREEN.darker();
							break;
						case BUILT :
							Col_foreground = Color.GREEN.darker();
							break;
						case SUBMITTED :
							Col_foreground = Color.BLUE;
							Col_background = Color.YELLOW;
							break;
						default :
							break;
						}
					} else {
						if (columnName.equals("Validation")) {
							value =(String) data;
							// "Err_job" is red, "checked" is dark green, "not checked" and "wait"
							// get a yellow background; null and other values stay black on white.
							if (value == null) { /* keep default colors */ }
							else if (value.equals("Err_job")) Col_foreground = Color.RED;
							else if (value.equals("checked")) Col_foreground = Color.GREEN.darker();
							else if (value.equals("not checked") || value.equals("wait")) Col_background = Color.YELLOW;
						}else if (columnModel == 0 && table.getColumnCount() == 14){
							// The model index is tested, so this color follows the first model
							// column even when the columns are reordered.
							Col_background = firstRegColor;
						}else {
							Col_background = Color.WHITE;
							Col_foreground = Color.BLACK;
						}
					}
				}
				component.setBackground(Col_background);
				component.setForeground(Col_foreground);
			}
			return this;
		} catch (Exception ex) {
			LOG.error("ProductionViewTableRenderer: failed to render cell at row=" + row + ", col=" + col, ex);
			return this;
		}
	}
	/**
	 * Wraps the part after the last File.separatorChar in an HTML link; with '/' as separator,
	 * "/data/run1.job" becomes "<html><a href =>run1.job</a></html>", and a path with no separator
	 * is wrapped whole.
	 */
	public static String setHTMLForPath(String path){
		String name = "";
		int n = path.lastIndexOf(File.separatorChar);
		if (n!=-1){
			name= "<html><a href =>";
			name += path.substring(n+1)+"</a></html>";
		}else {
			name = "<html><a href =>";
			name+= path+"</a></html>";
		}
		return name;
	}
	/**
	 * Same split without HTML: "/data/run1.job" gives "run1.job".
	 */
	public static String setValueForJob(String path){
		int n = path.lastIndexOf(File.separatorChar);
		if (n!=-1 ) path = path.substring(n+1);
		return path;
	}
	public Color getFirstRegColor() {
		return firstRegColor;
	}
	public void setFirstRegColor(Color colorProfiles) {
		if (colorProfiles != null)
			this.firstRegColor = colorProfiles;
	}
}
