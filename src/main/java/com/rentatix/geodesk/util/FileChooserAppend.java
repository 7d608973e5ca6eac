/*
 * Builds an open dialog for choosing a file to append, with filters chosen by the requested type:
 * one for "aspro", or xls, xlsx and csv for "excel", with xls preselected. Because the accept-all
 * filter is disabled, the user can only pick among those filters. getTypeFile reads back which
 * filter was active as a short type name.
 */
package com.rentatix.geodesk.util;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * File Chooser to append a file: aspro or excel format
 *
 * 
 */
public class FileChooserAppend extends JFileChooser {

    /**
     * Constructs a new append File Chooser.
     *
     * @param currentDirectory current directory where the file chooser is focused
     * @param type format : aspro or excel
     */
    public FileChooserAppend(File currentDirectory, String type) {
        super(currentDirectory);
        setAccessory(new FindAccessory(this, currentDirectory));
        setDialogType(OPEN_DIALOG);
        GeoFileFilter filterXLS;
        GeoFileFilter filterXLSX;


        // The type is compared case-sensitively, and a null type throws here.
        if (type.equals("aspro")) {
            GeoFileFilter filterAspro =
                    new GeoFileFilter("Aspro file",
                    ".aspro");
            addChoosableFileFilter(filterAspro);
        } else if (type.equals("excel")) {
            filterXLS = new GeoFileFilter("Microsoft Excel Workbook  xls",
                    ".xls");
            addChoosableFileFilter(filterXLS);
            filterXLSX = new GeoFileFilter("Microsoft Excel Workbook  xlsx",
                    ".xlsx");
            addChoosableFileFilter(filterXLSX);
            GeoFileFilter filterCSV = new GeoFileFilter("CSV (semicolumn delimited)", ".csv");
            addChoosableFileFilter(filterCSV);

            // Makes xls the filter shown first, rather than whichever filter was added first.
            setFileFilter(filterXLS);
        }

        setDialogTitle("Append file");
        setApproveButtonText("Append");
        setApproveButtonToolTipText("Append file");

        setAcceptAllFileFilterUsed(false);
    }

    public String getTypeFile(){
        // The cast relies on the active filter being a GeoFileFilter, which holds for every filter
        // this constructor adds.
        GeoFileFilter filter = (GeoFileFilter) getFileFilter();
        String extension = filter.getExtension();
        if (extension.equals(".csv")) {
            return "csv";
        } else if (extension.equals(".xls")) {
            return "xls";
        } else if (extension.equals(".xlsx")) {
            return "xlsx";
        } else {//.aspro
            return "aspro";
        }
    }
    

}
