/*
 * Edits a string property that holds a command, using a QueuesComboBoxPanel listing the available
 * queues. init must run first, because it creates the panel that getValue, setValue, isValid,
 * allowEdition and getEditorComponent all delegate to. Choosing a command in the panel notifies
 * the observer passed to init.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.common.property.PropertyEditorI;
import com.rentatix.gaia.foundation.common.property.PropertyEditorObserverI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.prodboard.QueuesComboBoxPanel;

import java.awt.Component;

/**
 * Editor to choose a command from the available queues.
 */
public class CommandPropertyEditor implements PropertyEditorI<String> {

    /**
     * Object the caller attaches and reads back; the editor itself never uses it.
     */
    private Object userObject_;

    private QueuesComboBoxPanel queuesComboBoxPanel_;

    /**
     * Initialize the queue panel
     *
     * @param observer
     *            observer notified when a command is selected
     *
     * @param propertyType
     *            property type whose first init data is the context
     *
     * @param parentGUI
     *            parent component
     */
    public void init(final PropertyEditorObserverI observer, PropertyType propertyType, Object parentGUI) {

        // The first init datum of the property type must be a GDContext, or this cast throws
        // ClassCastException.
        GDContext gdContext = (GDContext) propertyType.getInitData()[0];
        queuesComboBoxPanel_ = new QueuesComboBoxPanel();
        queuesComboBoxPanel_.setContextAndCreateLayout(gdContext);

        // The command list is filled before the listener below is attached, so any selection made
        // by this fill is not reported to the observer.
        queuesComboBoxPanel_.updateCommandsIfChanged();

        queuesComboBoxPanel_.addSelectionListener(new QueuesComboBoxPanel.SelectionListener() {
            @Override
            public void commandSelected(String command) {
                // The observer receives the editor itself, not the chosen command, which can then
                // be read with getValue.
                observer.notifyUpdate(CommandPropertyEditor.this, 1);
            }
        });
    }

    @Override
    public void reset(PropertyType propertyType, String value) {
        // Resetting leaves the panel's current selection unchanged.
        return;
    }

    public Component[] getCustomComponents() {
        // No extra components are offered beyond the panel itself.
        return new Component[0];
    }

    public Component getEditorComponent() {
        return queuesComboBoxPanel_;
    }

    @Override
    public String getValue() {
        return queuesComboBoxPanel_.getSelectedCommand();
    }

    @Override
    public void setValue(String command) {
        queuesComboBoxPanel_.selectFromCommand(command);
    }

    public boolean isValid() {
        return queuesComboBoxPanel_.textIsValid();
    }

    public void allowEdition(boolean allowEdition) {
        queuesComboBoxPanel_.setEnabled(allowEdition);
    }

    public boolean hasFixedHeight() {
        return true;
    }

    public Object getUserObject() {
        return userObject_;
    }

    public void setUserObject(Object userObj) {
        this.userObject_ = userObj;
    }
}
