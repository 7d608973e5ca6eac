package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.business.io.file.FileUtils;
import com.rentatix.gaia.component.databoard.command.DndDataProviderI;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.configeditor.ConfigDialogs;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.CheckNode;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.util.ClientPathManager;
import com.rentatix.geodesk.util.FileChooserFilterSetter;
import com.rentatix.geodesk.util.GeoUtils;
import com.rentatix.toolkit.text.StringUtil;
import com.rentatix.toolkit.tools.files.OSPath;
import com.google.common.base.Optional;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builds commands that add file nodes to the current folder's flow, by creating a new file or by
 * importing, linking or dropping existing files.
 */
public class NewFileCommandBuilder extends NewNodeCommandBuilder {

  private static final String COPY_OPT = "Copy";
  private static final String LINK_OPT = "Link";
  private static final String CANCEL_OPT = "Cancel";

  private static final String MODEL_MJS = "mjs";
  private static final String MODEL_MOD = "mod";
  private static final String MODEL_MODS = "mods";
  private static final String MODEL_JOB = "job";

  /**
   * How a file node gets its file. DROP is not offered in the menu; it serves drag and drop.
   */
  public static enum CreationType {
    CREATE("Create a new empty file", true),
    IMPORT("Import an existing file from anywhere and make a copy for the current folder", true),
    LINK("Link to an existing file in the project", true),
    DROP("Drop", false);

    private boolean inMenu;
    private String help;

    private CreationType(String help, boolean inMenu) {
      this.help = help;
      this.inMenu = inMenu;
    }

    public String getHelp() {
      return this.help;
    }

    public boolean isInMenu() {
      return this.inMenu;
    }
  }

  private static Logger LOGGER = Logger
      .getLogger(NewFileCommandBuilder.class);

  private boolean fromFlowChart = false;
  private CreationType creationType_;

  public NewFileCommandBuilder(CreationType creationType) {
    super("file");
    this.creationType_ = creationType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CommandI buildCommand(ContextI ctx) {
    MouseEvent e = ctx.getInput(MouseEvent.class);

    GDContext context;
    // The context is either a GDContext itself or carries one as an input.
    if (!(ctx instanceof GDContext))
      context = ctx.getInput(GDContext.class);
    else
      context = (GDContext) ctx;

    FlowChartAccessorI accessor = context
        .getInput(FlowChartAccessorI.class);
    FlowComponent flowComponent = accessor.getFlowComponent();
    GraphicPanel gp = flowComponent.getGraphicPanel();

    fromFlowChart = false;
    if (e != null) {
      // The clicked point is used only when the triggering mouse event came from the flow's
      // graphic panel. Otherwise a position is computed in execute.
      if (e.getSource() == gp)
        fromFlowChart = true;
    }

    // The file command reuses the model, flow component and project data resolved by the generic
    // node command; null means the generic builder declined.
    NewNodeCommand cmd = (NewNodeCommand) super.buildCommand(context);

    if (cmd != null)
      return new NewFileCommand(cmd.getProjectModel(),
          cmd.getFlowComponent(), cmd.getProjectData(), fromFlowChart, context);

    return null;
  }

  /**
   * Builds the command directly from already resolved parts, without reading a context.
   */
  public CommandI buildCommand(ProjectModel pModel, FlowComponent flowCmp,
      ProjectData pData, boolean fromFlowChart, GDContext ctx) {

    return new NewFileCommand(pModel, flowCmp, pData, fromFlowChart, ctx);
  }

  @Override
  public boolean isApplicableTo(ContextI ctx) {
    GDContext context;
    if (!(ctx instanceof GDContext))
      context = ctx.getInput(GDContext.class);
    else
      context = (GDContext) ctx;

    if (!super.isApplicableTo(context))
      return false;
    // Files are not offered at the project root; the flow shown must belong to a folder below it.
    if (context instanceof GDContext) {
      FlowChartAccessorI accessor = context
          .getInput(FlowChartAccessorI.class);
      FlowComponent flowComponent = accessor.getFlowComponent();
      FlowChartController ctrl = (FlowChartController) flowComponent
          .getController();
      boolean isProjectRoot = ctrl.getContainerNode().getType()
          .equals("project");
      return !isProjectRoot;
    }
    return false;
  }

  /**
   * The comparison is exact and case-sensitive, so "MOD" or ".mod" is not treated as a model
   * extension.
   */
  static boolean isModelExtension(String extension) {
    return Arrays.asList(MODEL_MJS, MODEL_MOD, MODEL_MODS, MODEL_JOB).contains(
        extension);
  }

  /**
   * Runs the chosen creation type against the folder shown in the flow chart.
   */
  protected class NewFileCommand extends NewNodeCommand {

    private GDContext context_;
    private ClientPathManager pathMngt_;
    private boolean fromFlowChart_ = false;

    /**
     * Constructor
     */
    public NewFileCommand(ProjectModel projectModel,
        FlowComponent flowComponent, ProjectData projectData,
        boolean fromFlowChart, GDContext context) {
      super(projectModel, flowComponent, projectData);
      this.context_ = context;
      this.pathMngt_ = new ClientPathManager(context_);
      this.fromFlowChart_ = fromFlowChart;
    }

    @Override
    public Status execute() {
      // The top-level window is the parent for all dialogs of this command.
      Container c = ((JComponent) getFlowComponent().getGUI())
          .getTopLevelAncestor();

      FlowChartController flowChartCtrl = (FlowChartController) getFlowComponent()
          .getController();
      Node parentNode = flowChartCtrl.getContainerNode();

      Point p;
      // Without a click point, nodes go at x=20 and at the y returned by getYMax for the folder.
      if (fromFlowChart_) p = flowChartCtrl.getPoint();
      else {
        p = new Point();
        int y = getYMax(parentNode);
        p.setLocation(20, y);
      }

      // Get the default command
      LsubParamMgr cmdmgr = context_.getInput(LsubParamMgr.class);
      String command = null;
      // Without a manager or a default entry, command stays null and the node is created with it.
      if (cmdmgr == null) {
        LOGGER.warn(
            "Cannot get the Command Manager to define the default command.");
      }
      else if (cmdmgr.getDefaultLsub() != null) {
        command = cmdmgr.getDefaultLsub().getParam();
      }

      switch (creationType_) {
        case CREATE:
          return createNodesWithBrandNewFiles(p, parentNode, command, c);
        case IMPORT:
          return doSelect(c, p, parentNode, command, true);
        case LINK:
          return doSelect(c, p, parentNode, command, false);
        case DROP:
          return doDrop(c, p, parentNode, command);

        // Reached only if a creation type has no case above.
        default:
          return Status.fromError(
              "Unknown creation mode: " + creationType_.name());
      }
    }

    /**
     * The drop data must come from a DndDataProviderI in the context; without one the user is told
     * and nothing is created.
     */
    private Status doDrop(Container c, Point p, Node parentNode,
        String command) {
      DndDataProviderI<String[]> provider = context_
          .getInput(DndDataProviderI.class);
      if (provider == null) {
        LOGGER.error("No DndDataProvider in the context.");
        JOptionPane.showMessageDialog(c,
            "Impossible to drop the data.",
            "Error creation file", JOptionPane.ERROR_MESSAGE);
        return Status.fromError("Impossible to drop the data");
      }
      String[] urisString = provider.getDndData();
      try {
        URI uriSource = new URI(urisString[0].trim());
        // Only the first URI is checked here. A URI without a scheme makes getScheme return null,
        // and an empty array fails on index 0; both exceptions land in the catch below and are
        // reported as a failed drop.
        if (!uriSource.getScheme().equalsIgnoreCase("File")) {
          LOGGER.error(
              "Cannot drop the uri, the uri is not a File uri: "
                  + urisString[0]);
          JOptionPane.showMessageDialog(c,
              "Cannot drop the uri, the uri is not a File: "
                  + urisString[0],
              "Error creation file", JOptionPane.ERROR_MESSAGE);
          return Status
              .fromError("Cannot drop the uri, the uri is not a File: "
                  + urisString[0]);
        }
      }
      catch (Exception ex) {
        LOGGER.error("Impossible to drop the data ", ex);
        return Status.fromError("Impossible to drop the data ");
      }
      return createNodesFromDragAndDrop(p, parentNode, command, c,
          urisString);
    }

    /**
     * Open a dialog box to select files and then create a node for each selected file
     *
     * @param c Parent component for the dialog box
     * @param p Location of the node
     * @param parentNode Parent container
     * @param command Default command
     * @param makeCopy TRUE to copy the file, FALSE to reference it at its current location
     * @return Action status
     */
    private Status doSelect(Container c, Point p, Node parentNode,
        String command, boolean makeCopy) {
      JFileChooser chooser = new JFileChooser(
          pathMngt_.getProjectPath());
      chooser.setMultiSelectionEnabled(true);
      FileChooserFilterSetter filterSetter = new FileChooserFilterSetter(
          chooser);

      if (context_.isTango()) {
        filterSetter.set("tango");
      } else {
        filterSetter.set("gct");
      }

      int result = chooser.showDialog(c, "Select");
      if (result == JFileChooser.APPROVE_OPTION) {
        // The location is remembered under the "model" key from the first selected file.
        context_.getInitStartPaths().setDir("model",
            chooser.getSelectedFile());

        File[] files = chooser.getSelectedFiles();
        return createNodesFromSelection(p, parentNode, command, c, files,
            makeCopy);
      }
      // Closing or cancelling the chooser is not an error.
      return Status.fromSuccess();
    }

   /**
    * Creates a model/file : a node on the flow as well as the related entry in
    * the DB
    *
    * @param newName Name of the node, extension included
    *
    * @param parentNode Parent container
    * @param p Location of the new node on the flow
    * @param command Default command
    * @param sourceFile If provided, the model file will be duplicated from that file.
    *          Otherwise, a new, empty one will be created.
    * @return Execution status
    */
    private Status createFileNode(String newName, Node parentNode, Point p,
        String command, File sourceFile) {

      if (newName.isEmpty()) return Status.fromError("File name is empty");
      if (!newName.contains(".")) {
        return Status.fromError(
            "Invalid file name: missing dot, cannot determine extension (file type)");
      }

      // Deduct the file type from the extension and compute the corresponding directory
      String baseName = StringUtils.substringBeforeLast(newName, ".");
      String extension = StringUtils.substringAfterLast(newName, ".");
      boolean isModel = isModelExtension(extension);

      String dirPath;
      // Model files get a directory derived from their base name, which is created below if
      // needed. Other files go into the folder's matching directory, which must already exist.
      if (isModel) dirPath = pathMngt_.getDirectoryForNewModel(parentNode,
          baseName).getAbsolutePath();
      else {
        File matchingDirectory = pathMngt_.getMatchingDirectory(parentNode);
        if (!matchingDirectory.exists()) return Status.fromError(
            "Sorry, this is not supported.\nCannot create a file without matching directory for "
                + "folder '" + parentNode.getName() + "'");
        dirPath = matchingDirectory.getAbsolutePath();
      }
      File modelDir = new File(dirPath);
      File modelFile = new File(modelDir, newName);

      LOGGER.debug("Name: '" + newName + "' ; path: '" + modelFile + "'");
      // Only a brand-new empty file is refused when the target exists. With a source file, an
      // existing target is not rejected here.
      if (sourceFile == null && modelFile.exists()) return Status.fromError(
          "File already exists: " + modelFile);

      // The directory is created before the write check, because canWrite is false on a path that
      // does not exist.
      if (!modelDir.exists()) {
        boolean createdOK = modelDir.mkdirs();
        if (!createdOK) return Status.fromError("Failed to create directory: "
            + modelDir);
      }
      if (!modelDir.canWrite()) return Status.fromError(
          "Cannot create new files in directory: " + modelDir);

      ProjectData projectData = getProjectData();
      try {
        CheckNode checkNode = projectData.checkChildUnicity(parentNode,
            "file", modelFile.getPath(), newName);
        if (checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_NAMEINLEVEL) ||
            checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_PATHINFLOW) ||checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_NAMEINFLOW)
            ) {
          return Status.fromError(
              "There already is a model named '" + newName + "' in the project");
        }
        else if (checkNode.getStat().equals(CheckNode.StatusCheck.IS_INNOFLOW)) {
          Optional<Node> mod = checkNode.getNode();
          Node node = mod.get();
          Property pathPro = projectData.getProperty(node, "path");
          String valPath = pathPro.getValue();
          return Status.fromError(
              "There already is a flat model named '"
                  + newName
                  + "' in the project\n"
                  + "with path:"
                  + valPath);

        }
        else if (sourceFile != null) FileUtils.copyFile(sourceFile,
            modelFile, false);
        else {
          boolean creationOK = modelFile.createNewFile();
          if (!creationOK) return Status.fromError("Failed to create file: "
              + modelFile);
        }
      }
      catch (IOException e) {
        LOGGER.error("Cannot create the model file: " + modelFile, e);
        return Status.fromError("An error occurred when creating file: "
            + modelFile).withException(e);
      }

      LOGGER.debug("Created file: " + modelFile);

      try {
        // The node is named without the extension. For example, "foo.job" creates node "foo",
        // which matches the message about the box hiding the extension.
        createNodeFile(parentNode, baseName, modelFile.getAbsolutePath(),
            command, p.x, p.y);
      }
      catch (Exception e) {
        LOGGER.error(
            "Cannot create node '" + baseName + "' in the data base", e);
        return Status.fromError("Cannot create node '" + baseName + "'")
            .withException(e);
      }
      return Status.fromSuccess();
    }

    /**
     * Asks the user for a file name (extension included) and creates a file node
     * with a new, empty file.
     *
     * @param p The point used to add the node in flow chart
     * @param parentNode The parent node
     * @param command The default command used by this file node
     * @param c The parent graphic component
     *
     * @return The status
     */
    private Status createNodesWithBrandNewFiles(Point p, Node parentNode,
        String command, Container c) {
      String newName = "";
      String messageBase =
          "Please enter a file name, complete with the extension\n"
              + "The extension determines the nature of the job (g2, g1, script...),\n"
              + "and whether it is a master job (will get its own directory) or a simple job.\n"
              + "The box in the flow will not show the extension.";
      String[] messageAdditions = {
          "",
          "\n \nI would expect a dot somewhere please...",
          "\n \nPlease notice I need the FILE EXTENSION, so I'm expecting a DOT somewhere in the name...",
          "\n \nPlease notice I need the FILE EXTENSION *wink*, so I'll expect a DOT *wink* *wink* somewhere...\n"
              + "You know... A dot... in the name... like... 'foo.bar'..." };
      int attempt = 0; // index in messageAdditions
      String suggestedSuffix = "";

      // Keeps asking until the trimmed name is non-empty and contains a dot, the same conditions
      // createFileNode rejects.
      while (newName.isEmpty() || !newName.contains(".")) {
        // attempt++ modulo the array length cycles the hints. The first prompt adds nothing,
        // prompts two to four add ever longer hints, and the fifth starts again with no hint.
        String message = messageBase + messageAdditions[attempt++ % messageAdditions.length];
        String suggestion = newName + suggestedSuffix;
        // When a suffix is suggested, the selection starts one past the typed name, so only the
        // suffix text after the dot is highlighted. For example, "foo" gives the suggestion
        // "foo.something", selection 4 to 13, which covers "something".
        int selectionStart = suggestedSuffix.isEmpty() ? 0 : newName.length() + 1;
        int selectionEnd = suggestion.length();

        newName = ConfigDialogs.askString(c, message, "File Name", suggestion, selectionStart, selectionEnd);
        // A null answer means the dialog was cancelled; nothing is created and the action still
        // counts as a success.
        if (newName == null) return Status.fromSuccess();

        newName = newName.trim();
        // A suffix is suggested only after a non-empty name was typed, so an empty entry is
        // offered back empty.
        if (!newName.isEmpty()) suggestedSuffix = ".something";
      }

      return createFileNode(newName, parentNode, p, command, null);
    }

    private Status createNodesFromDragAndDrop(Point p, Node parentNode,
        String command, Container c, String[] urisString) {

      List<String> ignoredDirectories = new ArrayList<>();
      List<File> files = new ArrayList<>();

      for (String uriString : urisString) {
        URI uriSource = null;
        try {
          uriSource = new URI(uriString.trim());
        }
        catch (URISyntaxException e) {
          LOGGER.error(
              String.format("Failed to convert %s to an URI", uriString),
              e);
          continue;
        }
        File f = new File(uriSource);
        // Directories are never imported. They are collected only to warn the user.
        if (f.isDirectory()) {
          LOGGER.error("Ignoring dropped directory: " + f);
          ignoredDirectories.add(f.getAbsolutePath());
        }
        else files.add(f);
      }

      // Inform the user that directories won't be imported
      if (!ignoredDirectories.isEmpty()) {
        JComponent message = ComponentBuilder.buildMessageBox(
            StringUtil.pluralize("directory will be ignored:",
                "directories will be ignored:",
                ignoredDirectories.size()),
            StringUtils.join(ignoredDirectories, '\n'));
        JOptionPane.showMessageDialog(c, message, "Warning",
            JOptionPane.WARNING_MESSAGE);
      }

      // If every dropped item was a directory or an unparseable URI, no question is asked and the
      // drop ends as a success.
      if (!files.isEmpty()) {
        // Ask the user whether he wants to LINK or COPY the files
        // The LINK option shall be available only if the files are located inside the project
        // only allow Copy unless the file is in the project
        boolean allFilesAreInProject = areAllFilesUnderProjectDirectory(files);

        String question = "Do you want to Copy or Link";
        String details = "Files can be copied here, or just linked to their current location";
        Object[] options = { COPY_OPT, LINK_OPT, CANCEL_OPT };

        // Manage the case where the files are not in the project
        if (!allFilesAreInProject) {
          question = "Do you want to Copy";
          options = new Object[] { COPY_OPT, CANCEL_OPT };
          details =
              "All dropped files are not inside the project, cannot offer to Link them,\n"
                  + "only Copy is available.";
        }

        JComponent message = ComponentBuilder.buildMessageBox(
            question + " the "
                + StringUtil.pluralizeWithoutQuantity("file", files.size(), 0) + "?",
            details);

        // With an explicit options array the buttons come from that array, not from the option
        // type. CANCEL_OPT is the initially selected button.
        int choice = JOptionPane.showOptionDialog(c, message, "Copy or Link ?",
            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
            options, CANCEL_OPT);
        // A closed dialog counts as Cancel; the Cancel index depends on the offered options
        if (choice < 0 || CANCEL_OPT.equals(options[choice])) return Status.fromSuccess();

        // Copy is the first button in both option arrays, so index 0 (YES_OPTION) means copy.
        // Index 1 can only reach here as Link, because in the two-button case it is Cancel and was
        // filtered out above.
        boolean makeCopy = choice == JOptionPane.YES_OPTION;

        return createNodesFromSelection(p, parentNode, command, c,
            files.toArray(new File[files.size()]), makeCopy);
      }
      return Status.fromSuccess();
    }

    /**
     * Checks whether all selected file are located inside the project. Linking will be disabled if
     * that condition is not verified.
     *
     * @param files List of files to link to
     * @return true if all selected Files are inside the project, false if at least one file is
     *         stored outside of the project
     */
    private boolean areAllFilesUnderProjectDirectory(List<File> files) {
      // Both sides are canonicalised where possible so that symbolic links do not defeat the
      // prefix comparison.
      String reference =
          FileUtils.canonicalizeIfPossible(pathMngt_.getProjectPath());

      for (File file : files) {
        String path =
            FileUtils.canonicalizeIfPossible(file.getAbsolutePath());
        if (!isUnderDirectory(path, reference)) return false;
      }

      return true;
    }

    /** True when path lies inside directory, not merely beside it under a longer name. */
    private boolean isUnderDirectory(String path, String directory) {
      return path.startsWith(directory.endsWith(File.separator) ? directory
          : directory + File.separator);
    }

    /**
     * Create or reference a file. If reference is asked, the file is searched in the project
     *
     * @param p The point used to add the node in flow chart
     * @param parentNode The parent node
     * @param command The default command used by this file node
     * @param c The parent graphic component
     * @param files the selected files
     * @param makeCopy TRUE to copy the file, FALSE to reference it at its current location
     *
     * @return The status
     */
    private Status createNodesFromSelection(Point p, Node parentNode,
        String command, Container c, File[] files, boolean makeCopy) {

      int x = p.x;
      int y = p.y;

      String projectPath = pathMngt_.getProjectPath(parentNode);
      // Get the canonical path, just in case it's a symbolic link...
      try {
        // Canonicalised so the prefix test against each canonical source path compares like with
        // like when the project path goes through a symbolic link.
        projectPath = new File(projectPath).getCanonicalPath();
      }
      catch (IOException e) {
        Status s = Status.fromErrorType(
            String.format("Failed to resolve symlinks in path '%s'", projectPath),
            Status.IO_ERROR).withException(e);
        LOGGER.error(s.getShortMsg(), e);
        return s;
      }

      for (File file : files) {
        String sourcePath = file.getAbsolutePath();

        // And resolve links for storage in DB
        try {
          // The canonical path is both compared with the project path and stored as the node path
          // in the database.
          sourcePath = file.getCanonicalPath();
        }
        catch (IOException e) {
          return Status.fromErrorType(
              "Failed to resolve links in path '" + sourcePath + "'",
              Status.IO_ERROR).withException(e);
        }

        // Linking keeps the file where it is, so it must resolve under the project path. Copying
        // accepts files from anywhere.
        if (!makeCopy && !isUnderDirectory(sourcePath, projectPath))
          return Status.fromError(
              "Cannot reference a file outside of project: " + sourcePath);

        LOGGER.info("Create file: " + sourcePath);
        String newModelPath = sourcePath;
        String newName = GeoUtils.getNameFromPath(sourcePath);
        String suffix = GeoUtils.getSuffixFromPath(sourcePath);
        boolean isModel = isModelExtension(suffix);

        boolean moveToFolder = false;
        // When the model node already exists but without its parent in the
        // flow chart
        // We want to move the existing node to the flow chart and not create a
        // new
        // node in the DB
        Optional<Node> hideNode = Optional.absent();

        // When the model node without flow already exists
        Optional<Node> parentNoFlow = Optional.absent();

        // Check unicity of the model, we want unicity. Except in the case of a
        // flat model
        // When we reference (link) a file, the model name is not allowed to
        // differ
        // from the file name
        if (makeCopy || getProjectData().modelExistsInProject(newName)) {
          Optional<String> nodeName = getNewNodeNameFromUser(c, parentNode,
              newName, suffix);
          // Cancelling the name dialog stops the whole batch; files already handled stay handled,
          // and the rest are skipped.
          if (!nodeName.isPresent()) return Status.fromSuccess();
          newName = nodeName.get();

          if (makeCopy) {
            String targetDir = "";
            if (isModel) targetDir = pathMngt_.getDirectoryForNewModel(parentNode,
                newName).getAbsolutePath();
            else targetDir = pathMngt_.getMatchingDirectory(parentNode).getAbsolutePath();
            String targetPath = OSPath.asPath(targetDir, newName + "." + suffix);

            // Just to make sure...
            if (!targetPath.equals(sourcePath)) {
              boolean copiedOK = copyFile(c, sourcePath, targetPath);
              if (!copiedOK) {
                JOptionPane.showMessageDialog(c,
                    ComponentBuilder.buildMessageBox("Failed to copy file '" + new File(sourcePath).getName() + "'",
                        "Source: " + sourcePath + "\nDestination: " + targetPath
                            + "\nReason unknown, please check permissions."),
                    "Warning: failed to copy file", JOptionPane.WARNING_MESSAGE);
                // The failed file gets no node, and y is not advanced, so the next file takes the
                // same position.
                continue; // try next file
              }
            }
            newModelPath = targetPath;
          }
        }

        // When linking, a node with the same path may already exist outside any flow
        // (IS_INNOFLOW). It is then moved into this folder instead of getting a second database
        // entry.
        if (!makeCopy) { // We still need to check for the same path
          CheckNode checkNode = getProjectData().checkChildUnicity(parentNode,
              "file", newModelPath, newName);

          if (checkNode.getStat().equals(CheckNode.StatusCheck.IS_INNOFLOW)) {
            moveToFolder = true;

            hideNode = checkNode.getNode();
            parentNoFlow = checkNode.getParent();
          }
        }

        // creating on database

        try {
          if (moveToFolder) {
            Point point = new Point();
            point.setLocation(x, y);

            // If necessary, Node is the existing node without parent in the
            // flow chart
            List<Node> nodesToMove = new ArrayList<>();

            // If necessary, Node parentNode is the existing parent node folder
            // without flow
            Node parentNodeToMove = null;
            if (hideNode.isPresent()) {
              nodesToMove.add(hideNode.get());
            }
            if (parentNoFlow.isPresent()) {
              parentNodeToMove = parentNoFlow.get();
            }

            // We need the id_oracle to move nodes in the BDD
            // We search it thanks to the destination node
            Property processIDProperty = getProjectData().getProperty(parentNode, "id_oracle");

            if (processIDProperty == null) {
              LOGGER.error("Destination folder exists but has no process");
              return Status.fromError("Cannot move items to destination: "
                  + parentNode + " has no process in the database");
            }

            // The process id must be numeric. A parse failure, like any other failure in this
            // block, is only logged by the catch below, and the loop goes on with the next file.
            int processID = Integer.valueOf(processIDProperty.getValue());
            moveNodeToFlow(parentNode, processID, point, parentNodeToMove, nodesToMove);
          }
          else {
            createNodeFile(parentNode, newName, newModelPath, command, x, y);
          }
        }
        catch (Exception e) {
          // Per-file database errors do not stop the batch; the method still returns success.
          LOGGER.error(
              "Cannot create node " + newName + " in the data base", e);
        }

        // Nodes are stacked 60 units apart. For example, a start at y=100 gives 100, 160, 220 for
        // three files.
        y += 60;
      }

      return Status.fromSuccess();
    }

    private Optional<String> getNewNodeNameFromUser(Container parent,
        Node parentNode, String newName, String suffix) {
      boolean newNameIsAcceptable = false;
      // Repeats until checkChildUnicity reports OK for the name. The target path is always
      // computed with getDirectoryForNewModel, whatever the suffix.
      while (!newNameIsAcceptable) {
        String targetDir = pathMngt_
            .getDirectoryForNewModel(parentNode, newName)
            .getAbsolutePath();
        String targetPath = OSPath.asPath(targetDir, newName + "." + suffix);
        CheckNode checkNode = getProjectData().checkChildUnicity(parentNode, "file", targetPath,
            newName);

        CheckNode.StatusCheck stat = checkNode.getStat();
        String reason = stat.getMessage();

        if (!stat.equals(CheckNode.StatusCheck.OK)) {
          String message = "Please enter a new name for this file.\n"
              + "Reason: " + reason;

          Optional<Node> mod = checkNode.getNode();
          if (mod.isPresent()) {
            Node node = mod.get();
            Property pathPro = getProjectData().getProperty(node, "path");
            String valPath = pathPro.getValue();
            // Shows where the conflicting node points, so the user can tell which existing entry
            // blocks the name.
            message += "\nExisting path: " + valPath;
          }
          String newNewName = ConfigDialogs.askString(parent, message, "Name",
              newName);
          // A null answer means the user cancelled; absent tells the caller to stop.
          if (newNewName == null) return Optional.absent();

          newName = newNewName;
        }
        else newNameIsAcceptable = true;
      }
      return Optional.of(newName);
    }
  }

  /**
   * Copies a file to the "file tree" of the currently selected Project
   *
   * @param sourcePath The path to the model to import
   * @param targetPath Path where the file will be copied
   * @return FALSE in case of failure
   */
  private boolean copyFile(Container parent, String sourcePath,
      String targetPath) {

    // Make sure the directory exists.
    File target = new File(targetPath);
    File targetDir = target.getParentFile();
    // A failed mkdirs is not reported here. Opening the output stream then fails, and that failure
    // is handled by the catch below.
    if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
    }

    // Copy the file
    File f = new File(sourcePath);
    try (FileInputStream in = new FileInputStream(f);
        FileOutputStream out = new FileOutputStream(target)) {
      int size = FileUtils.copy(in, out);
      LOGGER.info(String.format("Copied %s to %s (%d bytes)", sourcePath,
          targetPath, size));
      return true;
    }
    catch (IOException e) {
      JOptionPane.showMessageDialog(parent,
          ComponentBuilder.buildMessageBox(
              String.format("Cannot import file '%s' in the project",
                  sourcePath),
              String.format("An error occurred while copying '%s'\nto '%s'",
                  sourcePath, targetPath), e),
          "Error", JOptionPane.ERROR_MESSAGE);
      LOGGER.error("Cannot import the file : " + sourcePath
          + " to the new destination: " + targetPath, e);
      return false;
    }
  }
}
