/*
 * Decides whether the "Associate Table" command applies to the current context and builds a
 * command that opens the table-association dialog for one model-file node. isApplicableTo finds
 * that node in one of two ways: the node selected in the flow chart when the mouse event came from
 * the flow chart's graphic panel, or the first selected URI, looked up by canonical path in the
 * project's node manager or else created as a hidden node under a "NO_FLOW" parent. The node, its
 * path and the project model are kept in fields, so buildCommand relies on a preceding successful
 * isApplicableTo on the same instance.
 */
package com.rentatix.geodesk.component.jobtables;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.project.ProjectModelProvider;
import com.rentatix.geodesk.data.Node;
import com.google.common.base.Optional;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobTableCommandBuilder extends CommandBuilder {

  private static final Logger LOGGER = Logger.getLogger(JobTableCommandBuilder.class);

  /**
   * Suffix that makes a flow-chart file node not applicable, e.g. a path "jobs/run.js" returns
   * false.
   */
  private static final String JOB_SUFFIX = ".js";
  /**
   * Path of the model file found by the latest isApplicableTo: the "path" property of the flow
   * node, or the canonical path of the first selected URI; the command also logs it.
   */
  private String modelPath_ = null;

  /**
   * Node handed to the command by buildCommand; overwritten by every isApplicableTo call.
   */
  private Node modelNode_ = null;

  /**
   * Read from the context at the start of every isApplicableTo, before any early return, so
   * createHideGeodeskNode can use it.
   */
  private ProjectModel projectModel_;

  /**
   * True when the last mouse event came from the flow chart's graphic panel.
   */
  private boolean fromFlowChart_ = false;

  private Node selectedNode_ = null;

  public JobTableCommandBuilder() {
    super();
    init();
  }

  @Override
  public boolean isApplicableTo(ContextI ctxt) {
    MouseEvent e = ctxt.getInput(MouseEvent.class);
    FlowChartAccessorI accessor = ctxt.getInput(FlowChartAccessorI.class);
    ProjectModelProvider modProvider= ctxt.getInput(ProjectModelProvider.class);
    projectModel_ = modProvider.getProjectModel();
    FlowComponent flowComponent = accessor.getFlowComponent();

    /* try to find flow chart when selecting a model node in the flow chart */
    if (flowComponent == null) {
      return false;
    }
    if (flowComponent != null) {
      GraphicPanel gp = flowComponent.getGraphicPanel();

      // A null event, e.g. from a menu or keyboard, or one from another source leads to the URI
      // selection branch below.
      fromFlowChart_ = e != null && e.getSource() == gp;
    }
    if (fromFlowChart_) {
      FlowChartController ctrl = (FlowChartController)flowComponent.getController();
      modelNode_ = ctrl.getSelectedElement();
      if (modelNode_ == null) {
        return false;
      }
      // A selected flow node of any other type falls through to the URI selection check.
      if (modelNode_.getType().equals("file")) {
        DataModelManager modelManager = ctxt.getInput(DataModelManager.class);
        ProjectData projData = (ProjectData)modelManager.getDataModel("PROJECT");

        modelPath_ = projData.getPropertyValue(modelNode_, "path");
        if (modelPath_.endsWith(JOB_SUFFIX)) {
          return false;

        }
        return true;
      }
    }

    SelectionI<URI> selection = (SelectionI<URI>)ctxt.getInput(SelectionI.class);
    if (selection == null || selection.getSelectionCount() == 0) {
      return false;
    }

    Project project = ctxt.getInput(Project.class);
    if (project == null) {
      return false;
    }

    // Only the first path is used; URIs whose canonical path fails are dropped by getPaths, so
    // this entry can come from a later URI.
    List<String> modelPaths_ = getPaths(selection.getMultipleSelection());
    modelPath_ = modelPaths_.get(0);
    String extension = StringUtils.substringAfterLast(modelPath_, ".");

    // The extension comparison is case-sensitive, e.g. "/p/job.mjs" passes while "/p/job.MJS" or a
    // path with no dot is rejected.
    if (!"mod".equals(extension) && !"mods".equals(extension) && !"mjs".equals(extension)) {
      return false;
    }

    Optional<Node> foundNode = getGeodeskNodeFromModelPath(ctxt, modelPath_);
    if (!foundNode.isPresent()) {
      /* No geodesk node found: the selected model is not in the flow chart, so a hidden node is created */
      modelNode_ = createHideGeodeskNode();
      // Applicable only if the hidden node was really created; a null result makes the command
      // unavailable.
      return modelNode_ != null;
    }
    modelNode_ = foundNode.get();

    return true;
  }
  
  /**
   * Creates a hidden parent node named "NO_FLOW" and a hidden file node for modelPath_ beneath it;
   * both fields must already be set by isApplicableTo. A null parent or any exception is logged
   * and yields null.
   */
  public Node createHideGeodeskNode() {
    
    try {
     
      Node parentNodeNoFlow = this.projectModel_.createHideNodeWithName("NO_FLOW");
      if (parentNodeNoFlow == null) {
        LOGGER.error("Cannot create parent no flow");
        return null;
      }

      Node modelFile = projectModel_.createHideNodeFile(parentNodeNoFlow, modelPath_);
      return modelFile;
      
    }catch(Exception ex) {
      LOGGER.error("getGeodeskNodeFromModelPath", ex);
      return null; 
    }
  }

  /**
   * Resolves each URI through IOBuilder's public URI to a canonical file path; an IOException is
   * logged and that URI skipped, so the list can be shorter than the input.
   */
  private List<String> getPaths(List<URI> uris) {
    List<String> paths = new ArrayList<>(uris.size());

    for (URI uri : uris) {
      String path = IOBuilder.instance().getPublicURI(uri).getPath();

      File f = new File(path);
      try {
        paths.add(f.getCanonicalPath());
      } catch (IOException e) {
        LOGGER.error("Cannot resolve canonical path for: " + path, e);
      }
    }
    return paths;
  }

  /**
   * Returns an absent Optional when the "PROJECT" data model's node manager has no model node for
   * this path.
   */
  private Optional<Node> getGeodeskNodeFromModelPath(ContextI ctxt, String modelPath) {

    DataModelManager modelManager = ctxt.getInput(DataModelManager.class);
    ProjectData projData = (ProjectData)modelManager.getDataModel("PROJECT");
    return projData.getNodeManager().findModelNodeByPath(modelPath);
  }

  /**
   * Uses the node left by the last isApplicableTo; the window and GDContext come from the context
   * passed here.
   */
  @Override
  public CommandI buildCommand(ContextI ctxt) {
    Window container = ctxt.getInput(Window.class);
    GDContext ctx = ctxt.getInput(GDContext.class);

    return new JobTableCommand(container, modelNode_, ctx);
  }

  @Override
  public KeyStroke getKeyStroke() {
    return null;
  }

  private void init() {
    setLabel("Associate Table"); //$NON-NLS-1$
    setImage(ImageIconService.get(JobTableCommandBuilder.class.getResource("resources/jobtables.png")).getImage()); //$NON-NLS-1$
    setDescription("Allow to associate a table (geodesk or *.tbl) to a master job model file (.mjs or .mod)"); //$NON-NLS-1$
  }

  /**
   * Keeps its own copy of window, node and context taken when built, so later isApplicableTo calls
   * do not change it.
   */
  private class JobTableCommand implements CommandI {

    private Window parent_;
    private Node modelNode_;
    private GDContext gdContext_;

    public JobTableCommand(Window container, Node modelNode, GDContext ctx ) {

      parent_ = container;
      modelNode_ = modelNode;
      gdContext_ = ctx;
    }

    @Override
    public Status execute() {
      try {
        // Any exception while building or showing the dialog is logged with the builder's current
        // modelPath_ and returned as an error Status.
        JobTableComponent jobTableComp = new JobTableComponent(modelNode_, this.gdContext_, parent_);
        jobTableComp.setVisible(true);

      } catch (Exception ex) {
        LOGGER.error("Problem on JobTableCommand, for model: " + modelPath_, ex);
        return Status.fromException(ex);
      }
      return Status.fromSuccess(); //$NON-NLS-1$

    }

    /**
     * Not undoable; undo only reports an error Status.
     */
    @Override
    public boolean isUndoable() {
      return false;
    }

    @Override
    public Status undo() {
      return Status.fromError("Undo not implemented"); //$NON-NLS-1$
    }

  }
}
