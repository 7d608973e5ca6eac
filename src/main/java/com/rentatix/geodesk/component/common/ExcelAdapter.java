package com.rentatix.geodesk.component.common;

import com.rentatix.geodesk.component.aspro.controllers.AsproTableController;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AsproTableView;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Copy and paste between an aspro table and a spreadsheet, through the system clipboard, in the
 * spreadsheet text format: one line per row, cells separated by tabs.
 * <ul>
 * <li>Ctrl+C copies the selected cells (the selected rows crossed with the selected columns, in
 * the order shown).</li>
 * <li>Ctrl+V pastes the clipboard from the first selected cell on, right and down. Cells that
 * cannot be edited (lock column, profiles not locked by the user, read-only project) and cells
 * past the table are skipped; the values go through the table model, as a cell edit does.</li>
 * <li>Ctrl+Z puts back the values the last paste replaced.</li>
 * </ul>
 * The controller's copy and undo flags tell whether a copy was made and whether a paste can be
 * undone.
 */
public class ExcelAdapter implements ActionListener {

	private static final Logger LOGGER = Logger.getLogger(ExcelAdapter.class);

	private static final String COPY = "Copy";
	private static final String PASTE = "Paste";
	private static final String UNDO = "Undo";

	private static final String CELL_SEPARATOR = "\t";
	private static final String LINE_SEPARATOR = "\n";

	private JTable _table;
	private AsproModel _model;
	private AsproTableView _view;
	private AsproTableController _controller;

	/** Cells changed by the last paste, with the values they had before */
	private List<CellValue> _undo = new ArrayList<CellValue>();

	public ExcelAdapter(JTable table, AsproModel model, AsproTableView view, AsproTableController controller) {
		_table = table;
		_model = model;
		_view = view;
		_controller = controller;

		int menuMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		// Registered on the table itself (WHEN_FOCUSED), so these take precedence over the
		// table's own transfer handler bindings.
		_table.registerKeyboardAction(this, COPY, KeyStroke.getKeyStroke(KeyEvent.VK_C, menuMask, false),
				JComponent.WHEN_FOCUSED);
		_table.registerKeyboardAction(this, PASTE, KeyStroke.getKeyStroke(KeyEvent.VK_V, menuMask, false),
				JComponent.WHEN_FOCUSED);
		_table.registerKeyboardAction(this, UNDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuMask, false),
				JComponent.WHEN_FOCUSED);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		try {
			if (COPY.equals(command)) {
				copy();
			} else if (PASTE.equals(command)) {
				paste();
			} else if (UNDO.equals(command)) {
				undo();
			}
		} catch (Exception ex) {
			LOGGER.error(command + " failed", ex);
			JOptionPane.showMessageDialog(_table, command + " failed: " + ex.getMessage(), command,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Puts the selected cells on the clipboard.
	 */
	private void copy() {
		int[] rows = _table.getSelectedRows();
		int[] cols = _table.getSelectedColumns();
		if (rows.length == 0 || cols.length == 0) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < cols.length; j++) {
				Object value = _table.getValueAt(rows[i], cols[j]);
				text.append(value == null ? "" : value.toString());
				if (j < cols.length - 1) {
					text.append(CELL_SEPARATOR);
				}
			}
			text.append(LINE_SEPARATOR);
		}
		StringSelection selection = new StringSelection(text.toString());
		getClipboard().setContents(selection, selection);
		_controller.setIsCopy(true);
	}

	/**
	 * Writes the clipboard text into the table from the first selected cell.
	 */
	private void paste() throws Exception {
		int startRow = _table.getSelectionModel().getMinSelectionIndex();
		int startCol = _table.getColumnModel().getSelectionModel().getMinSelectionIndex();
		if (startRow < 0 || startCol < 0) {
			JOptionPane.showMessageDialog(_table, "Select the cell where the paste starts", PASTE,
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Clipboard clipboard = getClipboard();
		if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
			return;
		}
		String text = (String) clipboard.getData(DataFlavor.stringFlavor);
		if (text == null || text.length() == 0) {
			return;
		}

		// A pending edit is committed first, so it is not written over the pasted value later.
		_view.stopEditing();

		TableModel tableModel = _table.getModel();
		List<CellValue> undo = new ArrayList<CellValue>();
		int skipped = 0;
		String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split(LINE_SEPARATOR);
		for (int i = 0; i < lines.length; i++) {
			int row = startRow + i;
			// split with -1 keeps the empty cells at the end of the line.
			String[] cells = lines[i].split(CELL_SEPARATOR, -1);
			for (int j = 0; j < cells.length; j++) {
				int col = startCol + j;
				if (row >= _table.getRowCount() || col >= _table.getColumnCount()) {
					skipped++;
					continue;
				}
				int modelRow = _table.convertRowIndexToModel(row);
				int modelCol = _table.convertColumnIndexToModel(col);
				if (!tableModel.isCellEditable(modelRow, modelCol)) {
					skipped++;
					continue;
				}
				Object old = tableModel.getValueAt(modelRow, modelCol);
				String value = cells[j].trim();
				if (value.equals(old == null ? "" : old.toString())) {
					continue;
				}
				undo.add(new CellValue(toDataRow(modelRow), modelCol, old));
				tableModel.setValueAt(value, modelRow, modelCol);
			}
		}

		if (!undo.isEmpty()) {
			_undo = undo;
			_controller.setIsUndo(true);
		}
		_table.repaint();

		if (skipped > 0) {
			JOptionPane.showMessageDialog(_table, skipped + " cell(s) not pasted: they are outside the table,"
					+ " or their profile is not locked by you (" + _model.getTableName() + ")", PASTE,
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Puts back the values replaced by the last paste. Rows are found again by their data index,
	 * so a sort made since the paste does not matter.
	 */
	private void undo() {
		if (!_controller.isUndo() || _undo.isEmpty()) {
			return;
		}
		_view.stopEditing();
		TableModel tableModel = _table.getModel();
		for (CellValue cell : _undo) {
			int row = toTableRow(cell.dataRow);
			if (row < 0) {
				continue;
			}
			Object value = cell.value;
			tableModel.setValueAt(value == null ? "" : value.toString(), row, cell.column);
		}
		_undo = new ArrayList<CellValue>();
		_controller.setIsUndo(false);
		_table.repaint();
	}

	/**
	 * @return the data index shown at a row of the table model
	 */
	private int toDataRow(int row) {
		return _view.getSortTableModel().getIndexRVAt(row);
	}

	/**
	 * @return the row of the table model showing a data index, or -1 when it is gone
	 */
	private int toTableRow(int dataRow) {
		int[] indexRV = _view.getSortTableModel()._indexRV;
		for (int row = 0; indexRV != null && row < indexRV.length; row++) {
			if (indexRV[row] == dataRow) {
				return row;
			}
		}
		return -1;
	}

	private Clipboard getClipboard() {
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	/**
	 * A cell by data row (independent of the sort) and model column, with a value.
	 */
	private static class CellValue {
		final int dataRow;
		final int column;
		final Object value;

		CellValue(int dataRow, int column, Object value) {
			this.dataRow = dataRow;
			this.column = column;
			this.value = value;
		}
	}
}
