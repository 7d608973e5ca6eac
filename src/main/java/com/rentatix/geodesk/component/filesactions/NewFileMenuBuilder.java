/*
 * Builds the menu entries for creating a new file. Each creation type flagged for menus gets one
 * command builder, labelled and described from that type, and no keyboard shortcuts are
 * registered.
 */
package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.MultiCommandMenuItemBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.apache.commons.lang.WordUtils;

public class NewFileMenuBuilder extends MultiCommandMenuItemBuilder {

    public CommandBuilder[] getCommandBuilders(ContextI context) {
        List<CommandBuilder> commandBuilders = new ArrayList<CommandBuilder>();

        for (NewFileCommandBuilder.CreationType type : NewFileCommandBuilder.CreationType.values()) {
            if (type.isInMenu()) {
                NewFileCommandBuilder cmdBuilder = new NewFileCommandBuilder(type);
                // capitalizeFully lowercases the constant name and then capitalizes each
                // whitespace-separated word, so FOO_BAR becomes the label "Foo_bar...".
                // Underscores do not split words.
                cmdBuilder.setLabel(WordUtils.capitalizeFully(type.name()) + "...");
                cmdBuilder.setDescription(type.getHelp());
                commandBuilders.add(cmdBuilder);
            }
        }

        return commandBuilders.toArray(new CommandBuilder[commandBuilders.size()]);
    }

    @Override
    public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
        // A new, empty map is returned on each call, so the menu binds no keys for these commands.
        Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();
        return keyActionMap;
    }

}
