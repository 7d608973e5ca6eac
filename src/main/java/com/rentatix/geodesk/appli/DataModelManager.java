package com.rentatix.geodesk.appli;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A class to store the data model to know how to perform queries for each action.
 * 
 *
 */
public class DataModelManager {
    private static final Logger LOGGER = Logger.getLogger(DataModelManager.class);

    private Map<String, DataModel> _models = new HashMap<String, DataModel>();

    /**
     * Registers a data model with its action.
     * 
     * @param action the action to perform.
     * @param model the {@link DataModel} that performs the action.
     */
    public void registerDataModel(final String action, final DataModel model) {
        // Overwriting an action is allowed. With debug logging on, the replaced model is logged
        // and a stack trace is printed to standard error to show where the re-registration came
        // from.
        if (LOGGER.isDebugEnabled() && this._models.containsKey(action)) {
            LOGGER.debug("Overwrite a model for this action: action = " + action + ",  previous dataModel = "
                    + this._models.get(action) + "\n");
            Thread.dumpStack();
        }

        this._models.put(action, model);
    }

    /**
     * Returns the {@link DataModel} associated to the action.
     * 
     * @param action to perform.
     * @return the DataModel.
     */
    public DataModel getDataModel(final String action) {
        return this._models.get(action);
    }

    /**
     * Returns the {@link DataModel} associated to the action.
     * 
     * @param project as a prefix.
     * @param action to perform.
     * @return the DataModel.
     */
    public DataModel getDataModel(final String project, final String action) {
        String actionKey = action;
        if (project != null) {
            // Project-scoped models are stored under "project#action", for example "P1#insert". A
            // null project looks up the bare action, and there is no fallback to the bare action
            // when the scoped key is missing.
            actionKey = project + "#" + action;
        }
        return this._models.get(actionKey);
    }

}
