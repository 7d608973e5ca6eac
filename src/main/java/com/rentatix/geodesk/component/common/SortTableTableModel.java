/*
 * Table model that maps each displayed row to a data row of a SortTableView through the _indexRV
 * array. Sorting reorders only that array, while reads and writes go to the view's data.
 * Subclasses supply the column count and which cells are editable.
 */
package com.rentatix.geodesk.component.common;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public abstract class SortTableTableModel extends AbstractTableModel {

	 private static final Logger LOGGER = Logger.getLogger(SortTableTableModel.class);

	private String[] _header = null;

	/**
	 * Row map: _indexRV[r] is the data index of table row r. updateRVIndices resets it to
	 * identity, and SortTableView rewrites it when sorting.
	 */
	public int[] _indexRV = null;

	protected SortTableView _view;

	public SortTableTableModel(final SortTableView view, final String[] header) {
		_view = view;
		_header = header;
		updateRVIndices();
	}

	/**
	 * Rebuilds the map as identity, with one slot per data row. It must run after the data count
	 * changes, or reads go out of bounds or miss rows.
	 */
	public void updateRVIndices() {
		final int nb = _view.getNbData();
		_indexRV = new int[nb];
		for (int i = 0; i < nb; i++) {
			_indexRV[i] = i;
		}
	}

	@Override
	public abstract int getColumnCount();

	@Override
	public String getColumnName(final int cindex) {
		// Headers are shown only while there is data; with no rows every column name is empty.
		final int nbdata = _view.getNbData();
		if (nbdata > 0 && _header != null)
			return _header[cindex];
		return "";
	}

	@Override
	public int getRowCount() {
		return _view.getNbData();
	}

	@Override
	public Object getValueAt(final int rindex, final int cindex) {
		try {
			// Translates the table row to the data row. Any failure is logged and the cell shows
			// null.
			return _view.getData(_indexRV[rindex], cindex);
		}
         catch (final Exception ex) {
             LOGGER.error("Cannot get value at line " + rindex + " and column " + cindex, ex);
		}
		return null;
	}

	@Override
	public abstract boolean isCellEditable(int rindex, int cindex);

	@Override
	public void setValueAt(final Object o, final int rindex, final int cindex) {
		_view.setData(_indexRV[rindex], cindex, o);
	}

	/**
	 *
	 * @param index
	 *            - index in the table
	 * @return index in the Data
	 */
	public int getIndexRVAt(final int index) {
		if (_indexRV == null) {
			return -1;
		}

		return _indexRV[index];
	}

	/**
	 *
	 * @param rindex
	 *            - index in the Data
	 * @return index in the table
	 */
	public int getIndexOfTable(final int rindex) {
		// Linear search for the reverse mapping, returning -1 when the data row is not in the map.
		for (int i = 0; i < _indexRV.length; i++) {
			if (_indexRV[i] == rindex) {
				return i;
			}
		}
		return -1;
	}
}
