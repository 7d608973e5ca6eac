package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.KeyCommandAction;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.utils.DefaultNodePasteOption;
import com.rentatix.geodesk.data.utils.FileNodePasteOption;
import com.rentatix.geodesk.data.utils.NodePasteOption;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Create a menu option "Paste"
 */
public class PasteElementMenuBuilder extends MultiCommandMenuItemBuilder
{

    /**
     * Default constructor.
     */
    public PasteElementMenuBuilder()
    {
        this(false);
    }

    /**
     * @param inline
     *            whether a single item is shown inline.
     */
    public PasteElementMenuBuilder(final boolean inline)
    {
        super();
        setLabel("Paste");
        setInlineSingleItem(inline);
    }

    /**
     * @see com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder#getCommandBuilders(com.rentatix.gaia.foundation.command.ContextI)
     */
    @SuppressWarnings("unused")
    public CommandBuilder[] getCommandBuilders(final ContextI context)
    {

        FlowChartAccessorI accessor = context
                .getInput(FlowChartAccessorI.class);

        GDContext ctx;
        if (!(context instanceof GDContext))
        {
            ctx = context.getInput(GDContext.class);
        }
        else
        {
            ctx = (GDContext) context;
        }

        // Without an accessor or model the file options are still offered.
        if (accessor == null)
        {
            return createPasteMenuItems("file");
        }

        ProjectModel model = accessor.getProjectModel();

        if (model == null)
        {
            return createPasteMenuItems("file");
        }

        String nodeType = "file";

        // Nothing copied means no menu items.
        if (model.getCopyNodes() == null || model.getCopyNodes().isEmpty())
        {
            return null;
        }
        else if (model.getCopyNodes().size() == 1)
        {

            // Only a single copied node chooses options by its own type. One table gives
            // FileNodePasteOption, while a table plus a box falls back to the file options too.
            nodeType = model.getCopyNodes().get(0).getType();
        }

        return createPasteMenuItems(nodeType);

    }

    /**
     * Helper to build the CommandBuilders array
     * 
     * @param nodeType
     * @return an array of CommandBuilder
     */
    private CommandBuilder[] createPasteMenuItems(String nodeType)
    {

        // get the count of available option
        int nodeOptCount = getAvailablePasteOptionsForNodeType(nodeType).length;
        PasteElementCommandBuilder pasteElmt;

        // One builder per available option, in enum declaration order. Each builder's label and
        // description come from its option.
        CommandBuilder[] commandBuilder = new CommandBuilder[nodeOptCount];

        for (int i = 0; i < nodeOptCount; i++)
        {

            final NodePasteOption opt = getAvailablePasteOptionsForNodeType(nodeType)[i];

            pasteElmt = new PasteElementCommandBuilder(opt);

            pasteElmt.setLabel(opt.getLabel());
            pasteElmt.setDescription(opt.getDescription());

            commandBuilder[i] = pasteElmt;

        }

        return commandBuilder;
    }

    @Override
    public Map<KeyStroke, Action> getKeyActionMap(ContextI context)
    {
        Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();

        CommandBuilder[] cmdBuilderArray = getCommandBuilders(context);

        // The flow chart builds its key map once, while nothing may be copied yet: the file
        // options (Ctrl+V for the default one) are bound then, each checking at key time that a
        // copy exists.
        if(cmdBuilderArray == null)
        {
            cmdBuilderArray = createPasteMenuItems("file");
        }

        for (CommandBuilder cmdBuilder : cmdBuilderArray)
        {
            KeyStroke keyS = cmdBuilder.getKeyStroke();

            if (keyS == null)
            {
                continue;
            }

            keyActionMap.put(keyS, new KeyCommandAction(cmdBuilder, context));
        }

        return keyActionMap;
    }

    /**
     * Returns all the paste options available for the node type in parameter
     * 
     * @param nodeType
     * @return the paste option array available for the node type
     */
    public static NodePasteOption[] getAvailablePasteOptionsForNodeType(
            String nodeType)
    {

        // if element type is file, table or process, returns a FileNodePasteOption array
        if (nodeType.equals("file")
                || nodeType.equals("table")
                || nodeType.equals("process"))
        {

            // file, table and process share the file options, and every other type gets the
            // default ones. nodeType must be non-null since equals is called on it.
            return FileNodePasteOption.values();

        }
        else
        {
            // else returns a DefaultPasteOption array (available for all node type)
            return DefaultNodePasteOption.values();
        }

    }

}
