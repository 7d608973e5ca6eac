package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.io.GeoImporter;
import com.rentatix.gaia.foundation.io.csv.ExcelCSVImporter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.ImportExcelCsvGUI;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.generic.Mask;

import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The Class ImportCSVController to manage csv files importation.
 * 
 */

public class ImportCSVController extends ImportTableController implements SubscriberI {

	/**
	 * Instantiates a new controller thats handles CSV Import. 
	 * 
	 * @param ctx the context
	 * @param model the model
	 * @param parentMaskName the parent mask name
	 */
	public ImportCSVController(GDContext ctx, AsproModel model, String parentMaskName) {
	    super(ctx, model, parentMaskName, ImportExcelCsvGUI.class);
	}

	/**
	 * A selected TAPES radio switches the table type to TAPES, and nothing in this method switches
	 * it back to PROFILES. For TAPES the blank replacement becomes the empty string, so spaces in
	 * register 1 are removed. For other types the text field's value becomes stringChangeBlank_,
	 * so the value that super reads back equals the one given to the importer.
	 */
	@Override
	protected boolean validImportExcel() {
		Mask mask = getMask();
		JRadioButton tapesTypeRadioButton = (JRadioButton) mask.getComponent("TAPES_RADIO_BUT");
		if (tapesTypeRadioButton.isSelected())
			typeOfTable_ = ImportTableController.TAPES;
		
		if (typeOfTable_.equals(ImportTableController.TAPES)) {
			stringChangeBlank_ = "";
		}
		else {
			JTextField replaceBlank = (JTextField) getMask().getComponent("REPLACE_BLANK_TEXTFIELD");
			if (replaceBlank != null) {						
				stringChangeBlank_ = replaceBlank.getText();
			}
		}
	
		// This string is what replaceBlankInCell puts in place of each space in register 1.
		tableImporter_.getDataToTransfert().setStringSeparator(stringChangeBlank_);
		return super.validImportExcel();
	}
	
	/**
	 * The comma radio button selects ","; any other state selects ";". The cast holds because
	 * createImporter here always returns an ExcelCSVImporter.
	 */
	@Override
	protected void getParametersFromUI() {
		super.getParametersFromUI();
		
		Mask mask = getMask();
		JRadioButton commaSepRadioButton = (JRadioButton) mask.getComponent("COMMA_SEP_RADIO_BUTTON");
		
		if (commaSepRadioButton.isSelected()){
			typeSeparator_ = ",";
		}
		else{
			typeSeparator_ = ";";
		}
		((ExcelCSVImporter)tableImporter_).setCellDelimiter(typeSeparator_);
	}

	/**
	 * Rows are 1-based in the form. The header is row 1, data starts at row 2, and an empty
	 * TO_DATA field means "up to the last row" (index -1).
	 */
	@Override
	protected void initMask() {
		Mask mask = getMask();
		
		JTextField headerTF = (JTextField) mask.getComponent("FROM_HEADER_TEXT");
		headerTF.setText("1");
		
		JTextField dataTF = (JTextField) mask.getComponent("FROM_DATA_TEXT");
		dataTF.setText("2");
		
		JTextField headerTOTF = (JTextField) mask.getComponent("TO_HEADER_TEXT");
		headerTOTF.setText("1");
		
		JTextField dataTOTF = (JTextField) mask.getComponent("TO_DATA_TEXT");
		dataTOTF.setText("");
		
		JTextField replaceBlank = (JTextField) getMask().getComponent("REPLACE_BLANK_TEXTFIELD");
		if (replaceBlank != null) {						
			replaceBlank.setText(stringChangeBlank_);
		}
	}

	@Override
	protected GeoImporter createImporter(File file) {
		ExcelCSVImporter importer = new ExcelCSVImporter(file);
		return importer;
	}

	/**
	 * Adds the target actions.
	 */
	@Override
	public void addTargetActions() {
		String maskName = getMaskName(); 
		addTargetAction(maskName, "OK_BUTTON", ActionListener.class, "ok");
		addTargetAction(maskName, "CANCEL_BUTTON", ActionListener.class, "cancel");
		addTargetAction(maskName, "PREV_BUTTON", ActionListener.class, "previous");
		addTargetAction(maskName, "NEXT_BUTTON", ActionListener.class, "next");
		addTargetAction(maskName, maskName, WindowListener.class, "onClose");
		addTargetAction(maskName, "TO_HEADER_CHECKBOX", ActionListener.class, "to");
		addTargetAction(maskName, "TO_DATA_CHECKBOX", ActionListener.class, "to");
	}
	
	@Override
	public String getRootMaskName(){
		return "IMPORT_CSV_DIALOG";
	}
}
