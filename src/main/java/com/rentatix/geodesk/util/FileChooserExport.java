/*
 * Shows a save dialog from inside its own constructor, so constructing the object blocks until the
 * user closes the dialog. Filters for the requested type are installed through
 * FileChooserFilterSetter. On approval, setFileInfo adds the extension that matches the type or
 * the active filter, then records fileName, fileType and file and updates the chooser's selection.
 * On cancel, all three results stay null, so callers read the getters right after construction.
 */
package com.rentatix.geodesk.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File Chooser for export. Allow to choose extension file.
 *
 */
public class FileChooserExport extends JFileChooser {

	private static final long serialVersionUID = 1L;
	/**
	 * The three result fields stay null until a selection is approved and setFileInfo handles its
	 * type.
	 */
	private String fileName = null;
    private String fileType = null;
	private File file = null;
	private FileChooserFilterSetter filterSetter_;
	
    /**
     * Constructs a new export File Chooser.
     *
     * @param owner parent component
     * @param currentDirectory current directory where the file chooser is focused
     * @param type format : aspro, excel, all or libri
     */
    public FileChooserExport(Component owner, File currentDirectory, String type) {
        super(currentDirectory);
        filterSetter_ = new FileChooserFilterSetter(this);
        setAccessory(new FindAccessory(this, currentDirectory));
        setDialogType(SAVE_DIALOG);
        // Accept-all is turned off before filters are added, so only the filters for the type are
        // offered.
        setAcceptAllFileFilterUsed(false);

        if (type.equals("aspro")) {
			filterSetter_.set("aspro");
            setDialogTitle("Export Aspro");
            setApproveButtonText("Export");
            setApproveButtonToolTipText("Export in Aspro Format");
        } else if (type.equals("excel")) {
			filterSetter_.set("excel");
            setDialogTitle("Export Excel");
            setApproveButtonText("Export");
            setApproveButtonToolTipText("Export in Excel Format");
        } else if (type.equals("all")){
            filterSetter_.set("all");
            setDialogTitle("Export parameters");
            setApproveButtonText("Export");
            setApproveButtonToolTipText("Export parameters");

        } else if (type.equals("libri")) {
            // "libri" picks a directory, and no title or button text is set, so the chooser
            // defaults apply.
            setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			filterSetter_.set("libri");
        }

        // Blocks until the dialog closes; the rest of the constructor runs only after the user has
        // answered.
        int returnVal = showSaveDialog(owner);
        // Covers both cancel and error results, leaving every result null.
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            fileName = null;
            fileType = null;
			file = null;
            return;
        }

        setFileInfo(type);
    }

    /**
     * Each branch records the results only for its own type. For "libri" no branch matches, so
     * even after approval fileName, fileType and file stay null. The local file and fileName
     * shadow the fields, which are written through this.
     */
    private void setFileInfo(String type) {

        File file = getSelectedFile();
        String fileName = file.getAbsolutePath();

        if (type.equals("aspro")) {
            // The check is case-sensitive: "/tmp/out" becomes "/tmp/out.aspro", "/tmp/out.aspro"
            // is kept as is, and "/tmp/OUT.ASPRO" becomes "/tmp/OUT.ASPRO.aspro".
            if (!fileName.endsWith(".aspro")) {
                fileName = fileName + ".aspro";
            }
            file = new File(fileName);
            fileType = "aspro";
            this.fileName = fileName;
            this.file = file;
            setSelectedFile(file);
        } else if (type.equals("excel")) {
            // The extension comes from the filter active when the dialog closed. If it is none of
            // the three handled ones, fileType stays null and the name is kept unchanged.
            GeoFileFilter filter = (GeoFileFilter) getFileFilter();
            String extension = filter.getExtension();
            if(extension.equals(".csv")){
                fileType ="csv";
                if(!fileName.endsWith(".csv")){
                  fileName = fileName + ".csv";
                }
            }else if (extension.equals(".xls")) {
                fileType = "xls";
                if (!fileName.endsWith(".xls")) {
                    fileName = fileName + ".xls";
                }
            }else if(extension.equals(".xlsx")) {
                fileType = "xlsx";
                if (! fileName.endsWith(".xlsx")) {
                    fileName = fileName + ".xlsx";
                }
            }
            
            file = new File(fileName);
            this.fileName = fileName;
            this.file = file;
            // Updating the chooser's selection keeps getSelectedFile in step with the extended
            // name.
            setSelectedFile(file);

        } else if(type.equals("all")) {
            
            // Same handling as the excel branch, plus the aspro filter.
            GeoFileFilter filter = (GeoFileFilter) getFileFilter();
            String extension = filter.getExtension();
            if(extension.equals(".csv")){
                fileType ="csv";
                if(!fileName.endsWith(".csv")){
                    fileName = fileName + ".csv";
                }
            }else if (extension.equals(".xls")) {
                fileType = "xls";
                if (!fileName.endsWith(".xls")) {
                    fileName = fileName + ".xls";
                }
            }else if(extension.equals(".xlsx")) {
                fileType = "xlsx";
                if (! fileName.endsWith(".xlsx")) {
                    fileName = fileName + ".xlsx";
                }
            }else if(extension.equals(".aspro")){
                fileType ="aspro";
                if(!fileName.endsWith(".aspro")){
                    fileName = fileName + ".aspro";
                }            
            }
            file = new File(fileName);
            this.fileName = fileName;
            this.file = file;
            setSelectedFile(file);
        }
    }

    public String getFileType(){
        return fileType;
    }

    public String getFileName(){
        return fileName;
    }

	public File getFile()
	{
		return file;
	}
    
    /**
     * The setters overwrite each result on its own, so a caller can leave fileName, fileType and
     * file out of step.
     */
    public void setFileType(String fileType){
        this.fileType = fileType;
    }
    
    public void setFileName(String fileName){
        this.fileName = fileName;
    }
    
    public void setFile(File file){
        this.file = file;
    }
    
	
}
