// Stand-in for the maker's framework class SortFilterTable (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.sortfiltertable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

/**
 * A table of a model that sorts (click a column header) and filters (type a pattern in the filter
 * row under the headers). The rows are in getSortTable(), the filters in getFilterTable().
 */
public class SortFilterTable extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final SortTable sortTable_;
	private final FilterTable filterTable_;

	public SortFilterTable(TableModel model)
	{
		this(model, null);
	}

	/**
	 * @param listener told around each change of the rows shown (may be null)
	 */
	public SortFilterTable(TableModel model, FilterAndSortModel.TableChangedListener listener)
	{
		super(new BorderLayout());
		FilterAndSortModel sortModel = new FilterAndSortModel(model);
		sortTable_ = new SortTable(sortModel);
		filterTable_ = new FilterTable(sortModel, sortTable_.getColumnModel());
		filterTable_.setRowHeight(sortTable_.getRowHeight());
		sortModel.setFilters(filterTable_.getModel());
		sortModel.setTable(sortTable_, listener);

		JPanel top = new JPanel(new BorderLayout());
		top.add(sortTable_.getTableHeader(), BorderLayout.NORTH);
		top.add(filterTable_, BorderLayout.CENTER);
		sortTable_.setColumnHeaderView(top);
		add(new JScrollPane(sortTable_), BorderLayout.CENTER);
	}

	public SortTable getSortTable()
	{
		return sortTable_;
	}

	public FilterTable getFilterTable()
	{
		return filterTable_;
	}
}
