package com.rentatix.geodesk.component.flow.filesmanagement;

import com.rentatix.geodesk.data.Node;

import java.util.List;

/**
 * The selection handler for a {@link FilesManagementComponent}.
 */
public interface NodesSelectionHandler
{
    /**
     * Returns the list of selected nodes.
     * 
     * @return a list of nodes
     */
    public List<Node> getSelection();
}
