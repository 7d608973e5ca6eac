package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.GDView;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Aspro table append excel file view.
 */
public class AppendExcelView extends GDView {

	/**
	 * Content of the file to append
	 */
	private StringBuffer buffer_ = null;

	/**
	 * Source file
	 */
	private File file_ = null;

	/**
	 * Data to fill the table
	 */
	private DefaultTableModel modelAppend_ = null;

	/**
	 * Data to fill the table
	 */
	private Object[][] modelReg_ = null;

	/**
	 * Table column names
	 */
	private Object[] columnNames_ = null;

	/**
	 * Aspro table reg number
	 */
	private int headerTableLength_ = -1;

	/**
	 * Excel file line number
	 */
	private int nb_ = -1;

	/**
	 * Lines of the file to append
	 */
	private String[] nbLines_ = null;

	/**
	 * Constructor
	 * 
	 * @param model
	 *            the model containing the view
	 * @param buffer
	 *            data of the file
	 * @param file
	 *            the file to append
	 * @param maskName
	 *            the graphic mask containing the view
	 */
	public AppendExcelView(AsproModel model, StringBuffer buffer, File file, String maskName) {
		super(model, maskName);
		buffer_ = buffer;
		file_ = file;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initView() {
		// initData must run first, so modelAppend_ exists when initPanel sets it on the table.
		initData();
		initPanel();

	}

	/**
	 * Initialize view parameters
	 */
	protected void initPanel() {
		// String.split drops trailing empty strings, so "a\nb\n" counts 2 lines. An empty buffer
		// still yields one empty line, and carriage returns stay in CRLF lines.
		nbLines_ = buffer_.toString().split("\n");
		nb_ = nbLines_.length;

		JLabel title = (JLabel) getMask().getComponent("TITLE_LABEL");
		title.setText(file_.getName() + ": " + String.valueOf(nb_) + " lines");

		JTable table = (JTable) getMask().getComponent("TABLE_APPEND");
		table.setModel(modelAppend_);

		JTextArea textData = (JTextArea) getMask().getComponent("TEXT_DATA");
		textData.setText(buffer_.toString());
	}

	/**
	 * Get data to initialize view
	 */
	protected void initData() {
		// One row per existing register; the appended-title column stays empty until updateTable
		// fills it.
		headerTableLength_ = ((GenericTableModel) getModel()).getNbRegisters();

		modelReg_ = new Object[headerTableLength_][3];

		for (int i = 0; i < headerTableLength_; i++) {
			Register r = ((GenericTableModel) getModel()).getRegister(i);
			modelReg_[i][0] = "R" + String.valueOf(i + 1);
			modelReg_[i][1] = r.getDescription();
			modelReg_[i][2] = "";
		}

		columnNames_ = new Object[3];
		columnNames_[0] = "Register Nb";
		columnNames_[1] = "Existing titles";
		columnNames_[2] = "Append titles";

		modelAppend_ = new DefaultTableModel(modelReg_, columnNames_);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showView() {
		// The expand option is cleared every time the view is shown, not only on initialisation.
		JRadioButton expand = (JRadioButton) getMask().getComponent("EXPAND_RADIO_BUTTON");
		expand.setSelected(false);
		getMask().show();
	}

	/**
	 * Set value
	 * 
	 * @param val
	 *            the value to set
	 * @param row
	 *            the row to set
	 * @param col
	 *            the column to set
	 */
	public void setValueAt(String val, int row, int col) {
		modelAppend_.setValueAt(val, row, col);
	}

	/**
	 * Get nb
	 * 
	 * @return the nb
	 */
	public int getNb() {
		return nb_;
	}

	/**
	 * Get nb col table
	 * 
	 * @return the nb col table
	 */
	public int getNbColTable() {
		// Each table row stands for one column, so after updateTable this can exceed the register
		// count.
		return modelAppend_.getRowCount();
	}

	/**
	 * Get nb lines
	 * 
	 * @return the nb lines
	 */
	public String[] getNbLines() {
		return nbLines_;
	}

	/**
	 * Rebuilds the table with the titles of the appended columns
	 * 
	 * @param titles
	 *            the appended titles
	 * @param nbColAppend
	 *            the number of appended columns
	 */
	public void updateTable(String[] titles, int nbColAppend) {
		// The model is rebuilt from the original register rows, so rows and titles from an earlier
		// update are discarded.
		modelAppend_ = new DefaultTableModel(modelReg_, columnNames_);

		int rowCount = modelAppend_.getRowCount();
		// Rows are padded when the file has more columns than registers, e.g. 4 registers and 6
		// columns add rows R5 and R6.
		for (int i = rowCount; i < nbColAppend; i++) {
			modelAppend_.addRow(new Object[] { "R" + String.valueOf(i + 1), "", "" });
		}

		// titles must hold at least nbColAppend entries.
		for (int i = 0; i < nbColAppend; i++) {
			modelAppend_.setValueAt(titles[i], i, 2);
		}

		// The table must be pointed at the new model, since the previous one was replaced.
		JTable table = (JTable) getMask().getComponent("TABLE_APPEND");
		table.setModel(modelAppend_);
	}
}
