package com.rentatix.geodesk.component.flow.filesmanagement;

/**
 * Interface describing the labels of the commands to display.
 */
public interface OpenFlowOrDirectoryLabelProvider
{
    /**
     * Returns the label.
     */
    String getLabel();
    
    /**
     * Return the description.
     */
    String getDescription(); 
}
