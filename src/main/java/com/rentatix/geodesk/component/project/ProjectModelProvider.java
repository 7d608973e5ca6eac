/*
 * Builds two ProjectModels once, both with a Swing interactor on the given container, one normal
 * and one in forced file-system mode. It then hands out the same two instances on every call.
 */
package com.rentatix.geodesk.component.project;

import com.rentatix.geodesk.appli.GDContext;

import java.awt.Container;

/**
 * The ProjectModel provider.
 *
 */
public class ProjectModelProvider {

    private final ProjectModel projectModel_;
    private final ProjectModel projectModelWithForcedFileSystemMode_;


    public ProjectModelProvider(GDContext gdContext, Container parentContainer) {
        final ProjectModelBuilder builder = ProjectModelBuilder.initWithProjectModelInteractor(parentContainer);
        projectModel_ = builder.build(gdContext);
        // Order matters: forceFileSystemMode changes the shared builder, so the plain model must
        // be built first.
        projectModelWithForcedFileSystemMode_ = builder.forceFileSystemMode().build(gdContext);
    }

    public ProjectModel getProjectModel(boolean isFolderSystem) {
        // True selects the forced file-system model.
        if(isFolderSystem) {
            return projectModelWithForcedFileSystemMode_;
        } else {
            return projectModel_;
        }
    }

    public ProjectModel getProjectModel() {
        return projectModel_;
    }

    public ProjectModel getProjectModelWithForcedFileSystemMode() {
        return projectModelWithForcedFileSystemMode_;
    }
}
