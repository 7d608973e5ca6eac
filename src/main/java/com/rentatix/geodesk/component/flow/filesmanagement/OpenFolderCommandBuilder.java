/*
 * Builds a command, bound to F4, that takes the nodes selected in a FilesManagementCtrl and sends
 * one NodeDescription per distinct parent id back to that controller as a DOUBLE_CLICK_SIGNAL. The
 * label provider supplies the label and description, so each provider gives a differently labelled
 * command with the same behaviour. isApplicableTo and executeCommand share one checking routine:
 * the first runs only the checks, and the second runs the checks and then sends the signals.
 */
package com.rentatix.geodesk.component.flow.filesmanagement;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.SimpleCommandBuilder;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.ClientPathManager;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Command builder script to open the folder containing a file.
 */
public class OpenFolderCommandBuilder extends SimpleCommandBuilder
{
    private static Logger LOGGER = Logger.getLogger(OpenFolderCommandBuilder.class);
    private final FilesManagementCtrl filesMgtCtrl_;

    /**
     * build an instance of {@link OpenFolderCommandBuilder}. 
     */
    public OpenFolderCommandBuilder(FilesManagementCtrl ctrl, OpenFlowOrDirectoryLabelProvider openFlowOrDirectoryLabelProvider)
    {
        init(openFlowOrDirectoryLabelProvider);
        filesMgtCtrl_ = ctrl;
    }

    @Override
    public KeyStroke getKeyStroke()
    {
        // F4 with no modifier keys.
        return KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
    }

    @Override
    public boolean isApplicableTo(ContextI context)
    {
        Status status = gatherParametersAndMaybeExecute(context, false);
        // Only missing-input configuration errors are logged; any other failed status just makes
        // the command not applicable.
        if (status.getErrorType() == Status.CONFIGURATION_ERROR)
        {
            LOGGER.error(status.getShortMsg());
        }
        return status.isOK();
    }

    private void init(OpenFlowOrDirectoryLabelProvider openFlowOrDirectoryLabelProvider)
    {     
        setLabel(openFlowOrDirectoryLabelProvider.getLabel());
        setDescription(openFlowOrDirectoryLabelProvider.getDescription());
    }

    @Override
    public Status executeCommand(ContextI context)
    {
        return gatherParametersAndMaybeExecute(context, true);
    }

    /**
     * Checks the flow chart accessor, its project model, the client path manager and a non-empty
     * selection in that order, and returns the first failure; with execute false, success is
     * returned before anything is sent.
     */
    private Status gatherParametersAndMaybeExecute(ContextI context, boolean execute)
    {
        FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
        if (accessor == null)
        {
            return Status.fromErrorType("Missing flow chart accessor",
                                        Status.CONFIGURATION_ERROR);
        }
        ProjectModel model = accessor.getProjectModel();
        if (model == null)
        {
            return Status.fromErrorType("Missing project model",
                                        Status.CONFIGURATION_ERROR);
        }
        ClientPathManager pm = context.getInput(ClientPathManager.class);
        if (pm == null)
        {
            return Status.fromErrorType("Missing client path manager",
                                        Status.CONFIGURATION_ERROR);
        }
        List<Node> selections = filesMgtCtrl_.getSelection();
        if (selections == null || selections.size() < 1)
        {
            return Status.fromError("Empty selection");
        }
        if (!execute)
        {
            return Status.fromSuccess();
        }

        // Holds parent ids already handled. For selected nodes with parent ids 5, 5 and 7, signals
        // go out only for the first node under 5 and the node under 7.
        List<Integer> parentIdList = new ArrayList<Integer>();
        for (Node node : selections)
        {
            int parentId = node.getParentId();
            if (parentIdList.contains(parentId))
            {
                continue;
            }
            parentIdList.add(parentId);
            NodeDescription nodeDescription = new NodeDescription(model, node);
            filesMgtCtrl_.send(FilesManagementComponent.DOUBLE_CLICK_SIGNAL, nodeDescription);
        }

        return Status.fromSuccess();
    }
}
