/*
 * Lets a ProjectModel report errors and ask yes/no questions without depending on any UI.
 */
package com.rentatix.geodesk.component.project;

import org.apache.log4j.Logger;

/**
 * The ProjectModelInteractor interface.
 *
 */
public interface ProjectModelInteractorI {

    /**
     * No-op interactor: errors only go to the log, and every confirmation is declined.
     */
    final static ProjectModelInteractorI NULL = new ProjectModelInteractorI() {

        final Logger LOG = Logger.getLogger(ProjectModelInteractorI.class);

        @Override
        public void reportError(String message) {
            LOG.error(message);
        }

        @Override
        public boolean askForConfirmation(String message) {
            return false;
        }
    };

    public void reportError(String message);

    public boolean askForConfirmation(String message);
}
