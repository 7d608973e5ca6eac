/*
 * Builds a flow chart paste command tied to one node paste option, and pastes the copied nodes
 * into the node the flow chart currently shows. buildCommand takes the flow chart accessor and its
 * project model from the context and passes them, with a window and the application context, to an
 * inner command; isApplicableTo enables it only while the model reports a selected copy. The
 * command's execute asks the user to confirm and records internal paste properties on the option
 * object. It moves a leaf destination up to its parent, then checks each copied node and collects
 * a unique name for it. Only then does it start a background thread that pastes them all. The
 * option object is a field of the builder, so every command from one builder shares it and execute
 * clears its property list first.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.CheckNode;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.utils.ElementPasteOptions;
import com.rentatix.geodesk.data.utils.FileNodePasteOption;
import com.rentatix.geodesk.data.utils.NodePasteOption;
import com.rentatix.geodesk.data.utils.TableNodePasteOption;
import com.rentatix.geodesk.util.ClientPathManager;
import com.rentatix.geodesk.util.GeoUtils;
import com.rentatix.toolkit.exceptions.InvalidCodeException;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class PasteElementCommandBuilder extends CommandBuilder
{
    /**
     * Holds the node paste option fixed at construction, plus the node type and internal
     * properties that each execute rewrites before the option is handed to pasteAllElements.
     */
    private ElementPasteOptions pasteOption_;

    /**
     * Constructs the command builder with the given paste option
     *
     */
    public PasteElementCommandBuilder(NodePasteOption pasteOption)
    {
        super();
        // Sets the generic label, icon and description; the menu builders overwrite label and
        // description with the option's own right after construction.
        init();
        pasteOption_ = new ElementPasteOptions();
        // getKeyStroke reads this option to decide whether the builder gets the Ctrl+V shortcut.
        pasteOption_.setNodePasteOption(pasteOption);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.rentatix.gaia.foundation.command.CommandBuilder#buildCommand(com.rentatix
     * .gaia.foundation.command.ContextI)
     */
    @Override
    public CommandI buildCommand(final ContextI context)
    {
        // Without an accessor or a project model no command is built and null is returned.
        FlowChartAccessorI accessor = context
                .getInput(FlowChartAccessorI.class);

        // The GDContext is the context itself when it is one, otherwise an input of it; the
        // command needs it later for isTango and getPathManager.
        GDContext ctx;
        if (!(context instanceof GDContext))
        {
            ctx = context.getInput(GDContext.class);
        }
        else
        {
            ctx = (GDContext) context;
        }

        if (accessor == null)
        {
            return null;
        }

        ProjectModel model = accessor.getProjectModel();

        if (model == null)
        {
            return null;
        }

        // The window may be absent from the context; execute then falls back to the flow
        // component's top-level ancestor.
        return new PasteElementCommand(model, accessor.getFlowComponent(),
                context.getInput(Window.class), ctx);
    }

    @Override
    public KeyStroke getKeyStroke()
    {
        // If selected option is the default option, the shortcut ctrl + V is returned
        if (pasteOption_.getNodePasteOption().isDefaultOption()) {
            return KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        }

        // Non-default options have no shortcut; both menu builders skip builders whose key stroke
        // is null, so only default options get bound to Ctrl+V.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.rentatix.gaia.foundation.command.CommandBuilder#isApplicableTo(com.rentatix
     * .gaia.foundation.command.ContextI)
     */
    @Override
    public boolean isApplicableTo(ContextI context)
    {
        // Uses the same lookups as buildCommand; the command is offered only when a model exists
        // and isCopySelected is true.
        FlowChartAccessorI accessor = context
                .getInput(FlowChartAccessorI.class);

        if (accessor == null)
        {
            return false;
        }

        ProjectModel model = accessor.getProjectModel();

        return model != null && model.isCopySelected();
    }

    private void init()
    {
        setLabel("Paste");
        setImage(ImageIconService.getGaiaIcon("paste.png").getImage());
        setDescription("Paste the selection.");
    }

    /**
     * Single-use paste action; it is not undoable, so undo does nothing and returns null.
     */
    private class PasteElementCommand implements CommandI
    {
        private ProjectModel projectModel_;
        private FlowComponent flowComponent_;
        /**
         * May be replaced in execute by the flow component's top-level window; every confirmation
         * and name prompt uses it as dialog parent.
         */
        private Window window_;
        private GDContext context_;

        /**
         * Constructs the command to paste elements.
         *
         * @param model
         *            the project model.
         * @param flowcomponent
         *            the flow component.
         * @param window
         *            Window used to ask user to precise his needs
         * @param ctx
         *            the application context.
         */
        public PasteElementCommand(ProjectModel model,
                FlowComponent flowcomponent, Window window,
                GDContext ctx)
        {
            projectModel_ = model;
            flowComponent_ = flowcomponent;
            window_ = window;
            context_ = ctx;
        }

        /*
         * (non-Javadoc)
         * @see com.rentatix.gaia.foundation.command.CommandI#execute()
         */
        @Override
        public Status execute()
        {
            // try to find window if none was provided
            if (window_ == null && flowComponent_ != null)
            {
                // getTopLevelAncestor returns null while the component is not inside a window, and
                // JOptionPane then uses a default parent frame.
                JComponent gui = (JComponent) flowComponent_.getGUI();
                window_ = (Window) gui.getTopLevelAncestor();
            }

            // get the destination node
            Node destinationFolder = flowComponent_.getGraphicDataAccessor()
                    .getNode();

            // No destination gives an error status without any dialog being shown.
            if (destinationFolder == null)
            {
                return Status
                        .fromError("Cannot get the destination to paste data to.");
            }

            // The node type is always set to "file", whatever the copied nodes are.
            String nodeType = "file";

            pasteOption_.setNodeType(nodeType);
            // The option object is shared by every run of this builder, so the "with dependencies"
            // and "path" properties from an earlier paste would pile up without this clear.
            pasteOption_.getPasteProperties().clear();

            StringBuilder message = new StringBuilder(
                    "Are you sure to paste the selection?\n");

            // The checkbox stays null outside tango mode, so withDependencies below can only
            // become "yes" in tango mode.
            JCheckBox checkbox = null;

            // display the checkbox only for tango
            if (context_.isTango())
            {
                checkbox = new JCheckBox(
                        "Also copy tango3_mod and pre_tango files");
                checkbox.setSelected(true);
            }

            // The StringBuilder itself goes into the dialog array, so the node names appended to
            // it below still show when the dialog is displayed.
            Object[] params =
            { message, checkbox };

            List<Node> copyNodes = projectModel_.getCopyNodes();

            // With no copy list the confirmation is skipped; checkPasteAvailable then fails with
            // EMPTY_SELECTION, which is not an interruption, so the "No selection" error dialog
            // appears.
            if (copyNodes != null)
            {
                String withDependencies = "no";

                for (Node copyNode : copyNodes)
                {
                    message.append(copyNode.getName() + '\n');
                }

                int ans = JOptionPane.showConfirmDialog(window_, params,
                        "Paste confirmation", JOptionPane.YES_NO_OPTION);

                // Answering No or closing the dialog returns success, so a cancel is not reported
                // as an error.
                if (ans != JOptionPane.YES_OPTION)
                {
                    return Status.fromSuccess();
                }

                if (checkbox != null && checkbox.isSelected())
                {
                    withDependencies = "yes";
                }

                // Added on every confirmed paste, "yes" only when the tango checkbox was shown and
                // left ticked.
                pasteOption_.getPasteProperties()
                        .add(new Property("with dependencies", withDependencies,
                                "string", ".internal"));

            }

            // pass the path (for tango copy and paste)
            ClientPathManager pathMgr = (ClientPathManager) context_
                    .getPathManager();

            // The path property is added only when the matching directory exists on disk;
            // otherwise the option carries no path.
            File matchingDir = pathMgr.getMatchingDirectory(destinationFolder);

            if (matchingDir.exists())
            {
                pasteOption_.getPasteProperties()
                        .add(new Property("path", matchingDir.getAbsolutePath(),
                                "string", ".internal"));
            }

            // These types cannot hold the pasted elements, so the target moves one level up to
            // their parent; pasting onto a file node, for example, puts the copies beside it in
            // the same parent.
            if (destinationFolder.getType().equals("table")
                    || destinationFolder.getType().equals("parameter")
                    || destinationFolder.getType().equals("file")
                    || destinationFolder.getType().equals("box"))
            {
                destinationFolder = projectModel_.getProjectData()
                        .getParent(destinationFolder);
            }

            // Filled by checkPasteAvailable with one name per copied node, in the order of
            // getCopyNodes, and passed to pasteAllElements.
            List<String> newNamesList = new ArrayList<String>();

            Status st = checkPasteAvailable(destinationFolder, pasteOption_,
                    newNamesList);

            // if error exit
            if (st.hasFailed())
            {
                Status.ErrorType errorType = st.getErrorType();
                // INTERRUPTED_OPERATION is what a declined confirmation returns, so it ends
                // quietly as success; every other failure is shown in an error dialog and
                // returned.
                if (errorType.equals(Status.INTERRUPTED_OPERATION))
                {
                    return Status.fromSuccess();
                }

                JOptionPane.showMessageDialog(window_, st.getShortMsg(),
                        "Paste error", JOptionPane.ERROR_MESSAGE);
                return st;
            }

            // destinationFolder is reassigned above, so the anonymous Runnable needs these final
            // copies to capture the values.
            final Node destinationNode = destinationFolder;
            final List<String> newNamesL = newNamesList;

            // The tracker is marked done by the background task once pasteAllElements returns.
            final ProgressTracker tracker = new ProgressTracker(
                    "Pasting...");

            Runnable backgroundTask = new Runnable()
            {
                @Override
                public void run()
                {
                    performPasteSelection(flowComponent_, destinationNode, newNamesL,
                            tracker);
                }
            };

            // The paste runs on a new thread and execute returns success at once, so the returned
            // status says nothing about how the paste itself ended.
            Thread thread = new Thread(backgroundTask, "FlowChartPaste");
            thread.start();

            return Status.fromSuccess();
        }

        /**
         * When a flow component is given, the controller's current point is passed as the paste
         * position; otherwise the point stays null.
         */
        public void performPasteSelection(FlowComponent flowComponent, Node destinationNode,
                List<String> newNamesList, ProgressTracker tracker)
        {
            Point point = null;
            if (flowComponent != null)
            {
                point = ((FlowChartController) flowComponent_.getController())
                        .getPoint();
            }

            projectModel_.pasteAllElements(destinationNode, "FlowChart",
                    newNamesList, pasteOption_, point);

            tracker.setDone();
        }

        /**
         * Check if we can paste in the selected node
         *
         * @param destinationNode
         *            the node where to paste
         * @param pasteOption
         *            the options which indicate how we will paste the tables
         * @param newNamesList
         *            filled with the new names of the nodes to paste
         * @return a success status, or the status describing the problem
         */
        private Status checkPasteAvailable(Node destinationNode,
                ElementPasteOptions pasteOption, List<String> newNamesList)
        {
            // Stops at the first problem; on failure execute ignores the names already added to
            // newNamesList.
            ProjectData pritem = projectModel_.getProjectData();

            List<Node> selectedNodes = projectModel_.getCopyNodes();
            String projectName = projectModel_.getProject().getName();
            String orginalProjectName = projectModel_.getOriginalProjectForCopy();

            // A null or empty copy list is reported as EMPTY_SELECTION.
            if ((selectedNodes == null) || (selectedNodes.size() <= 0))
            {
                return Status.fromErrorType("No selection",
                        Status.EMPTY_SELECTION);
            }

            // Allow only that kind of copy:
            // - With any project
            // - With the same project and with specific table options
            if (orginalProjectName != null && !orginalProjectName.equals(projectName)
                    && pasteOption.getNodePasteOption().equals(
                            FileNodePasteOption.PasteSharingTable))
            {
                // Reached only when an original project is recorded, it differs from the current
                // project, and the option is PasteSharingTable.
                return Status
                        .fromError("Cannot share tables with a copy/paste between project.\nPlease choose another option.");
            }

            // check that the selected elements are not pasted into themselves
            // and can be inserted at the destination level.
            boolean found = false;
            // Child types that the destination's type accepts; each copied type is matched against
            // them ignoring case.
            String[] classes = projectModel_
                    .getSupportedChildren(destinationNode.getType());
            int nbclass = classes.length;

            // Runs the checks for each copied node in turn: not into itself, allowed type, table
            // warnings, new name, sub-project warning. Each step may show its own dialog.
            for (Node nodeToPaste : selectedNodes)
            {
                String nodeToPasteType = nodeToPaste.getType();
                found = false;

                // cannot copy into himself.
                Node n;
                int crid;

                if (orginalProjectName == null || orginalProjectName.equals(projectName))
                {
                    // out stays 0 while climbing the parents of the destination. It becomes -1
                    // when the walk meets this copied node's id, meaning the paste would land
                    // in that node or below it. It becomes 1 when the walk reaches the node with
                    // id 1. The walk runs only when copy and paste are in the same project.
                    int out = 0;
                    // walk up from the destination until the root project (id 1)
                    for (n = destinationNode; out == 0;)
                    {
                        // Example: copied node id 7, destination id 12 whose parent has id 7: 12
                        // is neither 7 nor 1, so n moves to the parent, whose id matches and gives
                        // out = -1. The walk needs the parent chain to reach id 1.
                        crid = n.getId();
                        if (crid == nodeToPaste.getId())
                        {
                            out = -1;
                            break;
                        }
                        else if (crid == 1)
                        {
                            out = 1;
                            break;
                        }
                        else
                        {
                            n = pritem.getParent(n);
                        }
                    }
                    if (out == -1)
                    {
                        return Status
                                .fromError("Cannot copy element into himself or descendant.");
                    }
                }

                // check if we can paste selected element in destination and
                // container
                for (int i = 0; i < nbclass; i++)
                {
                    // A single case-insensitive match is enough to allow the type.
                    if (classes[i].equalsIgnoreCase(nodeToPasteType))
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    // A project pasted into a project is allowed after confirmation, and its type
                    // becomes "process" for the naming step; declining returns
                    // INTERRUPTED_OPERATION, which execute treats as a quiet cancel. OK_OPTION and
                    // YES_OPTION share a value, so Yes continues.
                    if (destinationNode.getType().equals("project")
                            && nodeToPasteType.equals("project"))
                    { // we can copy any project inside a
                        // project but their type will change into process.
                        if (JOptionPane
                                .showConfirmDialog(
                                        window_,
                                        "Whole selected project will be copied in current project.\nStill continue?") != JOptionPane.OK_OPTION)
                        {
                            return Status.fromErrorType("Cancel operation",
                                    Status.INTERRUPTED_OPERATION);
                        }
                        nodeToPasteType = "process";
                    }
                    else
                    {
                        return Status
                                .fromError("Element type cannot be inserted at this level.");
                    }
                }

                // check the tables if we are pasting with table options
                if ((pasteOption.getNodePasteOption() instanceof FileNodePasteOption && !pasteOption
                        .getNodePasteOption().equals(
                                FileNodePasteOption.PasteWithoutTable))
                        || pasteOption.getNodePasteOption() instanceof TableNodePasteOption)
                {
                    // Table warnings apply only to same-project pastes and only when the option is
                    // a FileNodePasteOption other than PasteWithoutTable, or any
                    // TableNodePasteOption. Only the copied node's kids from getKidNodes are
                    // counted, split by their "subtype" property.
                    if ((orginalProjectName == null)
                            || (orginalProjectName.equals(projectName)))
                    {
                        // check rename for tapes and tables warn user that the
                        // content for tape files will be not copy.
                        int tablesnumber = 0;
                        int tapesnumber = 0;
                        List<Node> kids = pritem.getKidNodes(nodeToPaste);
                        for (Iterator<Node> iter = kids.iterator(); iter
                                .hasNext();)
                        {
                            Node nds = iter.next();
                            if (nds.getType().equals("table"))
                            {
                                String subtype = pritem.getPropertyValue(
                                        nds, "subtype");
                                if (subtype.equals("tapes"))
                                {
                                    tapesnumber++;
                                }
                                else
                                {
                                    tablesnumber++;
                                }
                            }
                        }
                        // The TAPES warning is shown whenever such a kid exists, whatever the
                        // table option is.
                        if (tapesnumber > 0)
                        {
                            if (JOptionPane
                                    .showConfirmDialog(
                                            window_,
                                            "The existing TAPES tables will not be copied.\nStill continue?") != JOptionPane.OK_OPTION)
                            {
                                return Status
                                        .fromErrorType(
                                                "Cancel operation",
                                                Status.INTERRUPTED_OPERATION);
                            }
                        }

                        // The rename warning is shown only for the option
                        // FileNodePasteOption.PasteDuplicateTableContent.
                        if (tablesnumber > 0
                                && pasteOption
                                        .getNodePasteOption()
                                        .equals(FileNodePasteOption.PasteDuplicateTableContent))
                        {
                            if (JOptionPane
                                    .showConfirmDialog(
                                            window_,
                                            "The existing tables will be renamed.\nStill continue?") != JOptionPane.OK_OPTION)
                            {
                                return Status
                                        .fromErrorType(
                                                "Cancel operation",
                                                Status.INTERRUPTED_OPERATION);
                            }
                        }
                    }
                }
                String newName = "";
                if (nodeToPasteType == null)
                {
                    nodeToPasteType = nodeToPaste.getType();
                }

                // May prompt the user; null covers both a cancelled prompt and the
                // single-parameter-table case, and is reported as a plain error, so execute shows
                // it in an error dialog.
                newName = getNewNameForNodeToPaste(pritem, orginalProjectName,
                        projectName, destinationNode, nodeToPasteType,
                        nodeToPaste);

                if (newName == null)
                {
                    return Status
                            .fromError("Cannot get the new name for the selected node to paste.");
                }

                // Each validated node adds one name, so the list lines up with the copy list.
                newNamesList.add(newName);

                // warn user that sub-projects will be copied as ordinary flows
                if (nodeToPaste.getType().equals("process")
                        || nodeToPaste.getType().equals("box"))
                {
                    // Checks the node's own type, not the replaced "process" type, so a pasted
                    // project is not warned here.
                    String sub_proj = pritem.getPropertyValue(nodeToPaste,
                            "sub-project path");
                    if (sub_proj != null && !sub_proj.equals(""))
                    {
                        if (JOptionPane
                                .showConfirmDialog(
                                        window_,
                                        "Sub-project will be copied as an ordinary Flow.\nStill continue?") != JOptionPane.OK_OPTION)
                        {
                            return Status.fromErrorType("Cancel operation",
                                    Status.INTERRUPTED_OPERATION);
                        }
                    }
                }
            }
            // Success only after every copied node passed all checks.
            return Status.fromSuccess();
        }

        /**
         * Starts from the node's own name and calls checkChildUnicity until it reports OK; the
         * status it returns picks the remedy each time. The remedy is a user prompt, an automatic
         * "_cpy" plus loop count suffix, blank replacement, or giving up with null. Example:
         * "flow" clashing in the flow tries "flow_cpy0", then "flow_cpy1".
         */
        private String getNewNameForNodeToPaste(ProjectData pritem,
                String fromProject, String projectName,
                Node destinationNode, String nodeToPasteType,
                Node nodeToPaste)
        {
            String newName = nodeToPaste.getName();

            String newPath;
            // The subtype argument of checkChildUnicity is the table subtype for tables, the path
            // for files, and an empty string for any other type.
            String nodeToPasteSubType = "";
            String dir_orig = "";
            String suff_orig = "";
            String suffix = "_copy";

            if (nodeToPasteType.equals("table"))
            {
                nodeToPasteSubType = pritem.getPropertyValue(nodeToPaste,
                        "subtype");
            }
            else if (nodeToPasteType.equals("file"))
            {
                // For files the path is split into its parent directory and its suffix, so a
                // renamed file's path can be rebuilt around the new name; with no path both parts
                // stay empty.
                nodeToPasteSubType = pritem.getPropertyValue(nodeToPaste,
                        "path");
                newPath = nodeToPasteSubType;
                if (nodeToPasteSubType != null)
                {
                    java.io.File f1 = new java.io.File(nodeToPasteSubType);
                    dir_orig = f1.getParent();
                    suff_orig = GeoUtils
                            .getSuffixFromPath(nodeToPasteSubType);
                }
            }

            // The first check uses the unchanged name and subtype.
            CheckNode checkNode = pritem.checkChildUnicity(destinationNode,
                    nodeToPasteType, nodeToPasteSubType, nodeToPaste.getName());
            int i = 0;
            // loop until the name is unique at the destination.
            while (!checkNode.getStat().equals(CheckNode.StatusCheck.OK))
            {
                if (checkNode.getStat().equals(
                        CheckNode.StatusCheck.NOUNIQUE_NAMEINLEVEL))
                {
                    // we are in a copy/paste case.
                    if (fromProject == null
                            || (fromProject.equals(projectName) && nodeToPasteSubType != null))
                    {
                        // A prompt is shown when no original project is recorded, or for a
                        // same-project paste with a non-null subtype. The default is name plus
                        // "_copy", and cancelling returns null.
                        newName = JOptionPane
                                .showInputDialog(
                                        window_,
                                        "Element "
                                                + newName
                                                + " already exists for this level. Please enter new name ",
                                        newName + suffix);
                        if (newName == null)
                        {
                            return null;
                        }
                        // The rebuilt path is only used for this check; nodeToPasteSubType keeps
                        // its old value for later passes.
                        newPath = dir_orig + "/" + newName + suff_orig;
                        checkNode = pritem.checkChildUnicity(destinationNode,
                                nodeToPasteType, newPath, newName);

                    }// have another project, we don't tolerate duplicate name,
                    // rename it automatically using index
                    else
                    {
                        // Copies from another project are renamed without asking, keeping the
                        // subtype unchanged.
                        newName = nodeToPaste.getName() + "_cpy" + i;
                        checkNode = pritem.checkChildUnicity(destinationNode,
                                nodeToPasteType, nodeToPasteSubType, newName);
                    }
                }
                else if (checkNode.getStat().equals(
                        CheckNode.StatusCheck.NOUNIQUE_PATHINFLOW)
                        || checkNode.getStat().equals(
                                CheckNode.StatusCheck.IS_INNOFLOW))
                {
                    // nouniquepathinflow, test silently if a new name if ok.
                    newName = nodeToPaste.getName() + "_cpy" + i;
                    // Example: name "run" on pass 2 becomes "run_cpy2", and the path becomes the
                    // original directory, separator, "run_cpy2" and the original suffix; later
                    // checks use this new path.
                    nodeToPasteSubType = dir_orig + File.separatorChar + newName
                            + suff_orig;
                    checkNode = pritem.checkChildUnicity(destinationNode,
                            nodeToPasteType, nodeToPasteSubType, newName);
                }

                else if (checkNode.getStat().equals(
                        CheckNode.StatusCheck.NOUNIQUE_NAMEINFLOW))
                {
                    newName = nodeToPaste.getName() + "_cpy" + i;
                    checkNode = pritem.checkChildUnicity(destinationNode,
                            nodeToPasteType, nodeToPasteSubType, newName);
                }
                else if (checkNode.getStat().equals(
                        CheckNode.StatusCheck.BLANC_INNAME))
                {
                    // we replace the blancs in name with _ and ask if its
                    // allright
                    String Newname2 = newName.replace(" ", "_");
                    // The prompt is pre-filled with the name's blanks replaced by underscores; the
                    // user may keep it or type another name, and the result is checked again.
                    newName = JOptionPane
                            .showInputDialog(
                                    window_,
                                    " blanks in '"
                                            + newName
                                            + "' have been replaced with '_'. Type OK or enter new name ",
                                    Newname2);
                    if (newName == null)
                    {
                        return null;
                    }
                    checkNode = pritem.checkChildUnicity(destinationNode,
                            nodeToPasteType, nodeToPasteSubType, newName);
                }
                else if (checkNode.getStat().equals(
                        CheckNode.StatusCheck.NOUNIQUE_TABLE))
                {
                    // Same prompt and cancel rules as the name-in-level case, for a clashing TAPES
                    // table.
                    newName = JOptionPane.showInputDialog(window_,
                            "TAPES table " + newName
                                    + " already exists. Please enter new name ",
                            newName + suffix);
                    if (newName == null)
                    {
                        return null;
                    }
                    checkNode = pritem.checkChildUnicity(destinationNode,
                            nodeToPasteType, nodeToPasteSubType, newName);
                }
                else if (checkNode.getStat().equals(
                        CheckNode.StatusCheck.NOUNIQUE_PARINLEVEL))
                {
                    // No rename can fix this, so the user is informed and null makes the caller
                    // report an error.
                    JOptionPane.showMessageDialog(window_,
                            "You can put only one parameter table per element",
                            "Information", JOptionPane.INFORMATION_MESSAGE);
                    return null;
                }
                else
                {
                    // No throws clause is needed, so this exception is unchecked and leaves
                    // execute uncaught.
                    throw new InvalidCodeException("Case not handled: "
                            + checkNode.getStat());
                }
                // Counts every pass, prompted ones included, so automatic suffixes can skip
                // numbers.
                i++;
            }
            return newName;
        }

        /*
         * (non-Javadoc)
         * @see com.rentatix.gaia.foundation.command.CommandI#isUndoable()
         */
        @Override
        public boolean isUndoable()
        {
            // A paste cannot be undone through this command.
            return false;
        }

        /*
         * (non-Javadoc)
         * @see com.rentatix.gaia.foundation.command.CommandI#undo()
         */
        @Override
        public Status undo()
        {
            return null;
        }
    }
}
