/*
 * Fluent builder of ProjectModel objects. The factory chosen decides whether each model gets a
 * Swing interactor bound to a parent container or the no-op NULL interactor. forceFileSystemMode
 * sets a flag that is passed into every later build.
 */
package com.rentatix.geodesk.component.project;

import com.rentatix.geodesk.appli.GDContext;

import java.awt.Container;

/**
 * The builder of {@see ProjectModel} objects.
 *
 */
public class ProjectModelBuilder {

    private final Container parentContainer_;
    private final boolean withParentContainer_;
    private boolean forceFileSystem_ = false;

    public static ProjectModelBuilder init() {
        return new ProjectModelBuilder(false, null);
    }

    public static ProjectModelBuilder initWithProjectModelInteractor(Container parentContainer) {
        return new ProjectModelBuilder(true, parentContainer);
    }

    private ProjectModelBuilder(boolean withParentContainer, Container parentContainer) {
        this.parentContainer_ = parentContainer;
        this.withParentContainer_ = withParentContainer;
    }

    public ProjectModelBuilder forceFileSystemMode() {
        // The flag stays set on this builder and no method resets it, so every later build is
        // forced.
        forceFileSystem_ = true;
        return this;
    }

    public ProjectModel build(GDContext gdContext) {
        ProjectModelInteractorI projectModelInteractor = ProjectModelInteractorI.NULL;
        if (withParentContainer_) {
            // Each build creates its own Swing interactor on the same container.
            projectModelInteractor = new ProjectModelSwingInteractor(parentContainer_);
        }
        return new ProjectModel(gdContext, projectModelInteractor, forceFileSystem_);
    }
}
