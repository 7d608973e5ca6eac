/*
 * Offers a command that creates an empty file in the directory behind the current file-based data
 * source. Both the applicability check and execution find that directory the same way. The
 * context's DataSourceI, if it is a DBDataSource, gives a DataBase, and if that is a FileDataBase,
 * its location is the directory. Execution prompts for a name until it gets one not already
 * present, creates the file, and then notifies the database that its content changed.
 */
package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.business.io.protocols.file.FileDataBase;
import com.rentatix.gaia.component.databoard.implementations.DBDataSource;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.SimpleCommandBuilder;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.configeditor.ConfigDialogs;
import com.rentatix.gaia.foundation.io.DataBase;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.jfree.util.Log;

public class NewFlatFileCommandBuilder extends SimpleCommandBuilder {
    
    public NewFlatFileCommandBuilder() {
        setImage(ImageIconService.getGaiaIcon("new_data.png").getImage());
        setLabel("New File");
    }
    
    @Override
    public boolean isApplicableTo(ContextI context) {
        // A Container input is required as well as an existing directory. Without a file-based
        // database, getDirectory yields null and the command is not offered.
        if (context.getInput(Container.class) == null) {
            return false;
        }
        File dir = getDirectory(context);
        return dir != null && dir.isDirectory();
    }

    public Status executeCommand(ContextI context) {

        File dir = getDirectory(context);

        Window window = context.getInput(Window.class);
        
        // The loop keeps prompting until the name maps to a file that does not exist yet. The last
        // entry is shown again as the default, so the user can edit it rather than retype it.
        boolean fileExists = true;
        String initialValue = "";
        File newFile = null;
        while (fileExists) {
            String name = ConfigDialogs.askString(window, "Enter name for new file", "File name", initialValue);

            // A null name means the dialog was dismissed. That counts as success, and nothing is
            // created.
            if (name == null) {
                return Status.fromSuccess();
            }
            initialValue = name;
            newFile = new File(dir, name);
            if (newFile.exists()) {
                String fileExistsErrorMessage = "File '" + newFile.getAbsolutePath() + "' already exists.";
                Log.error(fileExistsErrorMessage);
                JOptionPane.showMessageDialog(window, fileExistsErrorMessage, "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                fileExists = false;
            }
        }
        
        try {
            boolean newFileCreated = newFile.createNewFile();
            // A false result, for example when the file appeared between the check and this call,
            // is only logged. Execution goes on and still reports success.
            if (! newFileCreated) {
                Log.error("File '" + newFile.getAbsolutePath() + "' could not be created.");
            }
        } catch (IOException e) {
            Log.error("Failed to create file '" + newFile.getAbsolutePath() + "'", e);
            // Only an IOException from createNewFile aborts. It is logged and returned as the
            // status, and the database is then not notified.
            return Status.fromException(e);
        }
        
        getDataBase(context).notifyContentHasChanged();
        
        return Status.fromSuccess();
    }

    /**
     * Returns null when the context has no data source or the data source is not a DBDataSource.
     */
    private DataBase getDataBase(ContextI context) {
        DataSourceI dataSource = context.getInput(DataSourceI.class);
        DataBase db = null;
        if (dataSource instanceof DBDataSource) {
            DBDataSource ds = (DBDataSource) dataSource;
            db = ds.getDataBase();
        }
        return db;
    }
    
    /**
     * Returns null unless the database is a FileDataBase. The File is built from its location, but
     * the location is not checked here to be a directory.
     */
    private File getDirectory(ContextI context) {
        DataBase db = getDataBase(context);
        File dir = null;
        if (db instanceof FileDataBase) {
            dir = new File(db.getLocation());
        }
        return dir;
    }
}
