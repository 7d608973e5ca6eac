/*
 * A command that is not undoable and adds a project node for a file path through the project
 * model's createNodeFileFromPath. Any exception is logged and turned into an error status that
 * names the path. The stored project data and context are not read by execute; they are only held
 * or exposed through getters.
 */
package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;

import org.apache.log4j.Logger;

class NewTemplateCommand implements CommandI {

    private ProjectModel projectModel_;
    private ProjectData projectData_;
    private String pathFile_;
    private ContextI ctx_;
    private static Logger LOGGER = Logger.getLogger(NewTemplateCommand.class);

    public NewTemplateCommand(ProjectModel projectModel, ProjectData projectData, String pathFile, ContextI ctx) {
        projectModel_ = projectModel;
        projectData_ = projectData;
        pathFile_ = pathFile;
        ctx_ = ctx;
    }

    @Override
    public Status execute() {

        try {
            // All node creation for the path is left to the project model. This command only
            // reports whether it threw.
            projectModel_.createNodeFileFromPath(pathFile_);
        } catch (Exception ex) {
            String message = "Cannot create Node for this file: " + pathFile_;
            LOGGER.error(message, ex);
            return Status.fromError(message);
        }

        return Status.fromSuccess();
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    public Status undo() {
        // Returns null rather than a status; isUndoable is false.
        return null;
    }

    protected ProjectModel getProjectModel() {
        return projectModel_;
    }

    protected ProjectData getProjectData() {
        return projectData_;
    }

}
