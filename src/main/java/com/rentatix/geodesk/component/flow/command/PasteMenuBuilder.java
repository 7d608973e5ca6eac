/*
 * Offers two paste commands for table options, one duplicating table content and one duplicating
 * table structure. Each is a PasteElementCommandBuilder whose label and description come from its
 * option. getKeyActionMap builds the same pair and binds a KeyCommandAction only for builders that
 * report a key stroke.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.KeyCommandAction;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;
import com.rentatix.geodesk.data.utils.TableNodePasteOption;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Create a menu option "Paste" offering the table paste options.
 */
public class PasteMenuBuilder extends MultiCommandMenuItemBuilder
{

	/*
	 * (non-Javadoc)
	 * @see com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder
	 * #getCommandBuilders(com.rentatix.gaia.foundation.command.ContextI)
	 */
    public CommandBuilder[] getCommandBuilders(final ContextI context)
    {
        // The context is not read, so the same two builders are returned for every context, in the
        // same order.
        CommandBuilder[] commandBuilder = new CommandBuilder[2];

        PasteElementCommandBuilder pasteElmt;

        // This option also decides, through isDefaultOption, whether the builder reports Ctrl+V.
        pasteElmt = new PasteElementCommandBuilder(TableNodePasteOption.PasteDuplicateTableContent);

        pasteElmt.setLabel(TableNodePasteOption.PasteDuplicateTableContent.getLabel());
        pasteElmt.setDescription(TableNodePasteOption.PasteDuplicateTableContent
        		.getDescription());

        commandBuilder[0] = pasteElmt;

        pasteElmt = new PasteElementCommandBuilder(TableNodePasteOption.PasteDuplicateTableStruct);

        pasteElmt.setLabel(TableNodePasteOption.PasteDuplicateTableStruct.getLabel());
        pasteElmt.setDescription(TableNodePasteOption.PasteDuplicateTableStruct
        		.getDescription());

        commandBuilder[1] = pasteElmt;
        return commandBuilder;
    }

    @Override
    public Map<KeyStroke, Action> getKeyActionMap(ContextI context)
    {
        Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();

        CommandBuilder[] commandBuilders = getCommandBuilders(context);

        for (CommandBuilder commandBuilder : commandBuilders)
        {
            // An action is created for every builder, but it is stored only when the builder
            // reports a key stroke.
            KeyCommandAction action = new KeyCommandAction(commandBuilder, context);
            KeyStroke keyStroke = commandBuilder.getKeyStroke();
            // Options that are not default give no key stroke and stay out of the map.
            if(keyStroke != null)
            {
                keyActionMap.put(keyStroke, action);
            }
        }

        return keyActionMap;
    }
}
