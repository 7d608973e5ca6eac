// Stand-in for the maker's framework class SimpleTablePanelBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.simpletable;

/**
 * Sets up and builds a SimpleTablePanel.
 */
public class SimpleTablePanelBuilder
{
	private boolean wildcardFilterBox_;
	private boolean tableSorting_;
	private String columnName_ = "";
	private TableSelectionListener<?> selectionListener_;

	/**
	 * A text box above the table keeping the elements whose text matches ('*' any text, '?' one
	 * character, case ignored).
	 */
	public SimpleTablePanelBuilder withWildcardFilterBox()
	{
		wildcardFilterBox_ = true;
		return this;
	}

	/**
	 * A click on the column header sorts the elements.
	 */
	public SimpleTablePanelBuilder withTableSorting()
	{
		tableSorting_ = true;
		return this;
	}

	public SimpleTablePanelBuilder withColumnName(String columnName)
	{
		columnName_ = columnName;
		return this;
	}

	public <T> SimpleTablePanelBuilder withTableSelectionListener(TableSelectionListener<T> listener)
	{
		selectionListener_ = listener;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> SimpleTablePanel<T> build()
	{
		return new SimpleTablePanel<T>(columnName_, wildcardFilterBox_, tableSorting_, (TableSelectionListener<T>) selectionListener_);
	}
}
