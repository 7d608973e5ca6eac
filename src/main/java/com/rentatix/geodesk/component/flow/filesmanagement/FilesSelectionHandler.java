/*
 * Keeps the current node selection as one list reference that starts empty. setSelection stores
 * the caller's list as given, and clearSelection puts back an immutable empty list.
 */
package com.rentatix.geodesk.component.flow.filesmanagement;

import com.rentatix.geodesk.data.Node;

import java.util.Collections;
import java.util.List;

class FilesSelectionHandler implements NodesSelectionHandler
{
    private List<Node> selection_ = Collections.emptyList();

    void setSelection(List<Node> selection)
    {
        this.selection_ = selection;
    }

    void clearSelection()
    {
        this.selection_ = Collections.emptyList();
    }

    @Override
    public List<Node> getSelection()
    {
        return this.selection_;
    }
}
