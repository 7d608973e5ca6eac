/*
 * Offers a "New Folder" command that asks for a name and creates that directory in the location of
 * the file database behind the context's DBDataSource. Both isApplicableTo and executeCommand
 * resolve that directory through getDataBase then getDirectory, so the command runs only where it
 * was offered, and a successful mkdir is followed by a change notice to the database.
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

/**
 * New folder command.
 * Creates a new directory in the location of the current file data base.
 */
public class NewDirectoryCommandBuilder extends SimpleCommandBuilder {

    public NewDirectoryCommandBuilder() {
        setImage(ImageIconService.getGaiaIcon("folder.png").getImage());
        setLabel("New Folder");
    }

    @Override
    public boolean isApplicableTo(ContextI context) {
        // Only applicable when the context provides a Container
        if (context.getInput(Container.class) == null) return false;

        File dir = getDirectory(context);
        return dir != null && dir.isDirectory();
    }

    public Status executeCommand(ContextI context) {
        File dir = getDirectory(context);
        Window window = context.getInput(Window.class);

        // A null reply means the dialog was cancelled, which returns success rather than an error.
        String name = ConfigDialogs.askString(window, "Enter name for new directory", "Directory name", "");
        if (name == null) {
            // Cancelled
            return Status.fromSuccess();
        }

        File newDir = new File(dir, name);
        // mkdir creates a single level and returns false if the name already exists; an empty name
        // resolves to dir itself, so it also ends in this error.
        if (!newDir.mkdir()) {
            return Status.fromError("Failed to create directory '" + newDir.getAbsolutePath() + "'");
        }

        // Notify the change in the data base
        getDataBase(context).notifyContentHasChanged();

        return Status.fromSuccess();
    }

    private DataBase getDataBase(ContextI context) {
        DataSourceI dataSource = context.getInput(DataSourceI.class);

        if (dataSource instanceof DBDataSource) {
            DBDataSource ds = (DBDataSource) dataSource;
            return ds.getDataBase();
        }

        return null;
    }

    /**
     * Returns null unless the data source is a DBDataSource holding a FileDataBase, which makes
     * isApplicableTo return false.
     */
    private File getDirectory(ContextI context) {
        DataBase db = getDataBase(context);

        if (db instanceof FileDataBase) {
            String path = ((FileDataBase) db).getLocation();
            return new File(path);
        }

        return null;
    }
}
