/*
 * Builds a command that opens the selected files with the first command associated with their
 * format, either the selected job files or, in list mode, the list files matched to them. Selected
 * URIs are grouped by directory and format; each group gets a cascaded context whose selection and
 * data source point at that group's directory, and one delegate command is built per group, all
 * wrapped in a MultiDelegatesCommand. Formats with no associated command are collected, their file
 * counts summed, and reported in a log warning and an error dialog.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import com.rentatix.gaia.business.application.CommandAssociationConfig;
import com.rentatix.gaia.business.io.file.FileUtils;
import com.rentatix.gaia.business.io.protocols.file.FileDBConfig;
import com.rentatix.gaia.business.io.protocols.file.FileProtocol;
import com.rentatix.gaia.component.databoard.implementations.DBDataSource;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceI;
import com.rentatix.gaia.foundation.command.CascadedContext;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.MultiDelegatesCommand;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.model.SelectionOfURIs;
import com.rentatix.geodesk.util.ListMatcher;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class OpenJobsCommandBuilder extends CommandBuilder {

    private static final Logger LOGGER = Logger.getLogger(OpenJobsCommandBuilder.class);

    /**
     * Fixed at construction by the two factories; it selects list mode for file lookup, label,
     * description and shortcut.
     */
    private boolean openList = false;

    private OpenJobsCommandBuilder(boolean openList) {
        init(openList);
    }

    /**
     * Return an instance configured to open the selected job files
     */
    public static OpenJobsCommandBuilder forJobFile() {
        return new OpenJobsCommandBuilder(false);
    }

    /**
     * Return an instance configured to open the list files matching the selected job files.
     */
    public static OpenJobsCommandBuilder forListFile() {
        return new OpenJobsCommandBuilder(true);
    }

    private void init(boolean openList) {
        this.openList = openList;
        setLabel("Open " + (openList ? "List" : "Job"));
        setDescription("Opens the selected " + (openList ? "list" : "job") + " files with the default associated command");
    }

    @Override
    public boolean isApplicableTo(ContextI context) {
        // Applicable only when the context holds both a command association config and a non-empty
        // URI selection and at least one file survives grouping; in list mode, job files without a
        // matching list file don't count.
        return getSortedJobFiles(context).size() > 0;
    }

    private Multimap<FileUtils.DirAndFormat, String> getSortedJobFiles(ContextI context) {
        CommandAssociationConfig commandAssConfig = context.getInput(CommandAssociationConfig.class);
        SelectionI<URI> selection = (SelectionI<URI>) context.getInput(SelectionI.class);
        if (null == commandAssConfig || null == selection) {
            return ImmutableListMultimap.of();
        }
        List<URI> uris = selection.getMultipleSelection();
        if (CollectionUtils.isEmpty(uris)) {
            return ImmutableListMultimap.of();
        }
        if (openList) {
            uris = toListURIs(uris);
        }
        return FileUtils.getFilesByDirectoryAndFormatFromURIs(uris);
    }

    /**
     * Job files with no matching list file are dropped, so the result can be shorter than the
     * input and may end empty.
     */
    private List<URI> toListURIs(List<URI> jobURIs) {
        List<URI> listURIs = new ArrayList<>(jobURIs.size());
        for (URI jobURI : jobURIs) {
            Optional<File> optListFile = ListMatcher.findListFileFromJobFile(jobURI.getPath());
            if (optListFile.isPresent()) {
                listURIs.add(optListFile.get().toURI());
            }
        }
        return listURIs;
    }

    @Override
    public CommandI buildCommand(ContextI context) {
        List<String> unknownFormats = new ArrayList<>();
        int ignoredFiles = 0;
        FileProtocol proto = FileProtocol.instance();
        CommandAssociationConfig commandAssoConfig = context.getInput(CommandAssociationConfig.class);
        // Regrouped from the context here rather than reused from isApplicableTo. If the
        // association config is absent, this multimap is empty, so the loop never dereferences
        // commandAssoConfig.
        Multimap<FileUtils.DirAndFormat, String> sortedFiles = getSortedJobFiles(context);

        List<CommandI> commands = new ArrayList<>();
        for (FileUtils.DirAndFormat dirAndFormat : sortedFiles.keySet()) {
            Collection<String> files = sortedFiles.get(dirAndFormat);
            CommandAssociationConfig.AssociationConfig asso = commandAssoConfig.getAssociationConfig(proto,
                    proto.buildFormat(dirAndFormat.format));
            List<CommandBuilder> assoCommands = asso.getCommandList();
            if (assoCommands.isEmpty()) {
                unknownFormats.add(dirAndFormat.format);
                // Counts files per skipped format, e.g. two formats without a command holding 3
                // and 2 files give 5 ignored files.
                ignoredFiles += files.size();
                continue;
            }
            // Cascade the context and update the selection and the data source
            CascadedContext localContext = new CascadedContext(context);
            localContext.registerInput(SelectionI.class, SelectionOfURIs.fromFilePaths(toFullPaths(dirAndFormat.dir, files)));
            FileDBConfig dirDBConf = new FileDBConfig();
            dirDBConf.setLocation(dirAndFormat.dir);
            try {
                localContext.registerInput(DataSourceI.class, new DBDataSource(dirDBConf));
                // Only the first associated command is used; any others in the list are ignored.
                CommandBuilder cmdBuilder = assoCommands.get(0);
                CommandI cmd = cmdBuilder.buildCommand(localContext);
                commands.add(cmd);
            } catch (IOException e) {
                LOGGER.error("Failed to create data source for " + dirAndFormat.dir, e);
            }
        }

        if (!unknownFormats.isEmpty()) {
            String message = "No known command to open the following file formats, " + ignoredFiles
                    + " files were ignored: " + StringUtils.join(unknownFormats, ",");
            LOGGER.warn(message);
            // The context's Window input serves as the dialog parent; with a null parent
            // JOptionPane falls back to its default frame.
            JOptionPane.showMessageDialog((Component) context.getInput(Window.class), message, "Error",
                    JOptionPane.ERROR_MESSAGE);
        }

        // The wrapped list may be empty when every group was skipped.
        return new MultiDelegatesCommand(commands);
    }

    /**
     * Joins each name to the group's directory and makes it absolute, e.g. dir "jobs" and "a.job"
     * become the working directory followed by jobs/a.job.
     */
    private List<String> toFullPaths(String dir, Collection<String> fileNames) {
        List<String> files = new ArrayList<>();
        for (String fileName : fileNames) {
            files.add(new File(dir, fileName).getAbsolutePath());
        }
        return files;
    }

    @Override
    public KeyStroke getKeyStroke() {
        // Ctrl+L in list mode, Ctrl+O otherwise.
        return KeyStroke.getKeyStroke(openList ? KeyEvent.VK_L : KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);
    }
}
