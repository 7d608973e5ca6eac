/*
 * A submenu with a caller-given label and two entries, one for a new directory and one for a new
 * empty file. Each entry wraps a command builder as a command menu item, and no key bindings are
 * registered.
 */
package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.HierarchicalMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class NewProdFileMenuBuilder extends HierarchicalMenuItemBuilder {
    public NewProdFileMenuBuilder(String label) {
        setLabel(label);
    }

    public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
        Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();
        return keyActionMap;
    }

    public MenuEntryBuilderI[] getMenuEntryBuilders(ContextI context) {
        // Builders are created on each call, and the labels set here replace those from their
        // constructors. For example, the file builder's "New File" becomes "File…".
        NewDirectoryCommandBuilder folderCmdBuilder = new NewDirectoryCommandBuilder();
        folderCmdBuilder.setLabel("Directory…");

        NewFlatFileCommandBuilder fileCmdBuilder = new NewFlatFileCommandBuilder();
        fileCmdBuilder.setLabel("File…");

        // The order of this array is the order of the entries: directory first, then file.
        return new MenuEntryBuilderI[] { CommandMenuItemBuilder.make(folderCmdBuilder),
                CommandMenuItemBuilder.make(fileCmdBuilder) };
    }

}
