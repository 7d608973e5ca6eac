/*
 * Holds the name and target directory of a new model for an edit dialog and keeps the directory in
 * step with the name. The constructor stores a canonical form of the default models path. After
 * that, each time Name is set while the current path lies under that default, the path is replaced
 * by the managed directory the path manager gives for the name. The path property is presented as
 * a directory and cannot be edited directly.
 */
package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.foundation.common.config.Config;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.geodesk.util.ClientPathManager;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class NewModelConfig extends Config {

    private static final Logger LOGGER = Logger.getLogger(NewModelConfig.class);

    private static final String NAME = "Name";

    private ClientPathManager pathManager;
    private String defaultModelsPath;

    /**
     * @param pathManager   resolves the managed directory of a model
     * @param name          default value for the "Name" property
     * @param defaultPath   default value for the "path" property
     */
    public NewModelConfig(ClientPathManager pathManager, String name, String defaultPath) {
        this.pathManager = pathManager;
        try {
            // The canonical form resolves links and dot segments, so the later prefix test
            // compares like with like.
            this.defaultModelsPath = new File(defaultPath).getCanonicalFile().getAbsolutePath();
        } catch (IOException e) {
            // Fall back to the unresolved path
            LOGGER.error("Failed to resolve links in '" + defaultPath + "'", e);
            this.defaultModelsPath = defaultPath;
        }
        
        // super.setProperty skips the override's syncing. The override would otherwise read a path
        // property that has not been set yet.
        super.setProperty(NAME, name);
        super.setProperty("path", defaultPath);
    }

    @Override
    public void setProperty(String key, Object value) {
        super.setProperty(key, value);
        
        // Only the Name key triggers syncing, and only while the current path is still under the
        // default models path.
        if (NAME.equals(key) && isUnderDefaultModelsPath()) {
            String path = (String) value;
            // Only the last segment of the name is used, so "a/b" yields the managed directory for
            // "b".
            String managedDirectory = this.pathManager.getManagedModelAbsoluteDirectory(new File(path).getName());
            super.setProperty("path", managedDirectory);
        }
    }

    private boolean isUnderDefaultModelsPath() {
        String path = (String) getProperty("path");
        try {
            String value = new File(path).getCanonicalFile().getAbsolutePath();
            // A string prefix test on canonical paths: a path equal to the default also counts as
            // under it.
            return value.startsWith(defaultModelsPath);
        } catch (IOException e) {
            LOGGER.error("Failed to resolve links in '" + path + "'", e);
            // If it does not work, we assume we are not under that path
            return false;
        }
    }
    
    @Override
    public PropertyType getPropertyType(String propertyName) {
        // Marks path as a directory so the dialog can present it as one, although
        // isPropertyModifiable keeps it read-only.
        if ("path".equals(propertyName)) {
            return PropertyTypes.PATH_TO_DIRECTORY;
        } else {
            return super.getPropertyType(propertyName);
        }
    }

    @Override
    public boolean isPropertyModifiable(String propertyName) {
        if ("path".equals(propertyName)) {
            return false;
        } else {
            return super.isPropertyModifiable(propertyName);
        }
    }
}
