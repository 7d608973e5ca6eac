package com.rentatix.geodesk.appli;

import com.rentatix.gaia.foundation.common.UserFriendlyName;
import com.rentatix.gaia.foundation.common.property.BindingI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.component.datatable.TablePacker;
import com.rentatix.gaia.foundation.io.config.ConfigModel;
import com.rentatix.gaia.foundation.io.config.EnumGBeanFactory;
import com.rentatix.gaia.foundation.io.config.GBeanFactoriesManager;

import java.util.Arrays;
import java.util.List;

/**
 * This class is an iniparameters container holding application preferences.
 */
public class Preferences extends ConfigModel {
    // Property keys (identifiers) for each preference managed by this class
    public static final String CONFIRM_CLOSE_GEODESK_PROPERTY = "Ask confirmation before closing Pulse";
    /**
     * Each constant's text is the property key itself. getPropertyType and getBinding match on it
     * exactly.
     */
    public static final String SHOW_HIDDEN_FILES_PROPERTY = "Show hidden files and folders";
    public static final String SHOW_TOOLBAR = "Show applications toolbar";
    public static final String AUTO_LAYOUT_PROPERTY = "Auto-layout after opening a databoard";
    public static final String DATA_TABLE_AUTOPACK = "Data table auto-pack";
    public static final String BEHAVIOR_OPEN_DATASTORE_PROPERTY = "Behavior when opening a data store";
    public static final String MASTER_WINDOW_BOUNDS_PROPERTY = "Master window bounds";
    public static final String DATAHOST_PROPERTY = "Datahosts";
    public static final String DATAHOST_DEFAULT = "uds";

    /**
     * Constants defining a new enum for the dataStore opening policy
     */
    public enum DataStoreOpenPolicy {
        @UserFriendlyName("Always display a new panel")
        OpenNewDataBoard, @UserFriendlyName("Reuse existing panels (move to front)")
    	ReuseExistingDataBoard;
    }

    /**
     * Stays "default" until setModelID is called.
     */
    private String modelID_ = "default";

    static {
        // Register the needed gbeans
        GBeanFactoriesManager.registerEnumFactory(new EnumGBeanFactory("DataStoreOpenPolicy", DataStoreOpenPolicy.class));
        // Runs once when the class loads, so both enum factories are registered before any
        // instance reads their values.
        GBeanFactoriesManager.registerEnumFactory(new EnumGBeanFactory("DataTableAutopack", TablePacker.DataTableAutopack.class));
    }

    public String getModelID() {
        return modelID_;
    }

    public void setModelID(String modelID) {
        modelID_ = modelID;
    }

    /**
     * Set an empty value for every known property
     */
    protected void setEmptyProperties() {
    }

    /**
     * Overridden to dump the preferences after each change
     */
    public void setProperty(String key, Object value) {
        // Every change is stored by the parent and then written out at once through dump. A
        // binding's setValue also goes through here.
        super.setProperty(key, value);
        dump();
    }

    /**
     * Disable the display/edition of some properties
     * 
     * @param propertyName the name of the property of which the type is retrieved
     * @return the corresponding property type or NONE if shouldn't be displayed
     * 
     * @see com.rentatix.gaia.foundation.common.property.PropertySource#getPropertyType(java.lang.String)
     */
    public PropertyType getPropertyType(String propertyName) {
        // The toolbar flag and the window bounds stay stored but are kept out of display and
        // editing by returning NONE. The list is rebuilt on every call.
        List<String> hiddenProperties = Arrays.asList(new String[] {
                SHOW_TOOLBAR,
                MASTER_WINDOW_BOUNDS_PROPERTY
        });

        if (hiddenProperties.contains(propertyName)) {
            return PropertyTypes.NONE;
        }

        return super.getPropertyType(propertyName);
    }

    /**
     * Returns a BindingI for a specific preference property
     * @param <T> value class
     * @param key the name of the preference we want to expose as a binding
     * @param valueClass value class
     * @return the binding to the preference
     */
    public <T> BindingI<T> getBinding(final String key, Class<T> valueClass) {
        // The binding reads and writes live through this object, so it sees changes made
        // elsewhere, and each setValue triggers dump. The cast is unchecked, so a stored value of
        // another type fails only where the caller uses it.
        return new BindingI<T>() {
            @SuppressWarnings("unchecked")
            public T getValue() {
                return (T) getProperty(key);
            }

            @SuppressWarnings("unchecked")
            public void setValue(T value) {
                setProperty(key, value);
            }
        };
    }
}
