/*
 * Builds an open dialog set up for one import source, chosen by the same format keys
 * FileChooserFilterSetter uses. The constructor installs a FindAccessory for the start directory
 * and hands the filter list to the setter. It then sets the title and approve-button texts. After
 * the dialog closes, a caller can run setExcelType to record which spreadsheet filter was current
 * and read it back with getExcelType.
 */
package com.rentatix.geodesk.util;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserImport extends JFileChooser {
	private String excelType = null;
	private FileChooserFilterSetter filterSetter_; 
	
	/** Specific File Chooser for Import extraction
	 *  on the type of files
	 *  with all parameters potentially needed
	 */	
	public FileChooserImport(File currentDirectory, String type) {
		super(currentDirectory);
		filterSetter_ = new FileChooserFilterSetter(this);
		// Set before the filters; no import branch picks a model format, so the setter never
		// replaces this accessory.
		setAccessory(new FindAccessory(this, currentDirectory));
		setDialogType(JFileChooser.OPEN_DIALOG);
        if(type.equals(FileChooserFilterSetter.EXCEL_FORMAT)) {
        	filterSetter_.set(FileChooserFilterSetter.EXCEL_FORMAT);
        	setDialogTitle("Import Excel");
	        setApproveButtonText("Import");
	        setApproveButtonToolTipText( "Import from Excel Format");
	        // Removing the accept-all entry leaves only GeoFileFilter choices, which setExcelType
	        // relies on when it casts the current filter.
	        setAcceptAllFileFilterUsed(false);

        }
        else if (type.equals(FileChooserFilterSetter.ALL_FORMAT)) {
        	filterSetter_.set(FileChooserFilterSetter.ALL_FORMAT);
        	setDialogTitle("Import files");
	        setApproveButtonText("Import");
	        setApproveButtonToolTipText( "Import files");
	        setAcceptAllFileFilterUsed(false);
        }
        else if(type.equals(FileChooserFilterSetter.PROFILES_FORMAT)) {
        	filterSetter_.set(FileChooserFilterSetter.PROFILES_FORMAT);
        	setDialogTitle("Import Aspro");
	        setApproveButtonText("Import");
	        setApproveButtonToolTipText( "Import from Aspro Format");
	        setAcceptAllFileFilterUsed(false);
        }
        else if(type.equals(FileChooserFilterSetter.TAPES_FORMAT)) {
        	filterSetter_.set(FileChooserFilterSetter.TAPES_FORMAT);
        	setDialogTitle("Import Tapes");
	        setApproveButtonText("Import");
	        setApproveButtonToolTipText( "Import from Tapes Format");
	        setAcceptAllFileFilterUsed(false);
        }
        else if(type.equals(FileChooserFilterSetter.LIBRI_FORMAT)) {
	    	// Libri and CST scans select a directory rather than files, and the accept-all filter
	    	// stays available here.
	    	setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    	filterSetter_.set(FileChooserFilterSetter.LIBRI_FORMAT);
	    	setDialogTitle("Scan Libri");
	    	setApproveButtonText("Scan Libri");
	        setApproveButtonToolTipText( "Scan all Libri file in the directory");
        }
	    else if(type.equals(FileChooserFilterSetter.CST_FORMAT)) {
	    	setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    	filterSetter_.set(FileChooserFilterSetter.CST_FORMAT);
	    	setDialogTitle("Scan CST");
	        setApproveButtonText("Scan CST");
	        setApproveButtonToolTipText( "Scan all CST files in the directory");
	    }
    }

	
	
	/**
	 * Maps the current filter's suffix, minus its leading dot, to a format key, so ".xlsx" gives
	 * "xlsx". A suffix that matches none, such as "aspro" in the all mode, leaves excelType as it
	 * was, which is null if it was never set.
	 */
	public void setExcelType() {
		GeoFileFilter filter = (GeoFileFilter)getFileFilter();
    	String extension = filter.getExtension().substring(1); //= "csv", "xls" or "xlsx"
    	if(extension.equals(FileChooserFilterSetter.CSV_FORMAT))
    		excelType = FileChooserFilterSetter.CSV_FORMAT;
    	else if(extension.equals(FileChooserFilterSetter.XLS_FORMAT))
    		excelType = FileChooserFilterSetter.XLS_FORMAT;
    	else if(extension.equals(FileChooserFilterSetter.XLSX_FORMAT))
    		excelType = FileChooserFilterSetter.XLSX_FORMAT;

	}
	
	public String getExcelType(){
		return excelType;
	}
}
