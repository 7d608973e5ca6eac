/*
 * Imports xls and xlsx workbooks as Aspro tables on top of the shared table-import flow. The base
 * start() reads the chosen file and format, then calls createImporter and fills the preview before
 * initMask sets the default rows. The base ok() reads the row ranges, then runs the import in the
 * background. Its UI step then calls validImportExcel, which sets the table type and the blank
 * replacement before the base label and register-1 checks.
 */
package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.io.GeoImporter;
import com.rentatix.gaia.foundation.io.excel.ExcelXLSImporter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.ImportExcelXlsGUI;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.generic.Mask;

import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The Class ImportXLSController to manage xls files importation.
 * 
 */
public class ImportXLSController extends ImportTableController implements SubscriberI
{
    /**
     * Instantiates a new controller thats handles XLS importation.
     *  
     * @param ctx the context
     * @param model the model
     * @param parentMaskName the parent mask name
     */
    public ImportXLSController(GDContext ctx, AsproModel model, String parentMaskName)
    {
        super(ctx, model, parentMaskName, ImportExcelXlsGUI.class);
    }
    
    @Override
    protected void initMask()
    {
        // Header row 1 and data from row 2 by default; an empty data end is turned into -1 by
        // getParametersFromUI, so data runs to the last row.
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
        // Shows the current replacement, which is "_" unless an earlier validation read another
        // value from this field.
        if(replaceBlank != null) replaceBlank.setText(stringChangeBlank_);
        
        JLabel information = (JLabel) mask.getComponent("INFO_TEXTAREA");
        information.setText("<html>If the file contains more than one sheet, the merge will be done horizontally. Therefore if number of rows is different between these sheets, only the minimum will be imported.</html>");
    }

    @Override
    protected GeoImporter createImporter(File file)
    {
        // format_ is set from the file chooser in start() before initImporter calls this; any
        // value other than exactly "xls" yields ".xlsx".
        String format = format_.equals("xls") ? ".xls" : ".xlsx";
        ExcelXLSImporter importer = new ExcelXLSImporter(file, format);
        return importer;
    }

    @Override
    protected boolean validImportExcel()
    {
        
        Mask mask = getMask();
        JRadioButton tapesTypeRadioButton = (JRadioButton) mask.getComponent("TAPES_TYPE_RADIO");
        // Once TAPES is selected the type stays TAPES, since nothing here resets it to PROFILES;
        // unlike the CSV controller, TAPES still reads the replacement from the field.
        if (tapesTypeRadioButton.isSelected())
            typeOfTable_ = ImportTableController.TAPES;

        JTextField replaceBlank = (JTextField) getMask().getComponent("REPLACE_BLANK_TEXTFIELD");
        if (replaceBlank != null) {                     
            stringChangeBlank_ = replaceBlank.getText();
            // Must run before the base validation, because replaceBlankInCell swaps spaces in
            // register 1 for this separator.
            tableImporter_.getDataToTransfert().setStringSeparator(stringChangeBlank_);
        }

        return super.validImportExcel();
    }

    /**
     * Adds the target actions.
     */
    @Override
    public void addTargetActions()
    {
        String maskName = getMaskName();
        // The append button triggers the same ok() import as the CSV dialog's OK button.
        addTargetAction(maskName, "APPEND_BUTTON", ActionListener.class, "ok");
        addTargetAction(maskName, "CANCEL_BUTTON", ActionListener.class, "cancel");
        addTargetAction(maskName, "PREV_BUTTON", ActionListener.class, "previous");
        addTargetAction(maskName, "NEXT_BUTTON", ActionListener.class, "next");
        addTargetAction(maskName, "TO_HEADER_CHECKBOX", ActionListener.class, "to");
        addTargetAction(maskName, "TO_DATA_CHECKBOX", ActionListener.class, "to");
        addTargetAction(maskName, maskName, WindowListener.class, "onClose");
    }
    
    @Override
    public String getRootMaskName(){
        return "IMPORT_XLS_DIALOG";
    }
}
