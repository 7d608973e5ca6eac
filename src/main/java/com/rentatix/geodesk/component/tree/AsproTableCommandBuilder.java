/*
 * Builds a command that opens a table view of aspro data for the first node in the current
 * selection. The builder reads a SelectionI from the context, turns its multiple selection into
 * URIs and passes them, with the context, to the inner command. When run, the command takes the
 * GDContext from the parent context and the ProjectModel from its own context, then decodes the
 * node id from the first URI through the "geodesk" protocol's encoder. If a table for that node is
 * already open, its frame is brought forward; otherwise a new model and view are created.
 */
package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.foundation.command.CascadedContext;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.ModelFactory;
import com.rentatix.geodesk.component.aspro.controllers.AsproTableController;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AsproTableView;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanProtocol;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanURIEncoder;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.net.URI;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Open the AsproTable perspective.
 */
public class AsproTableCommandBuilder extends CommandBuilder {

  /**
   * The one formal parameter type asked of the context, so actualParameters[0] is the SelectionI.
   */
  private static Class[] formalParam = new Class[] { SelectionI.class};

  public AsproTableCommandBuilder() {
    init();
  }

  /**
   * @see CommandBuilder#isApplicableTo(ContextI)
   */
  public boolean isApplicableTo(ContextI context) {
    // The command is offered in every context; a missing selection is caught only when it runs,
    // because execute fails on a null or empty URI array.
    return true;
  }

  /**
   * @see CommandBuilder#buildCommand(ContextI)
   */
  public CommandI buildCommand(ContextI context) {
    // Null when the context cannot supply a SelectionI, in which case uris stays null.
    Object[] actualParameters = context.getInput(formalParam);

    URI[] uris = null;
    if (actualParameters != null) {
      // The cast requires every selected element to be a URI.
      uris =
          (URI[]) ((SelectionI) actualParameters[0]).getMultipleSelection().toArray(
              new URI[0]);
    }

    return new AsproTableCommand(uris, context);
  }

  /**
   * Sets the label, icon, description and command category shown for this builder.
   */
  private void init() {
    setLabel("AsproTable");
    setImage(ImageIconService.get(
        ClassLoader.getSystemResource("images/spreadsheet.png")).getImage());
    setDescription("Launch the AsproTable viewer which can view aspro data in a table.");
    setCommandClass("Production tools");
  }

  /**
   * OpenAsproTable command.
   */
  private static class AsproTableCommand implements CommandI {

    /** The selected nodes. */
    private URI[] uris_;

    private ContextI ctx_;

    public AsproTableCommand(URI[] uris, ContextI ctx) {
      uris_ = uris;
      ctx_ = ctx;
    }

    public Status execute() {

      // ctx_ must be a CascadedContext or this cast throws; the GDContext comes from the parent
      // context, while the ProjectModel below comes from ctx_ itself.
      ContextI parentCtx = ((CascadedContext) ctx_).getParentContext();
      GDContext gdContext = parentCtx.getInput(GDContext.class);
      if (gdContext == null) {
        return Status.DEFAULT_FAILURE;
      }

      // Retrieves the current context model.
      ProjectModel pmodel = ctx_.getInput(ProjectModel.class);
      if (pmodel == null) {
        return Status.DEFAULT_FAILURE;
      }

      // Nothing selected, nothing to open.
      if (uris_ == null || uris_.length == 0) {
        return Status.DEFAULT_FAILURE;
      }

      // Retrieves the id of the selected node.
      BeanProtocol p =
          (BeanProtocol) IOBuilder.instance().getProtocol("geodesk");
      BeanURIEncoder encoder = (BeanURIEncoder) p.getUriEncoder();
      // Only the first selected URI is used; any others are ignored.
      String strID = encoder.getDataID(uris_[0]);

      // The decoded id must parse as an int, otherwise NumberFormatException propagates out of
      // execute.
      Node node = pmodel.getNode(Integer.parseInt(strID));
      if (node == null) {
        return Status.DEFAULT_FAILURE;
      }

      // Masks are keyed per node id, e.g. node 42 looks up "ASPRO_TABLE_PANEL_42".
      Mask mask =
          MaskManager.instance().getLastMask(
              "ASPRO_TABLE_PANEL_" + node.getId());

      // if the aspro table is already open, only brings it to the front.
      if (mask != null) {
        ((JFrame) mask.getRootComponent()).toFront();
        ((JFrame) mask.getRootComponent()).setExtendedState(JFrame.NORMAL);
        MaskManager.instance().setDefaultCursor();
        // Bringing an existing window forward still returns DEFAULT_FAILURE, so only opening a new
        // view reports success.
        return Status.DEFAULT_FAILURE;
      }

      AsproModel model = ModelFactory.createAsproModel(gdContext, node);
      model.setNode(node);
      
      // The controller is given the node read back from the model just set up.
      AsproTableView tableComponent = new AsproTableView(gdContext,null, pmodel, model);
      ((AsproTableController) tableComponent.getController()).setNode(model.getNode());

      tableComponent.setVisible(true);

      return Status.DEFAULT_SUCCESS;
    }

    /**
     * The command has no input or output and cannot be undone; undo returns null.
     */
    public Object[] getInput() {
      return null;
    }

    public Object getOutput() {
      return null;
    }

    public boolean isUndoable() {
      return false;
    }

    public Status undo() {
      return null;
    }
  }

  /**
   * No keyboard shortcut is bound to this command.
   */
  public KeyStroke getKeyStroke() {
    return null;
  }
}
