package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.gaia.foundation.io.aspro.AsproImporter;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.GDView;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Aspro table append aspro file view.
 */
public class AppendAsproView extends GDView {

	/**
	 * Aspro importer.
	 */
	private AsproImporter importer_ = null;

	/**
	 * Source file
	 */
	private File file_ = null;

	/**
	 * Data to fill the table
	 */
	private DefaultTableModel modelAppend_ = null;

	/**
	 * Number to represent column number between appended file and existing table
	 */
	private int state_ = 0;

	// 0 : existing Reg Nb = Append file Reg Nb
	// 1 : existing Reg Nb < Append file Reg Nb
	// 2 : existing Reg Nb > Append file Reg Nb

	/**
	 * Constructor
	 * 
	 * @param model
	 *            the model containing the view
	 * @param importer
	 *            the aspro importer object
	 * @param file
	 *            the file to append
	 * @param maskName
	 *            the graphic mask containing the view
	 */
	public AppendAsproView(AsproModel model, AsproImporter importer, File file, String maskName) {
		super(model, maskName);
		importer_ = importer;
		file_ = file;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initView() {
		// initData must run first: initPanel reads modelAppend_ and state_, which it sets.
		initData();
		initPanel();

	}

	/**
	 * Initialize view parameters
	 */
	protected void initPanel() {
		JTable table = (JTable) getMask().getComponent("TABLE_APPEND");
		table.setModel(modelAppend_);

		JLabel label = (JLabel) getMask().getComponent("LABEL_TITLE");
		label.setText(" Append " + file_.getName() + " to Aspro table " + ((GenericTableModel) getModel()).getTableName());

		JLabel labelTab = (JLabel) getMask().getComponent("LABEL_EXIST_TAB");
		JRadioButton but = (JRadioButton) getMask().getComponent("RADIO_BUTTON");

		// The radio button is offered only when the appended file has more registers. It is
		// deselected on every initialisation.
		if (state_ == 0) {
			labelTab.setText(" Existing table Reg Nb = Appended table Reg Nb");
			but.setVisible(false);
			but.setEnabled(false);
		} else if (state_ == 1) {
			labelTab.setText(" Existing table Reg Nb < Appended table Reg Nb");
			but.setVisible(true);
			but.setEnabled(true);
			but.setSelected(false);
		} else if (state_ == 2) {
			labelTab.setText(" Existing table Reg Nb > Appended table Reg Nb");
			but.setVisible(false);
			but.setEnabled(false);
		}
	}

	/**
	 * Get data to initialize view
	 */
	protected void initData() {
		// state_ is recomputed on every initialisation.
		state_ = 0;
		// titles must hold at least getHeaderSize() entries, since rows below that count index
		// into it.
		String[] titles = importer_.getDataToTransfert().getTitlesArray();
		int indexAppend = importer_.getDataToTransfert().getHeaderSize();
		int lengthTable = ((GenericTableModel) getModel()).getNbRegisters();
		int index = 0;
		// The table gets as many rows as the larger register count. For example, 5 existing and 7
		// appended gives state 1 and 7 rows, with rows R6–R7 having an empty existing title.
		if (indexAppend == lengthTable) {
			state_ = 0;
			index = indexAppend;
		} else if (indexAppend > lengthTable) {
			state_ = 1;
			index = indexAppend;
		} else {
			state_ = 2;
			index = lengthTable;
		}
		Object[][] modelReg = new Object[index][3];

		for (int i = 0; i < index; i++) {
			// Register labels are 1-based: row 0 is "R1".
			modelReg[i][0] = "R" + String.valueOf(i + 1);
			if (i < lengthTable) {
				Register r = ((GenericTableModel) getModel()).getRegister(i);
				modelReg[i][1] = r.getDescription();
			} else {
				modelReg[i][1] = "";
			}
			if (i < indexAppend) {
				modelReg[i][2] = titles[i];
			} else {
				modelReg[i][2] = "";
			}
		}

		Object[] columnNames = new Object[3];
		columnNames[0] = "Register Nb";
		columnNames[1] = "Existing titles";
		columnNames[2] = "Append titles";
		modelAppend_ = new DefaultTableModel(modelReg, columnNames);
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
		// row and col must lie within the current model, or DefaultTableModel throws
		// ArrayIndexOutOfBoundsException.
		modelAppend_.setValueAt(val, row, col);
	}

	/**
	 * Get state
	 * 
	 * @return the state
	 */
	public int getState() {
		return state_;
	}

}
