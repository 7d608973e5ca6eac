package com.rentatix.geodesk.component.flow.filesmanagement;

/**
 * Labels of the command opening
 * the parent flow. 
 */
public class OpenFlowLabelProvider implements OpenFlowOrDirectoryLabelProvider
{
    @Override
    public String getLabel()
    {
        // The builder reads both strings only at construction, like OpenDirectoryLabelProvider.
        return "Show parent flow"; 
    }

    @Override
    public String getDescription()
    {
        return "Show the parent flow containing this file"; 
    }

}
