/*
 * Renders production board table cells on a white background for both even and odd rows, starting
 * from the ColorTableRenderer output. Each cell is then adjusted by its model column: column 0
 * shows a run icon when the model named in view column 1 has a submitted job, column 1 shows the
 * last path segment as an HTML link, and column 2 shows a semicolon list colour-coded by status
 * prefix. Selected and unselected cells go through identical branches. Any exception is logged
 * with the view row and column, and the renderer is returned as it stands.
 */
package com.rentatix.geodesk.component.task.gui;

import com.rentatix.geodesk.component.task.model.ProductionBoardTaskModel;
import com.rentatix.toolkit.gui.sortfiltertable.ColorTableRenderer;

import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

public class ProductionBoardTaskTableRenderer extends ColorTableRenderer
{
	private static final Logger LOG = Logger.getLogger(ProductionBoardTaskTableRenderer.class);

	/**
	 * Queried on each render of column 0 for the row's model name.
	 */
	ProductionBoardTaskModel _model = null;

	public ProductionBoardTaskTableRenderer(ProductionBoardTaskModel model)
	{
		_model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object data, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		setColorEvenRows(Color.WHITE);
		setColorOddRows(Color.WHITE);
		try
		{

			setEnabled(table == null || table.isEnabled());
			JLabel component = (JLabel) super.getTableCellRendererComponent(table, data, isSelected,
					hasFocus, row, column);
			// Branching uses the model column, so reordering the columns on screen keeps each
			// cell's formatting.
			int columnModel = table.convertColumnIndexToModel(column);

			if (!isSelected)
			{
				if (columnModel == 0)
				{
					String modelName = (String) table.getValueAt(row, 1);
					// The name is read from view column 1 of the same row, so one ProcessManager
					// lookup runs per column-0 cell paint.
					boolean submit = _model.hasSubmitJobForModel((String) table.getValueAt(row, 1));

					if (submit)
					{
						// The icon is loaded from the class path anew on each paint of such a
						// cell.
						URL image = ClassLoader.getSystemResource("images/run.gif");

						component.setIcon(new ImageIcon(image));

					}
					else
						component.setIcon(null);
				}
				else if (columnModel == 1)
				{
					String value = (String) data;
					value = setHTMLPath(value);

					component.setText(value);
					component.setIcon(null);

				}
				else if (columnModel == 2)
				{

					String value = (String) data;
					value = setHTMLColors(value);

					component.setText(value);
					component.setIcon(null);

				}
				else
				{
					component.setIcon(null);
				}
			}
			else
			{
				if (columnModel == 0)
				{
					boolean submit = _model.hasSubmitJobForModel((String) table.getValueAt(row, 1));

					if (submit)
					{
						URL image = ClassLoader.getSystemResource("images/run.gif");

						component.setIcon(new ImageIcon(image));

					}
					else
						component.setIcon(null);
				}
				else if (columnModel == 1)
				{
					String value = (String) data;
					value = setHTMLPath(value);

					component.setText(value);
					component.setIcon(null);

				}

				else if (columnModel == 2)
				{

					String value = (String) data;
					value = setHTMLColors(value);

					component.setText(value);
					component.setIcon(null);

				}
				else
				{
					component.setIcon(null);
				}

			}

			return this;
		}
		catch (Exception ex)
		{
			LOG.error("ProductionBoardTaskTableRenderer: failed to render cell at row=" + row
					+ ", col=" + column, ex);
			return this;
		}

	}

	/**
	 * Keeps the text after the last '/' and wraps it in an HTML anchor with an empty href;
	 * "a/b/model.js" gives "<html><a href =>model.js</a></html>", and a path with no slash is
	 * wrapped whole.
	 */
	public static String setHTMLPath(String path)
	{
		String name = "";
		int n = path.lastIndexOf("/");

		if (n != -1)
		{
			name = "<html><a href =>";

			name += path.substring(n + 1) + "</a></html>";
		}
		else
		{
			name = "<html><a href =>";
			name += path + "</a></html>";

		}
		return name;
	}

	/**
	 * Cuts val at each ';', keeps the ';' and trims every piece, adding a font tag only when the
	 * colour changes from the previous piece; text after the last ';' is dropped. "Ok_3; Ok_4;
	 * Err_5; " becomes "<html><font color=#0000FF>Ok_3;  Ok_4;  </font><font color=#FF0000>Err_5;
	 * </html>", and an empty string gives "<html></html>".
	 */
	public static String setHTMLColors(String val)
	{
		int p = 0;
		int k = val.indexOf(";", p);

		String value ="<html>";
		String font = "";
		String font_color = "";
		String font_color_old = "";
		boolean first = true;

		while (k != -1)
		{

			String d = val.substring(p, k + 1).trim();
			if (d.startsWith("Err_")) // red
				font_color = "<font color=#FF0000>";
			else if (d.startsWith("Ok_")) // blue
				font_color = "<font color=#0000FF>";
			else if (d.startsWith("Sub_")) // black
				font_color = "<font color=#000000>";
			else
				font_color = "";

			if (font_color_old.equals(font_color))
			{
				font = "";
			}
			else
			{
				// A leading run with no prefix also leaves first true, so the first coloured piece
				// opens its font with no closing tag before it.
				if (first)
				{
					font = font_color;
					first=false;
				}
				else
				font = "</font>" + font_color;
				
			}

			value += font + d+"  ";

			p = k + 1;
			k = val.indexOf(";", p);
			font_color_old = font_color;
		}
		value += "</html>";
		return value;
	}

}
