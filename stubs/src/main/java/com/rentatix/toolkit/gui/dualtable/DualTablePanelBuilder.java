// Stand-in for the maker's framework class DualTablePanelBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.dualtable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellRenderer;

/**
 * Sets up and builds a DualTablePanel.
 */
public class DualTablePanelBuilder<T>
{
	private final List<T> available_ = new ArrayList<T>();
	private final List<T> selected_ = new ArrayList<T>();
	private String availableTableName_ = "Available";
	private String selectedTableName_ = "Selected";
	private TableCellRenderer renderer_;
	private boolean wildcardFilterBoxOnAvailable_;
	private boolean tableSortingOnAvailable_;

	public DualTablePanelBuilder<T> withAvailableElements(List<T> elements)
	{
		available_.addAll(elements);
		return this;
	}

	public DualTablePanelBuilder<T> withSelectedElements(List<T> elements)
	{
		selected_.addAll(elements);
		return this;
	}

	public DualTablePanelBuilder<T> withAvailableTableName(String name)
	{
		availableTableName_ = name;
		return this;
	}

	public DualTablePanelBuilder<T> withSelectedTableName(String name)
	{
		selectedTableName_ = name;
		return this;
	}

	/**
	 * Renders the cells (the elements) of both tables.
	 */
	public DualTablePanelBuilder<T> withCustomTablesCellRenderer(TableCellRenderer renderer)
	{
		renderer_ = renderer;
		return this;
	}

	public DualTablePanelBuilder<T> withWildcardFilterBoxOnAvailable()
	{
		wildcardFilterBoxOnAvailable_ = true;
		return this;
	}

	public DualTablePanelBuilder<T> enableTableSortingOnAvailable()
	{
		tableSortingOnAvailable_ = true;
		return this;
	}

	public DualTablePanel<T> build()
	{
		return new DualTablePanel<T>(available_, selected_, availableTableName_, selectedTableName_, renderer_,
				wildcardFilterBoxOnAvailable_, tableSortingOnAvailable_);
	}
}
