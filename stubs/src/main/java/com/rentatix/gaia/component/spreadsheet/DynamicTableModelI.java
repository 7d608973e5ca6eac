// Stand-in for the maker's framework interface DynamicTableModelI (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet;

import com.rentatix.gaia.business.common.data.DataAccessException;

import javax.swing.table.TableModel;

/**
 * The model of a spreadsheet: a table model whose rows and columns can be inserted and deleted.
 */
public interface DynamicTableModelI extends TableModel
{
	/**
	 * Inserts count empty rows at this row.
	 */
	void insertRowsAt(int row, int count);

	/**
	 * Inserts count columns of values of this type at this column.
	 * @return the index of the first column inserted
	 */
	int insertColumnsAt(int index, int count, Class<?> type);

	void deleteRowsAt(int[] rows);

	void deleteColumnsAt(int[] columns) throws DataAccessException;

	/**
	 * Whether the column can be neither edited nor deleted.
	 */
	boolean isReadOnlyColumn(int column);

	void changeColumnName(int column, String name);

	/**
	 * Whether some column is read-only.
	 */
	boolean isOneColumnReadOnly();
}
