/*
 * Provides the Copy menu entry, bound to Ctrl+C, which copies the selected nodes of the project
 * model. isApplicableTo and executeCommand share one routine that gathers the accessor, the model,
 * the selection and the project name. The applicability check runs that routine without copying
 * and reports whether every step succeeded. Execution runs the same checks and then calls
 * copyElement.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.SimpleCommandBuilder;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Command to copy an element.
 */
public class CopyElementCommandBuilder extends SimpleCommandBuilder {

    public CopyElementCommandBuilder() {
        init();
    }

    private void init() {
        setLabel("Copy");
        setImage(ImageIconService.getGaiaIcon("copy.png").getImage());
        setDescription("Copy the selection.");
    }

    /**
     * Gets the associated key stroke.
     *
     * @return The key stroke
     */
    @Override
    public KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
    }

    /**
     * Checks if this command builder can be used with the specified context.
     *
     * @param context
     *            The context
     *
     * @return <code>true</code> if this command builder is applicable, <code>false</code> otherwise.
     */
    @Override
    public boolean isApplicableTo(ContextI context) {
        // The command applies exactly when the dry run returns an OK status; the error message is
        // dropped.
        return gatherParametersAndMaybeExecute(context, false).isOK();
    }

    /**
     * Copies the current selection.
     */
    public Status executeCommand(ContextI context) {
        return gatherParametersAndMaybeExecute(context, true);
    }

    /**
     * Each missing input returns an error Status that names it. With execute set to false, nothing
     * in the model changes, so this routine can safely back the applicability check.
     */
    private Status gatherParametersAndMaybeExecute(ContextI context, boolean execute) {
        // Gets context selection.
        FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
        if (accessor == null)
            return Status.fromError("Failed to get accessor");

        ProjectModel model = accessor.getProjectModel();
        if (model == null) {
            return Status.fromError("Failed to get project model");
        }

        // The list is copied further down, so copyElement gets its own list and later changes to
        // the model's selection list do not reach it.
        List<Node> selections = model.getSelection();
        if (selections == null || selections.size() < 1) {
            return Status.fromError("Selection is empty");
        }
        // make a copy of selections
        selections = new ArrayList<>(selections);

        String projectName = null;
        GDContext ctx = context.getInput(GDContext.class);
        // instanceof also rejects a null lookup result, so a context without a GDContext ends with
        // the "No project in context" error instead of a NullPointerException.
        if (ctx instanceof GDContext)
            projectName = ctx.getProject();

        if (projectName == null)
            return Status.fromError("No project in context");

        if (execute) {
            // The copy is tied to the project name from the context; for example, two selected
            // nodes in project P are passed as a two-element list together with P.
            model.copyElement(selections, projectName);
        }
        return Status.fromSuccess();

    }
}
