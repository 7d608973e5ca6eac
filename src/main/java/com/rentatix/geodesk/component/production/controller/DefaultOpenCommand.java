package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.business.application.CommandAssociationConfig;
import com.rentatix.gaia.business.io.protocols.file.FileDBConfig;
import com.rentatix.gaia.business.io.protocols.file.FileProtocol;
import com.rentatix.gaia.component.databoard.implementations.DBDataSource;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceI;
import com.rentatix.gaia.foundation.application.console.ProcessExec;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.model.SelectionOfURIs;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.toolkit.tools.files.TempFileManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides the default method to open a data file (which comes from a directory on the local file system).
 * It tries to guess the command associated to the selected file by means of the command association configuration.
 * It handles the case where all files are associated to the same command, so it can open them all at once.
 * It handles the case of compressed files (uncompress the file into a temporary file and open it)
 *
 */
public abstract class DefaultOpenCommand {

    private static final Logger LOGGER = Logger.getLogger(DefaultOpenCommand.class);

    /**
     * Execute the default open command on the given files.
     *
     * @param context The main context to use
     * @param filePaths The files to open
     * @return A status telling if the opening was successfull, or about the error.
     */
    public static Status defaultOpenCommand(ContextI context, List<String> filePaths) {
        // A null or empty list is rejected before any context is created or any file is examined.
        if (filePaths == null || filePaths.isEmpty()) {
            String message = "Cannot open the file, the file path is empty.";
            LOGGER.error(message);
            return Status.fromError("Files list is empty");
        }
        // Inputs registered below go on this new context, whose parent is the caller's context.
        GDContext ctx = new GDContext();
        ctx.setParentContext(context);

        String prevDir = null;
        CommandBuilder cmdBuilder = null;
        // Every file must share one parent directory and map to the same default command; the
        // first mismatch returns an error and nothing is opened.
        for (String path : filePaths) {
            File file = new File(path);
            String dir = file.getParent();
            // The first file's directory becomes the reference and is later the data source
            // location.
            if (prevDir == null) {
                prevDir = dir;
            } else if (!prevDir.equals(dir)) {
                String message = "Selected files do not all belong to same directory. Cannot open them all at once.";
                return Status.fromError(message);
            }
            URI uri = file.toURI();
            IOFormat format = IOBuilder.instance().getURIEncoder(uri).getDataFormat(uri);
            // The format is taken from an uncompressed temporary copy, so the command lookup uses
            // the inner format rather than "gz" or "Z".
            if (Arrays.asList("gz", "Z").contains(format.getName())) { // If compressed file, then uncompress and reload
                try {
                    String tmpPath = uncompress(file);
                    uri = new File(tmpPath).toURI();
                    // The temporary copy is used only for this lookup; the selection below is
                    // still built from the original paths.
                    format = IOBuilder.instance().getURIEncoder(uri).getDataFormat(uri);
                } catch (IOException e) {
                    return Status.fromException(e);
                }
            }
            CommandAssociationConfig commandAssConfig = ctx.getInput(CommandAssociationConfig.class);
            List<CommandBuilder> cmdBuilders = commandAssConfig.getCommandListAssociation(FileProtocol.instance(), format);
            if (cmdBuilders == null || cmdBuilders.isEmpty()) {
                String message = "Could not find an appropriate command for this file format in your settings (" + file.getName() + ")";
                return Status.fromError(message);
            } else if (cmdBuilder == null) {
                // Only the first associated builder counts as the default command.
                cmdBuilder = cmdBuilders.get(0);
            } else if (!cmdBuilder.equals(cmdBuilders.get(0))) {
                String message = "Selected files are not associated to the same default command. Cannot open them all at once.";
                return Status.fromError(message);
            }
        }
        SelectionI is = SelectionOfURIs.fromFilePaths(filePaths);
        ctx.registerInput(SelectionI.class, is);
        FileDBConfig fileDB = new FileDBConfig();
        // prevDir is the common parent directory checked in the loop.
        fileDB.setLocation(prevDir);
        DBDataSource dbSource;
        try {
            dbSource = new DBDataSource(fileDB);
        } catch (IOException e) {
            LOGGER.error("Cannot create datasource", e);
            return Status.fromException(e);
        }
        ctx.registerInput(DataSourceI.class, dbSource);
        // Built only after the selection and data source are registered on ctx.
        CommandI cmd = cmdBuilder.buildCommand(ctx);
        if (cmd == null) {
            String errorMessage = "Failed to build command: " + cmdBuilder.getLabel();
            LOGGER.error(errorMessage);
            return Status.fromError(errorMessage);
        } 
        return cmd.execute();
    }
    
    /**
     * Uncompress the given file, and return the resulting file in a temporary location.
     * 
     * @param f The file to uncompress
     * @return The Path of the uncompressed file in a temporary directory.
     * @throws IOException Whenever the tool gunzip fails.
     */
    private static String uncompress(File f) throws IOException {
        // The copy's name drops the compression extension, so that its format is the inner one.
        File tmpFile = TempFileManager.createTempFile("Uncompressed_", "_" + f.getName().substring(0, f.getName().lastIndexOf('.')));
        ProcessExec pe = new ProcessExec();
        // Runs through sh so the "> file" redirect works; the output name is relative and resolves
        // against the working directory passed next.
        final String[] cmd = new String[] {"sh", "-c", "gunzip -c " + shellQuote(f.getAbsolutePath()) + " > " + shellQuote(tmpFile.getName())};
        // The temporary file's own directory is the working directory, so the relative name lands
        // on tmpFile. A nonzero exit becomes an IOException.
        final int status = pe.executeCommand(cmd, tmpFile.getParentFile(), true);
        if (status != 0) {
            throw new IOException("Failed tu uncompress file: " + f.getAbsolutePath());
        }
        return tmpFile.getAbsolutePath();
    }

    /**
     * Quote the given text as a single shell word, escaping embedded single quotes.
     */
    private static String shellQuote(String text) {
        // Closes the quote, adds an escaped quote and reopens it, e.g. a'b becomes 'a'\''b'.
        return "'" + text.replace("'", "'\\''") + "'";
    }
    
}
