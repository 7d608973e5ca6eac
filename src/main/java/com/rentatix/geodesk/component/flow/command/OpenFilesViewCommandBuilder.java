/*
 * Opens a 'Files' view on the directory that contains a selected item. executeCommand takes the
 * path from one of two sources. When the flowchart has no project model, it uses the single
 * selected URI and first requires that file to lie under the project path. Otherwise it reads the
 * "path" property of the selected node. Either path is then canonicalized, and FSFolderSystem
 * builds a Folder for its parent directory relative to the canonical project directory, which the
 * ViewOpenerI from the context opens.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.business.project.FSFolderSystem;
import com.rentatix.gaia.business.project.Folder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.SimpleCommandBuilder;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.ClientPathManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Builder for the command to open a new files view
 */
public class OpenFilesViewCommandBuilder extends SimpleCommandBuilder {

    /**
     * Logger for the current class
     */
    private static final Logger LOG = Logger.getLogger(OpenFilesViewCommandBuilder.class);

    /**
     * The label, the description and a folder icon from the class path are fixed at construction;
     * the icon is scaled to 16 by 16 before it is set.
     */
    public OpenFilesViewCommandBuilder() {
        setLabel("Open Files View");
        setDescription("Opens the corresponding directory in a 'Files' view");
        ImageIcon icon = ImageIconService.get(this.getClass().getClassLoader().getResource("images/viewtypes/folder-open.png"));
        icon = ImageIconService.getScaled(icon.getImage(), 16, 16);
        setImage(icon.getImage());
    }

    @Override
    public Status executeCommand(ContextI ctx) {
        GDContext gdContext = ctx.getInput(GDContext.class);
        FlowChartAccessorI accessor =
            gdContext.getInput(FlowChartAccessorI.class);

        ProjectModel model = accessor.getProjectModel();
        String path = null;
        if (model == null) {
            // find the selection
            SelectionI<URI> selection = ctx.getInput(SelectionI.class);
            if (selection == null) {
                return Status.fromError("Invalid application state (bug?): cannot find out what is selected");
            }
            // not applicable if the selection is not made with only one element
            URI uri = selection.getSingleSelection();
            if (uri == null) {
                return Status.fromError("Nothing was selected or no path has been found.");
            }

            // check the selected file lies inside the project path
            ClientPathManager pm = ctx.getInput(ClientPathManager.class);
            
            final String projectPath = pm.getProjectPath();
            String projectCanonicalPath;
            try {
                // Canonicalizing resolves symbolic links and ".." segments, so a URI such as
                // /proj/../other/job cannot pass the containment check on its raw text alone.
                projectCanonicalPath = new File(projectPath).getCanonicalPath();
                String filePath;
                filePath = new File(uri).getCanonicalPath();
                // The file is accepted if its canonical path lies under either the raw or the
                // canonical project path, so a project reached through a symbolic link still
                // matches.
                if(!isWithin(filePath, projectPath) && !isWithin(filePath, projectCanonicalPath)){
                    return Status.fromError("Please choose jobs from your project.");
                }
                
            } catch (IOException e) {
                // If canonicalizing fails, the error is only logged, the containment check is
                // skipped, and the raw URI path is used below.
                LOG.error(e.getMessage(), e);
            } 
            // getPath keeps the URI's path as given; it is canonicalized again before the view is
            // opened.
            path = new File(uri).getPath();
            
            
        }
        else {
            // find the selected node
            Node node = model.getSelectedNode();
            if (node == null) {
                return Status.fromError("Please select an element");
            }
            // The path comes from the node's "path" property in the project data; a node without
            // that property yields null and is rejected.
            path = model.getProjectData().getPropertyValue(node, "path");
            if (path == null) {
                return Status.fromError("This element does not have an associated path on the file system");
            }
        }

        ViewOpenerI opener = ctx.getInput(ViewOpenerI.class);
        String projPath = ctx.getInput(ClientPathManager.class).getProjectPath();
        //open it
        try {
            // The view shows the parent directory of the path, not the path itself: for
            // /proj/jobs/run1/job.txt the folder opened is /proj/jobs/run1, built relative to the
            // canonical project directory.
            File nodeDirectory = new File(path).getCanonicalFile();
            File projDirectory = new File(projPath).getCanonicalFile();
            Folder folder = FSFolderSystem.buildFolder(projDirectory,
                nodeDirectory.getParent());
            opener.openFilesView(folder);
            return Status.fromSuccess();
        }
        catch (IOException e) {
            String msg = "Failed to compute path for " + path;
            LOG.error(msg, e);
            // The IOException is both logged and attached to the returned error status.
            return Status.fromError(msg).withException(e);
        }
    }

    /**
     * Path.startsWith compares whole name elements, not characters: /proj/a is within /proj, but
     * /proj2/a is not, even though its text starts with /proj.
     */
    private static boolean isWithin(String filePath, String dirPath) {
        return Paths.get(filePath).startsWith(Paths.get(dirPath));
    }
}
