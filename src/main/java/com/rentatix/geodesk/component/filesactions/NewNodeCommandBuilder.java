/*
 * Builds commands that add a node of one fixed type to the flow chart being shown. buildCommand
 * and isApplicableTo need the same four inputs from the context: the flow chart accessor, its
 * project model and flow component, and the "PROJECT" data model. Both give up when any of these
 * is missing. The NewNodeCommand captures those objects. Executing it either switches the chart
 * into box drawing mode or adds a node at the controller's current point inside the container
 * node. Subclasses reuse the command's getters and its createNodeFile, moveNodeToFlow and getYMax
 * helpers.
 */
package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.awt.Cursor;
import java.awt.Point;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class NewNodeCommandBuilder extends CommandBuilder {
    private static final Logger LOGGER = Logger.getLogger(NewNodeCommandBuilder.class);

    /**
     * Node type passed to the project model when adding. The values "box" and "parameter" get
     * special handling in execute and createNode.
     */
    public String nodeType_;

    public NewNodeCommandBuilder(String nodeType) {
        nodeType_ = nodeType;
    }

    @Override
    public CommandI buildCommand(ContextI context) {
        FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
        if (accessor == null) {
            return null;
        }
        ProjectModel model = accessor.getProjectModel();
        if (model == null) {
            return null;
        }
        // A DataModelManager input is dereferenced without a check. Only a missing PROJECT model
        // is handled, by returning null.
        ProjectData pdata = (ProjectData) context.getInput(DataModelManager.class).getDataModel("PROJECT");
        if (pdata == null) {
            return null;
        }

        FlowComponent flowComponent = accessor.getFlowComponent();
        if (flowComponent == null) {
            return null;
        }

        return new NewNodeCommand(model, flowComponent, pdata);
    }

    @Override
    public KeyStroke getKeyStroke() {
        // No shortcut key is bound to these commands.
        return null;
    }

    @Override
    public boolean isApplicableTo(ContextI context) {
        FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
        if (accessor == null) {
            return false;
        }

        ProjectModel model = accessor.getProjectModel();
        if (model == null) {
            return false;
        }

        FlowComponent flowComponent = accessor.getFlowComponent();
        if (flowComponent == null) {
            return false;
        }

        // The same four inputs as buildCommand are required, checked in a slightly different
        // order. Both methods must keep the same conditions so that an offered command can also be
        // built.
        ProjectData pdata = (ProjectData) context.getInput(DataModelManager.class).getDataModel("PROJECT");
        if (pdata == null) {
            return false;
        }

        return true;
    }

    /**
     * Keeps the model, flow component and project data captured at build time. It is not undoable,
     * and undo returns null.
     */
    protected class NewNodeCommand implements CommandI {
        private ProjectModel projectModel_;
        private FlowComponent flowComponent_;
        private ProjectData projectData_;

        public NewNodeCommand(ProjectModel projectModel, FlowComponent flowComponent, ProjectData projectData) {
            projectModel_ = projectModel;
            flowComponent_ = flowComponent;
            projectData_ = projectData;
        }

        @Override
        public Status execute() {
            // Box nodes are not added here. The chart only switches to mode 3 with a crosshair
            // cursor, and success is returned at once.
            if (nodeType_.equals("box")) {
                // Switch the flow chart to box drawing mode
                flowComponent_.getFlowChartComponent().setMode(3);
                flowComponent_.getGraphicPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

                return Status.fromSuccess();
            }

            try {
                createNode();
            } catch (Exception ex) {
                String message = "Cannot add the element: " + nodeType_;
                LOGGER.error(message, ex);
                JOptionPane.showMessageDialog(flowComponent_.getGUI(), message);
                return Status.fromError(message);
            }

            return Status.fromSuccess();
        }

        protected Node createNode() throws Exception {
            FlowChartController ctrl = (FlowChartController) flowComponent_.getController();
            Point p = ctrl.getPoint();
            Node containerNode = ctrl.getContainerNode();
            // A node is added only when the controller's point lies inside the graphic panel.
            // Otherwise null is returned and execute still reports success.
            if (flowComponent_.getGraphicPanel().contains(p)) {
                // Each container node may hold at most one parameter node. A second attempt shows
                // a message and returns null without adding anything.
                if (nodeType_.equals("parameter")) {
                    List nbParam = projectData_.getParameters(containerNode);
                    if (nbParam.size() > 0) {
                        JOptionPane.showMessageDialog(flowComponent_.getGUI(), "Cannot add more than one parameter on each folder.");
                        return null;
                    }
                }


                    try {
                        // The node is added with an empty name at the controller's point.
                        return projectModel_.addNode(containerNode, nodeType_, "", p.x, p.y);
                    }catch (Exception ex) {
                        // Logs with the node type and rethrows, so execute also logs the failure
                        // and shows the dialog.
                        LOGGER.error("createNode: Type: " + nodeType_, ex);
                        throw ex;
                    }


            }
            return null;
        }

        /**
         * Passes straight through to the project model, so subclasses can add a file-backed node
         * under a parent at a given position.
         */
        protected Node createNodeFile(Node parent, String name, String path, String command, int x, int y)
                    throws Exception {
                return projectModel_.addNodeFile(parent, name, path, command, x, y);
            }

        @Override
        public boolean isUndoable() {
            return false;
        }

        @Override
        public Status undo() {
            return null;
        }

        protected ProjectModel getProjectModel() {
            return projectModel_;
        }

        protected FlowComponent getFlowComponent() {
            return flowComponent_;
        }

        protected ProjectData getProjectData() {
            return projectData_;
        }
        protected Status moveNodeToFlow(Node parentNode, int processID, java.awt.Point point, Node parentNodeToMove,
                List<Node> nodesToMove) throws Exception {
            // Delegates to the project model's moveToFolder, with null as its final argument.
            return projectModel_.moveToFolder(parentNode, processID, point, parentNodeToMove, nodesToMove, null);

        }
        /**
         * Returns 60 below the largest y among the children: children at y 10 and 75 give 135.
         * With no children, or none with a y property, it gives 60.
         */
        int getYMax(Node parentNode) {
            int yMax = 0;
            try {
                List<Node> kids = getProjectModel().getKidNodes(parentNode);

                for (Node kid : kids) {
                    Property p = getProjectModel().getProperty(kid, "y");
                    if (p == null) {
                        // Children without a y property are skipped and do not affect the maximum.
                        continue;
                    }
                    String pvalue = p.getValue();
                    int yvalue = Integer.parseInt(pvalue);

                    if (yvalue > yMax) {
                        yMax = yvalue;
                    }
                }
            } catch (Exception ex) {
                // On any error, including a y value that is not an integer, returns the maximum
                // found so far without the 60 offset.
                LOGGER.error("Problem to get Ymax value", ex);
                return yMax;
            }
            return yMax + 60;
        }
    }
}
