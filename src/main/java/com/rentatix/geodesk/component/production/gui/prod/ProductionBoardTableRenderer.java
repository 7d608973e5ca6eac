package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.geodesk.component.common.SortTableTableModel;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.data.Profil;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Cell renderer of both halves of the production board. Model column 0 holds the lock owner,
 * column 1 the profile and columns 2 and later one model each. The profile column is tinted with
 * the first register colour, a profile marked non applicable for a model gets the non applicable
 * colour in that model's column, and the profiles locked by the current user are written in blue.
 */
public class ProductionBoardTableRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1204578431365962275L;

	private static final Logger LOGGER = Logger.getLogger(ProductionBoardTableRenderer.class);

	private ProductionBoardModel _model;

	private Color firstRegColor = new Color(231, 252, 255);
	private Color colorNonApplicable = Color.BLUE;

	public ProductionBoardTableRenderer(ProductionBoardModel model)
	{
		_model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		setEnabled(table == null || table.isEnabled());
		Color background = Color.WHITE;
		Color foreground = Color.BLACK;
		try
		{
			int modelColumn = table.convertColumnIndexToModel(column);
			Profil profile = getProfile(table, row);

			if (modelColumn == 1)
			{
				background = firstRegColor;
			}
			else if (modelColumn >= 2 && profile != null
					&& _model.getProcessManager().isProfileNonApplicable(profile, modelColumn - 2))
			{
				background = colorNonApplicable;
			}

			if (modelColumn < 2 && profile != null)
			{
				// The owner is compared with the user.name system property, as the aspro table
				// renderer does.
				String lock = _model.getProfileLock(profile);
				if (lock != null && lock.equals(System.getProperty("user.name")))
					foreground = Color.BLUE;
			}
		}
		catch (Exception ex)
		{
			LOGGER.error("Cannot render the cell at row " + row + " and column " + column, ex);
		}

		// DefaultTableCellRenderer keeps these as the colours of unselected cells; selected cells
		// take the table's selection colours.
		setBackground(background);
		setForeground(foreground);
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return this;
	}

	/**
	 * The table rows are sorted: the table model maps the view row to the index of the profile.
	 */
	private Profil getProfile(JTable table, int row)
	{
		if (!(table.getModel() instanceof SortTableTableModel))
			return null;
		int index = ((SortTableTableModel) table.getModel()).getIndexRVAt(table.convertRowIndexToModel(row));
		List<Profil> profiles = _model.getAsproProfiles();
		if (index < 0 || profiles == null || index >= profiles.size())
			return null;
		return profiles.get(index);
	}

	public Color getFirstRegColor()
	{
		return firstRegColor;
	}

	/**
	 * A null colour, as given by a missing configuration entry, keeps the previous one.
	 */
	public void setFirstRegColor(Color firstRegColor)
	{
		if (firstRegColor != null)
			this.firstRegColor = firstRegColor;
	}

	public Color getColorNonApplicable()
	{
		return colorNonApplicable;
	}

	/**
	 * A null colour keeps the previous one.
	 */
	public void setColorNonApplicable(Color colorNonApplicable)
	{
		if (colorNonApplicable != null)
			this.colorNonApplicable = colorNonApplicable;
	}
}
