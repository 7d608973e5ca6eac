package com.rentatix.geodesk.component.flow.tablemanagement;

import com.rentatix.geodesk.data.Node;

/**
 * Accessor of the model of the project tree
 */
public interface FolderAccessorI
{
    /**
     * Gives the table component access to the folder selected in the project tree.
     */
    public Node getSelectedFolder();
}
