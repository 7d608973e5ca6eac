/*
 * Abstract table view that keeps a sort column and direction and applies them by rewriting its
 * model's row map, so the data itself never moves. Subclasses build the table, supply data access,
 * and sort a list of data indices for a column. initView creates the table, resets the sort state,
 * and re-applies a sort column only when one is set. updateView re-applies the last sort. When a
 * system property is true, the selection is carried across a sort by data index.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.geodesk.appli.GDContext;

import java.util.Vector;

import javax.swing.JTable;

import org.apache.log4j.Logger;

public abstract class SortTableView extends GDComponent {

	private static final Logger LOG = Logger.getLogger(SortTableView.class);

	/**
	 * Read once when the class loads. Any value other than true leaves the selection cleared after
	 * a sort.
	 */
	private static final boolean ALTER_SELECTION_ON_SORT = "true"
	            .equals(System.getProperty("geodesk.sorttableview.alter_selection_on_sort", "false"));

	/** Index of the last sorting */
	protected int _lastSort;

	/** Flag which memorizes if the sort was Ascent or Desent */
	protected boolean _isAscent;

	protected JTable _table;

	/** the table model associated with the view */
	protected SortTableTableModel _sortTableModel;

	/**
	 * Must set _table and the model, since initView and the sorting code use both.
	 */
	protected abstract void createTable();

	/**
	 * Receives the identity list 0 to n-1 and must reorder it in place; the order left in it
	 * becomes the row map.
	 */
	protected abstract void sort(Vector<Integer> index, int column, boolean isAscent);

	protected SortTableView(final GDContext ctx) {
		super(ctx);
	}

	public abstract Object getData(int rindex, int cindex);

	public abstract int getNbData();

	public abstract void setData(int rindex, int cindex, Object value);

	/**
	 * This method :</br>
	 * - creates the table.</br>
	 * - resets the sort and re-applies it if a column is set.
	 */
	@Override
	protected void initView() {

		super.initView();

		/* Table creation */
		createTable();

		/* Reset informations on the table */
		resetSort();

		if (_lastSort >= 0 && _sortTableModel.getColumnCount() > 0) {
			sortByColumn(_lastSort, _isAscent);
		}

	}

	public void resetSort() {
		_lastSort = -1;
		_isAscent = true;
	}

	/**
	 * Re-applies the stored sort; with no sort column set (-1) it does nothing.
	 */
	public void updateView() {
		sortByColumn(_lastSort, _isAscent);
	}

	/** Re-initialize the corresponding indices */
	public void updateRVIndices() {
		_sortTableModel.updateRVIndices();
	}

	/**
	 * Rebuilds the row map from the identity order, sorts it for a positive column, stores the
	 * column and direction, and may restore the selection. Any exception is logged, and the map
	 * may then be left partly rewritten.
	 */
	public void sortByColumn(final int column, final boolean isAscent) {
		try {
			// A negative column leaves the current map and sort state unchanged.
			if (column < 0)
				return;
			final int[] indexRV = _sortTableModel._indexRV;
			final int n = indexRV.length;
			int[] selectedIndex = null;
			int[] newSelectedIndex = null;
			if (_table != null) {
				// The selection is captured as data indices before the map changes, since table
				// indices lose their meaning after reordering.
				selectedIndex = getDataSelection();
				_table.clearSelection();
			}
			final Vector<Integer> index = new Vector<>();
			for (int i = 0; i < n; i++) {
				index.add(i);
				// The map is reset to identity in place, so the model sees the unsorted order if
				// no sort follows.
				indexRV[i] = i;
			}
			// Only columns above zero are sorted, and column zero keeps the identity order.
			// Example: sorting by column 2 into index [2,0,1] makes table row 0 show data row 2.
			if (column > 0) {
				sort(index, column, isAscent);
				// Copies the sorted order back, so the subclass must keep the list length at n.
				for (int i = 0; i < index.size(); i++) {
					_sortTableModel._indexRV[i] = index.get(i);
				}
			}

			_lastSort = column;
			_isAscent = isAscent;
			if (ALTER_SELECTION_ON_SORT && selectedIndex != null && selectedIndex.length > 0) {
				newSelectedIndex = getTableSelection(selectedIndex);
				final int length = newSelectedIndex.length;
				for (int i = 0; i < length; i++) {
					final int ind = newSelectedIndex[i];
					// Toggle mode adds each row, at its new table position, to the cleared
					// selection, with the sort column as the cell.
					_table.changeSelection(ind, column, true, false);
				}
			}
		}
		catch (final Exception ex) {
			LOG.error("Error in sort by column " + column + (isAscent ? "asc" : "desc"), ex);
		}
	}

	public boolean isEditing() {
		return _table.isEditing();
	}

	public void stopEditing() {
		if (_table != null && _table.isEditing())
			_table.getCellEditor().stopCellEditing();
	}

	/**
	 * Converts the selected table rows to data indices through the row map, in place in the array
	 * the JTable returned.
	 */
	public int[] getDataSelection() {
		final int[] selection = _table.getSelectedRows();
		if (selection != null) {
			for (int i = 0; i < selection.length; i++) {
				selection[i] = _sortTableModel._indexRV[selection[i]];
			}
		}
		return selection;
	}

	/**
	 * Reverse of getDataSelection: for each data index it finds the table row by linear search. An
	 * index not in the map yields row 0, the array's default.
	 */
	public int[] getTableSelection(final int[] selection) {
		final int[] newSelection = new int[selection.length];
		for (int i = 0; i < selection.length; i++) {
			final int indexModel = selection[i];
			for (int j = 0; j < _sortTableModel._indexRV.length; j++) {
				if (indexModel == _sortTableModel._indexRV[j]) {
					newSelection[i] = j;
					break;
				}
			}
		}
		return newSelection;
	}

	public JTable getTable() {
		return _table;
	}

	public SortTableTableModel getSortTableModel() {
		return _sortTableModel;
	}

	public void setSortTableModel(final SortTableTableModel tableModel) {
		_sortTableModel = tableModel;
	}
}
