package com.rentatix.geodesk.component.flow.filesmanagement;

/**
 * Labels of the command opening a file viewer on
 * the parent directory. 
 */
public class OpenDirectoryLabelProvider implements OpenFlowOrDirectoryLabelProvider
{
    @Override
    public String getLabel()
    {
        // OpenFolderCommandBuilder copies this label and description once, when it is constructed.
        return "Show parent directory"; 
    }

    @Override
    public String getDescription()
    {
        return "Show the parent directory containing this file"; 
    }

}
