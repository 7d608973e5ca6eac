/*
 * Builds the Table viewer menu command, which opens an AsproCommand on the current project
 * selection. buildCommand and isApplicableTo follow the same path: the GDContext from the given
 * context, then its FlowChartAccessorI, then the accessor's project model, then that model's
 * selection. A missing link or an empty selection gives null from buildCommand and false from
 * isApplicableTo.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.util.List;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Command builder for Aspro viewer
 */
public class AsproCommandBuilder extends CommandBuilder {

    private static final Logger LOGGER = Logger.getLogger(AsproCommandBuilder.class);

    /** Constructor. */
    public AsproCommandBuilder()
    {
        // Only the menu label is set here; no image or description is assigned.
        init();
    }

    /** Initialize the command. */
    private void init() {
        setLabel("Table viewer");
    }

    @Override
    public CommandI buildCommand(ContextI context) {
        GDContext ctx = context.getInput(GDContext.class);
        FlowChartAccessorI accessor = ctx.getInput(FlowChartAccessorI.class);
        if(accessor == null)
            return null;

        ProjectModel model = accessor.getProjectModel();
        if(model == null) {
            return null;
        }
        List<Node> selections = model.getSelection();
        if (selections == null || selections.size() < 1) {
            return null;
        }

        // The model's selection list is handed over as is, not copied, and AsproCommand opens one
        // table per node in it.
        return new AsproCommand(selections,model,ctx);
    }

    @Override
    public KeyStroke getKeyStroke() {
        // No keyboard shortcut is offered for the table viewer.
        return null;
    }

    @Override
    public boolean isApplicableTo(ContextI context) {
        // Get the accessor.
        GDContext ctx = context.getInput(GDContext.class);
        FlowChartAccessorI accessor = ctx.getInput(FlowChartAccessorI.class);
        if(accessor == null)
            return false;

        // Get the model.
        ProjectModel model = accessor.getProjectModel();
        if(model == null)
            return false;

        // Check if the selection is empty.
        List<Node> selections = model.getSelection();
        // One or more selected nodes are enough for the command to apply.
        if(selections == null || selections.size() < 1)
            return false;

        if(!(ctx instanceof GDContext))
            return false;

        return true;
    }
}
