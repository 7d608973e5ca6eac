/*
 * Gathers two locations for one node of a ProjectModel: the Folder that holds the node's parent in
 * the project folder tree, and the directory of the file named by the node's "path" property. Both
 * are worked out once in the constructor.
 */
package com.rentatix.geodesk.component.flow.filesmanagement;

import com.rentatix.gaia.business.project.Folder;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * Data structure aggregating information about a given node: where it is placed in the component tree
 * and the directory containing it on the file system.
 */
public class NodeDescription
{
    private final Folder logicalFolder_;
    private String filesystemPath_;

    NodeDescription(ProjectModel model, Node node)
    {
        this.logicalFolder_ = getLogicalFolder(model, node);
        this.filesystemPath_ = model.getPropertyValue(node, "path");
        if (this.filesystemPath_ != null)
        {
            File file = new File(this.filesystemPath_);
            // Keeps only the directory part, so "/data/a/b.txt" becomes "/data/a"; a path with no
            // parent component gives null.
            this.filesystemPath_ = file.getParent();
        }
    }

    public Folder getLogicalFolder()
    {
        return this.logicalFolder_;
    }

    public String getFilesystemPath()
    {
        return this.filesystemPath_;
    }

    private Folder getLogicalFolder(ProjectModel model, Node node)
    {
        Node parentNode = model.getParent(node);
        String location = model.getProjectData().getNodeManager().getNodePath(parentNode);
        // Removes everything up to and including the first occurrence of the project name, so for
        // project "P" the location "P/flows/f1" becomes "/flows/f1", which is then resolved from
        // the root folder.
        String relativePath = StringUtils.substringAfter(location, model.getProject().getName());
        Folder rootFolder = model.getUpdatedRootFolder();
        return rootFolder.getDeepSubfolder(relativePath);
    }
}
