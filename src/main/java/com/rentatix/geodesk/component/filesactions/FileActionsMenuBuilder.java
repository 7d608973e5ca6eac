/*
 * Builds a menu item grouping six file commands and maps each command's keyboard shortcut to an
 * action that runs it in the given context. getKeyActionMap asks getCommandBuilders for a fresh
 * set of builders on every call, so the shortcuts and the menu commands come from the same list,
 * and only the diff builder is given the context when constructed.
 */
package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.component.command.DiffCommandBuilder;
import com.rentatix.gaia.component.databoard.command.CopyCommandBuilder;
import com.rentatix.gaia.component.databoard.command.DeleteCommandBuilder;
import com.rentatix.gaia.component.databoard.command.DuplicateCommandBuilder;
import com.rentatix.gaia.component.databoard.command.PasteCommandBuilder;
import com.rentatix.gaia.component.databoard.command.RenameCommandBuilder;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.KeyCommandAction;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * A menu builder with file actions: copy, paste, delete, duplicate, rename and diff.
 */
public class FileActionsMenuBuilder extends MultiCommandMenuItemBuilder {

    public FileActionsMenuBuilder() {
        super();
    }

    public FileActionsMenuBuilder(String label) {
        super(label);
    }

    /**
     * @return A map linking KeyStrokes used as keyboard shortcuts to the corresponding actions.
     */
    @Override
    public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {

        Map<KeyStroke, Action> keyStrokeActionMap = new HashMap<>();

        CommandBuilder[] commandBuilders = getCommandBuilders(context);

        for (CommandBuilder commandBuilder : commandBuilders) {
            KeyStroke keyStroke = commandBuilder.getKeyStroke();

            // If two builders report the same KeyStroke, the later one in the array replaces the
            // earlier, so array order decides which command a shared shortcut runs.
            keyStrokeActionMap.put(keyStroke, new KeyCommandAction(commandBuilder, context));
        }

        return keyStrokeActionMap;
    }

    public CommandBuilder[] getCommandBuilders(ContextI context) {
        return new CommandBuilder[]{
                new CopyCommandBuilder(),
                new PasteCommandBuilder(),
                new DeleteCommandBuilder(),
                new DuplicateCommandBuilder(),
                new RenameCommandBuilder(),
                new DiffCommandBuilder(context)
        };
    }
}
