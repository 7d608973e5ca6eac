/*
 * Finds the model file (.mjs or .mod) that goes with a selected file and opens the Flow view for
 * the project folder of its model node. isApplicableTo and executeCommand share one routine that
 * runs every check: a single file URI, a model found in the same directory, and a matching model
 * node in the project data. That routine opens the view only when its exec flag is true, so the
 * menu entry is enabled exactly when execution would reach the opening step. The flow folder is
 * derived from the model node's path and looked up under the project model's root folder.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.business.project.Folder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.SimpleCommandBuilder;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.project.ProjectModelProvider;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.google.common.base.Optional;
import com.google.common.io.PatternFilenameFilter;

import java.io.File;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * Builder for the command to open a new flow view
 *
 */
public class OpenFlowViewCommandBuilder extends SimpleCommandBuilder {

    /**
     * matches() requires the whole name to end in .mjs or .mod; the greedy group 1 is the base
     * name before the last such suffix, so run.v2.mod gives run.v2.
     */
    private static final Pattern MODEL_PATTERN = Pattern.compile("(.*)\\.(mjs|mod)");

    public OpenFlowViewCommandBuilder() {
        setLabel("Open Flow View");
        setDescription("Opens the corresponding Flow view");
        ImageIcon icon = ImageIconService.get(this.getClass().getClassLoader().getResource("images/viewtypes/flow-tree.png"));
        icon = ImageIconService.getScaled(icon.getImage(), 16, 16);
        setImage(icon.getImage());
    }

    @Override
    public boolean isApplicableTo(ContextI ctx) {
        // Applicability is the full check run with exec false, so it lists the directory and
        // queries the node manager each time it is asked.
        return gatherParametersAndMaybeExecute(ctx, false).isOK();
    }


    @Override
    public Status executeCommand(ContextI ctx) {
      return gatherParametersAndMaybeExecute(ctx, true);
    }

    private Status gatherParametersAndMaybeExecute(ContextI ctx, boolean exec) {
      // find the selection
      SelectionI<URI> selection = ctx.getInput(SelectionI.class);
      if( selection == null || selection.getSelectionCount() == 0 ) {
          return Status.fromError("Please select a model first") ;
      }

      // find the project
      Project project = ctx.getInput(Project.class);
      if( project == null ) {
          return Status.fromError("Invalid application state, cannot determine project");
      }
      URI uri = selection.getSingleSelection();
      // Only file URIs can be turned into a File; the scheme is compared case-insensitively.
      if (uri == null || !uri.getScheme().toLowerCase().equals("file")) {
          return Status.fromError("Please select a model file first");
      }

      String filePath = new File(uri).getAbsolutePath();
      Optional<String> modelPath = findModelInSameDirectory(filePath);
      if (!modelPath.isPresent()) {
          return Status.fromError("Sorry, did not find corresponding model file");
      }

      DataModelManager modelManager = ctx.getInput(DataModelManager.class);
      // The project data is fetched under the model name "PROJECT" and cast; its node manager maps
      // the model file path to a model node.
      ProjectData projData = (ProjectData) modelManager.getDataModel("PROJECT");
      NodeManager nodeManager = projData.getNodeManager();
      Optional<Node> node = nodeManager.findModelNodeByPath(modelPath.get());
      if (node.isPresent()) {
          if (exec) {
              ProjectModelProvider prov = ctx.getInput(ProjectModelProvider.class);
              ProjectModel pmodel = prov.getProjectModel();
              // open it
              Folder projFolder = pmodel.getRootFolder();
              String nodePath = nodeManager.getNodePath(node.get());
              // The regex keeps the next-to-last segment of the node path, because the greedy
              // leading .* runs up to the last-but-one slash: root/flows/F1/model.mod gives F1. A
              // path with fewer than two slashes does not match and is used unchanged.
              String relativeFolderPath = nodePath.replaceAll(".*/(.*?)/.*", "$1");
              Folder flowFolder = projFolder.getDeepSubfolder(relativeFolderPath);
              ViewOpenerI opener = ctx.getInput(ViewOpenerI.class);
              opener.openFlowView(flowFolder);
          }
          return Status.fromSuccess();
      }
      else {
          return Status.fromError("Found no flow for this file");
      }
    }

    private Optional<String> findModelInSameDirectory(String filePath) {
        // A selected file that is itself a model is used directly, without listing the directory.
        if (MODEL_PATTERN.matcher(filePath).matches()) {
            return Optional.of(filePath);
        }
        File dir = new File(filePath).getParentFile();
        // File.list returns null when the parent is not a directory or cannot be read, and that
        // case is reported as no model found.
        String[] models = dir.list(new PatternFilenameFilter(MODEL_PATTERN));
        if (models == null) {
            return Optional.<String>absent();
        }
        String longestMatch = null;
        int longestMatchLength = 0;
        // The name is matched again to read group 1, since the filter only tests names. The model
        // with the longest base name wins, and ties keep the first one listed because the
        // comparison is strict: x.mod and flow.mjs give flow.mjs (4 > 1). The choice does not
        // depend on the selected file's own name.
        for (String model : models) {
            Matcher matcher = MODEL_PATTERN.matcher(model);
            if (matcher.matches()) {
                String baseName = matcher.group(1);
                int length = baseName.length();
                if (length > longestMatchLength) {
                    longestMatch = model;
                    longestMatchLength = length;
                }
            }
        }
        if (longestMatch == null) {
            return Optional.<String>absent();
        }
        else {
            // The chosen name is joined to its directory as an absolute path, the same form
            // returned for a directly selected model.
            return Optional.of(new File(dir, longestMatch).getAbsolutePath());
        }
    }
}
