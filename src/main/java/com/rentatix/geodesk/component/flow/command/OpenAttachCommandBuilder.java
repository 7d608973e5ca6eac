/*
 * Offers a flowchart context-menu command that opens the file attached to the single selected box
 * node with the default opener. isApplicableTo checks the selection and the box's "attached file"
 * property, and it also stores the GDContext that the inner command later uses to resolve the
 * project path and launch DefaultOpenCommand. buildCommand wraps the selected node in an
 * OpenAttachCommand. Because execute reads that stored context, isApplicableTo must have run on
 * the same builder before the command executes. The command is not undoable and has no key
 * shortcut.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.production.controller.DefaultOpenCommand;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class will be accessible through the context menu of the flowchart.
 * It opens the attached file of a box with the default command.
 *
 */
public class OpenAttachCommandBuilder extends CommandBuilder {
  private static final Logger LOGGER = Logger.getLogger(OpenAttachCommandBuilder.class);

  /**
   * Assigned on every isApplicableTo call and read by OpenAttachCommand.execute; every command
   * this builder creates shares it, so each one uses the context from the latest applicability
   * check.
   */
  private GDContext context_;

  /**
   * Constructor
   *
   * @param flowChartController
   */
  public OpenAttachCommandBuilder(FlowChartController flowChartController) {
    init();
  }

  @Override
  public boolean isApplicableTo(ContextI context) {
    context_ = context.getInput(GDContext.class);

    FlowChartAccessorI accessor =
        context_.getInput(FlowChartAccessorI.class);
    if (accessor == null) {
      return false;
    }

    ProjectModel model = accessor.getProjectModel();
    if (model == null) {
      return false;
    }

    List<Node> selections = model.getSelection();
    // The command applies only when exactly one node is selected, that node is of type "box", and
    // its "attached file" property is non-empty; StringUtils.isEmpty treats both null and "" as
    // empty.
    if (selections != null && selections.size() != 0) {
      if (selections.size() == 1) {
        Node node = selections.get(0);
        if (node.getType().equals("box")) {
          Property pr =
              accessor.getProjectModel().getProperty(node, "attached file");
          if (!StringUtils.isEmpty(pr.getValue())) {
            return true;
          }
        }
      }
    }
    return false;

  }

  @Override
  public CommandI buildCommand(ContextI context) {
    FlowChartAccessorI accessor =
        context.getInput(FlowChartAccessorI.class);
    if (accessor == null) {
      return null;
    }

    ProjectModel model = accessor.getProjectModel();
    if (model == null) {
      return null;
    }

    List<Node> selections = model.getSelection();
    // Unlike isApplicableTo, this does not re-check the node type or the attached file, so it
    // relies on applicability having been checked before the command is built.
    if (selections == null || selections.isEmpty() || selections.size() > 1) {
      return null;
    }
    Node node = selections.get(0);
    return new OpenAttachCommand(model, node);
  }

  /**
   * initialize Command Builder
   */
  private void init() {
    setLabel("Open Attached File");
    setDescription("Opens the attached file with the default 'command' for this kind of element");
  }

  private class OpenAttachCommand implements CommandI {

    private ProjectModel model_;
    private Node node_;

    /**
     * Construct
     *
     * @param model
     * @param node
     */
    public OpenAttachCommand(ProjectModel model, Node node) {
      model_ = model;
      node_ = node;
    }

    @Override
    public Status execute() {
      // The attachment name is resolved against the project path of the box's parent node: a
      // project path /work/p and an attached name spec.pdf give /work/p, the platform separator,
      // then spec.pdf.
      int parent_id = node_.getParentId();
      Node parentNode = model_.getNode(parent_id);
      String name = model_.getPropertyValue(node_, "attached file");
      String projectPath = context_.getPathManager().getProjectPath(parentNode);
      String pathAttachFile = projectPath + File.separatorChar + name;

      List<String> pathLists = new ArrayList<String>();
      File fileAttach = new File(pathAttachFile);
      pathLists.add(pathAttachFile);

      // DefaultOpenCommand receives a one-element list; a failed status is passed back as is, and
      // any other status is reported as plain success.
      if (fileAttach.exists()) {
        Status s = DefaultOpenCommand.defaultOpenCommand(context_, pathLists);
        if (s.hasFailed()) {
          return s;
        } else {
          return Status.fromSuccess();
        }
      } else {
        // A missing file is reported three ways: a modal dialog with no parent window, a log
        // entry, and an error status carrying the same text.
        JOptionPane.showMessageDialog(null, "The file " + pathAttachFile + " doesn't exist",
            "Open Attach File", JOptionPane.ERROR_MESSAGE);
        LOGGER.error("The file " + pathAttachFile + "doesn't exist");
        return Status.fromError("The file " + pathAttachFile + "doesn't exist");
      }
    }

    @Override
    public boolean isUndoable() {
      return false;
    }

    @Override
    public Status undo() {
      return null;
    }

  }

  @Override
  public KeyStroke getKeyStroke() {
    return null;
  }
}
