// Stand-in for the maker's framework class TableStateManager (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.swing.tools;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Keeps the state of a table across a change of its model: saveState before, restoreState after
 * selects again the same model rows (those still there) and brings back the visible area.
 */
public class TableStateManager
{
	private final List<Integer> selectedModelRows_ = new ArrayList<Integer>();
	private int leadModelRow_ = -1;
	private Rectangle visibleRect_;

	public TableStateManager()
	{
	}

	public void saveState(JTable table)
	{
		selectedModelRows_.clear();
		for (int viewRow : table.getSelectedRows())
		{
			selectedModelRows_.add(Integer.valueOf(table.convertRowIndexToModel(viewRow)));
		}
		int lead = table.getSelectionModel().getLeadSelectionIndex();
		leadModelRow_ = lead >= 0 && lead < table.getRowCount() ? table.convertRowIndexToModel(lead) : -1;
		visibleRect_ = table.getVisibleRect();
	}

	public void restoreState(JTable table)
	{
		ListSelectionModel selection = table.getSelectionModel();
		selection.setValueIsAdjusting(true);
		try
		{
			table.clearSelection();
			int modelRows = table.getModel().getRowCount();
			for (Integer modelRow : selectedModelRows_)
			{
				if (modelRow.intValue() < modelRows)
				{
					int viewRow = table.convertRowIndexToView(modelRow.intValue());
					if (viewRow >= 0)
					{
						selection.addSelectionInterval(viewRow, viewRow);
					}
				}
			}
			if (leadModelRow_ >= 0 && leadModelRow_ < modelRows)
			{
				int viewLead = table.convertRowIndexToView(leadModelRow_);
				if (viewLead >= 0 && table.isRowSelected(viewLead))
				{
					selection.addSelectionInterval(viewLead, viewLead);
				}
			}
		}
		finally
		{
			selection.setValueIsAdjusting(false);
		}
		if (visibleRect_ != null)
		{
			table.scrollRectToVisible(visibleRect_);
		}
	}
}
