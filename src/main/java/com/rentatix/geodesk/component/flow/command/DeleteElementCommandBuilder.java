/*
 * Turns the current flow-chart selection into a confirmed deletion that runs in the background.
 * The builder offers the command only when a flow component with a project model is reachable and
 * at least one node or link is selected, and it builds the command under the same test. The
 * command asks the user to confirm, showing a summary of what will go. It then hands the work to a
 * worker thread under a progress monitor: nodes are removed one at a time, then the selected links
 * in one call, then the copy buffer is emptied. Nothing can be undone.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.toolkit.text.StringUtil;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class DeleteElementCommandBuilder extends CommandBuilder
{

  private static final Logger LOG = Logger.getLogger(DeleteElementCommandBuilder.class);


  public DeleteElementCommandBuilder()
  {
    init();
  }

  @Override
  public CommandI buildCommand(ContextI context)
  {
    FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
    if (accessor == null)
      return null;
    ProjectModel model = accessor.getProjectModel();
    if (model == null)
      return null;
    FlowComponent flowComponent = accessor.getFlowComponent();
    if (flowComponent == null)
      return null;
    // An empty node selection is allowed as long as the flow controller reports at least one
    // selected link; a command is refused only when both are empty.
    List<Node> selections = model.getSelection();
    if (selections == null || selections.size() < 1)
    {
      List<Link> selectedLinks = ((FlowChartController) flowComponent.getController()).getSelectedLinks();
      if (selectedLinks == null || selectedLinks.size() < 1)
        return null;
    }
    // The command keeps the model and component, not the selection; the selection is read again
    // when it runs.
    return new DeleteElementCommand(model, flowComponent);
  }

  @Override
  public KeyStroke getKeyStroke()
  {
    // Bound to Shift+Delete, not plain Delete.
    return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK);
  }

  /**
   * Mirrors the checks of buildCommand, so the command is offered exactly when one can be built.
   */
  @Override
  public boolean isApplicableTo(ContextI context)
  {
    FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
    if (accessor == null)
      return false;
    ProjectModel model = accessor.getProjectModel();
    if (model == null)
      return false;
    FlowComponent flowComponent = accessor.getFlowComponent();
    if (flowComponent == null)
      return false;
    List<Node> selections = model.getSelection();
    if (selections == null || selections.size() < 1)
    {
      List<Link> selectedLinks = ((FlowChartController) flowComponent.getController()).getSelectedLinks();
      if (selectedLinks == null || selectedLinks.size() < 1)
        return false;
    }
    return true;
  }

  private void init()
  {
    setLabel("Delete");
    setImage(ImageIconService.getGaiaIcon("delete.png").getImage());
    setDescription("Delete the selection.");
  }

  private static class DeleteElementCommand implements CommandI
  {

    private ProjectModel projectModel_;
    private FlowComponent flowComponent_;

    public DeleteElementCommand(ProjectModel model, FlowComponent flowComponent)
    {
      projectModel_ = model;
      flowComponent_ = flowComponent;
    }

    @Override
    public Status execute()
    {
      final Container gui = (Container) flowComponent_.getGUI();
      final List<Node> selectedNodes = projectModel_.getSelection();
      final List<Link> selectedLinks = ((FlowChartController) flowComponent_.getController()).getSelectedLinks();
      // With 2 nodes and 1 link, nbElements is 3 and the header reads "Are you sure to delete
      // these 3 elements?"; with a single element the word is "element" when it is a node and
      // "link" otherwise.
      int nbNodes = selectedNodes.size();
      int nbLinks = selectedLinks.size();
      final int nbElements = nbNodes + nbLinks;

      // The warning about job boxes and deleted files heads the details only when nodes are
      // selected; links alone get no such text.
      StringBuilder details = new StringBuilder(nbNodes == 0 ? "" : "Job boxes, if any, will be removed from the flow, and "
          + "all corresponding files will be deleted\n(model files, built jobs, list outputs)\n"); // appended later
      int flows = 0;
      for (Node node : selectedNodes)
      {
        details.append(" - ").append(node.getName());
        // Nodes of type "process" are flows: each is marked with (*) in the list and counted,
        // since deleting one also deletes its contents.
        if (node.getType().equals("process"))
        {
          details.append(" (*)");
          flows++;
        }
        details.append('\n');
      }
      // With both kinds selected, links are summarised as a count after the node list rather than
      // listed; with links only, the details stay empty.
      if (nbNodes > 0 && nbLinks > 0)
        details.append(String.format(" and %s\n", StringUtil.pluralize("link", nbLinks)));

      // Prepare the question to the user
      String headerQuestion = nbElements == 1 ? String.format("Are you sure to delete this %s?", nbNodes == 1 ? "element" : "link")
          : String.format("Are you sure to delete these %d elements?", nbNodes + nbLinks);
      if (flows > 0)
      {
        // The flow warning is put in front of everything else; 2 process nodes give "2 flows are
        // selected (*)...", 1 gives "1 flow is selected".
        details.insert(0, String.format("\n%d flow%s selected (*), and all elements inside will be deleted.\n\n", flows, flows == 1 ? " is" : "s are"));
      }
      int ans = JOptionPane.showConfirmDialog(gui, ComponentBuilder.buildMessageBox(headerQuestion, details.toString()),
          "Deletion confirmation", JOptionPane.YES_NO_OPTION);
      // Declining or closing the dialog is not an error: success is returned and nothing is
      // deleted.
      if (ans != JOptionPane.YES_OPTION)
      {
        return Status.fromSuccess();
      }

      final ProgressTracker tracker = new ProgressTracker("Deleting...");
      SimpleTaskMonitor taskMonitor = new SimpleTaskMonitor(gui, "Delete", tracker);
      final Runnable deletionTask = taskMonitor.wrapTask(new Runnable()
        {
          public void run()
          {
            performDeletion(gui, selectedNodes, selectedLinks, tracker);
          }
      });
      // Deletion runs off the calling thread, so execute returns success as soon as the thread
      // starts, before anything is removed; the monitor built on gui with the tracker shows
      // progress and lets the user cancel.
      Thread deletionThread = new Thread(deletionTask, "FlowChartDelete");
      deletionThread.start();
      return Status.fromSuccess();
    }

    private void performDeletion(Container gui, List<Node> selectedNodes, List<Link> selectedLinks, ProgressTracker tracker)
    {
      int selectionSize = selectedNodes.size();
      if (selectionSize > 0)
      {
        Node node;
        // Cancelling stops only this node loop; the links below are still deleted and the copy
        // buffer is still emptied.
        for (int i = 0; i < selectionSize && !tracker.isCanceled(); i++)
        {
          node = selectedNodes.get(i);
          // Progress is scaled to 95 so the bar reaches the end only at setDone; with 4 nodes the
          // steps are 23, 47, 71, 95.
          tracker.setProgress("Deleting item #" + (i + 1) + "/" + selectionSize, 95 * (i + 1) / selectionSize);
          projectModel_.deleteNode(node);
        }
      }

      // Then delete the links
      projectModel_.deleteLinks(selectedLinks);

      //Empty the buffer copy
      projectModel_.copyElement(null, null);

      // The link list obtained from the controller is emptied once its links are deleted.
      selectedLinks.clear();

      // Marks the tracker finished so the monitor can close.
      tracker.setDone();
    }

    @Override
    public boolean isUndoable()
    {
      // Deletion is final; undo returns null and is not meant to be called.
      return false;
    }

    @Override
    public Status undo()
    {
      return null;
    }

  }

}
