package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.ModelFactory;
import com.rentatix.geodesk.component.aspro.controllers.AsproTableController;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AsproTableView;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.util.List;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Command to display the Aspro table viewer.
 * @see AsproCommandBuilder
 */
public class AsproCommand implements CommandI
{
    private static final Logger LOGGER = Logger.getLogger(AsproCommand.class);
    private List<Node> selection_;
    private ProjectModel projectModel_;
    private GDContext context_;
    /** Constructor.
     * @param selection nodes on which to open the table viewer.
     * @param projectModel project model
     * @param context GDContext
     */
    public AsproCommand(List<Node> selection, ProjectModel projectModel, GDContext context)
    {
        selection_ = selection;
        projectModel_ = projectModel;
        context_ = context;
    }

    /*----------------------------------------------------------*/
    /*                   CommandI Implementation                */
    /*----------------------------------------------------------*/
    @Override
    public Status execute()
    {
        // One viewer per node, looked up by "ASPRO_TABLE_PANEL_" plus the node id.
        for(Node node:selection_)
        {
            // Get the last mask if existing. Otherwise, create a new one.
            Mask mask = MaskManager.instance().getLastMask("ASPRO_TABLE_PANEL_"+node.getId());

            // Check if the mask is already running
            if(mask != null)
            {
                // Bring the mask at the front
                ((JFrame)mask.getRootComponent()).toFront();
                ((JFrame)mask.getRootComponent()).setExtendedState(JFrame.NORMAL);

                // Sets the default cursor
                MaskManager.instance().setDefaultCursor();
                LOGGER.debug("Aspro table already opened.");
                // Skips this node, so later nodes in the selection are still opened.
                continue;
            }

            // A new model and view are created for each node with no open viewer. The root
            // component of an existing mask is assumed to be a JFrame.
            AsproModel model = ModelFactory.createAsproModel(context_,node);
            model.setNode(node);

            // Creates the table view
            AsproTableView tableComponent = new AsproTableView(context_,null,projectModel_,model);
            // The controller gets the model's node, which was just set to this node.
            AsproTableController controller = (AsproTableController)tableComponent.getController();
            controller.setNode(model.getNode());
            // Shows it
            tableComponent.setVisible(true);

        }
        return Status.fromSuccess();
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public Status undo()
    {
        // Not undoable, so undo() returns null.
        return null;
    }

}
