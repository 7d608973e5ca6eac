/*
 * Builds the submenu for creating new elements, with five entries: Flow, File, Frame, Comment and
 * Parameter. The Flow, Frame, Comment and Parameter entries go through build, which labels a
 * NewNodeCommandBuilder, describes it by its node type and, when the context holds a BrowserModel,
 * gives it that type's icon. The File entry is a NewFileMenuBuilder with its own label and icon.
 * No key bindings are registered.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.HierarchicalMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.filesactions.NewFileMenuBuilder;
import com.rentatix.geodesk.component.filesactions.NewFolderCommandBuilder;
import com.rentatix.geodesk.component.filesactions.NewNodeCommandBuilder;
import com.rentatix.geodesk.component.tree.BrowserModel;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class NewElementMenuBuilder extends HierarchicalMenuItemBuilder{
	
	private static String CREATE_A_NEW = "Create a new ";
	private static String ELEMENT = " element.";

	/**
	 * Returns a new empty map, so these entries have no keyboard shortcuts.
	 */
	public Map<KeyStroke, Action> getKeyActionMap(ContextI context) {
		Map<KeyStroke, Action> keyActionMap = new HashMap<KeyStroke, Action>();
		return keyActionMap;
	}

	public MenuEntryBuilderI[] getMenuEntryBuilders(ContextI context) {
		
		NewFileMenuBuilder fileMenuBuilder = new NewFileMenuBuilder();
		fileMenuBuilder.setLabel("File");
		fileMenuBuilder.setIcon(ImageIconService.getGaiaIcon("new_data.png").getImage());
		return new MenuEntryBuilderI[]{
			build(context, new NewFolderCommandBuilder(), "process", "Flow"),
			fileMenuBuilder,
			build(context, null, "box", "Frame"),
			build(context, null, "balloon", "Comment"),
			build(context, null, "parameter", "Parameter"),
		};

	}
	
	private MenuEntryBuilderI build(ContextI context, NewNodeCommandBuilder builder, final String type,
      final String name) {
    // A null builder means a generic NewNodeCommandBuilder for the given type; the Flow entry
    // passes a NewFolderCommandBuilder instead, and its type is then used only for the description
    // and icon.
    NewNodeCommandBuilder cmdBuilder = builder == null ? new NewNodeCommandBuilder(type) : builder;
    cmdBuilder.setLabel(name);
    // For type "box" this yields "Create a new box element.", so descriptions show the type key
    // rather than the label "Frame".
    cmdBuilder.setDescription(CREATE_A_NEW + type + ELEMENT);
    BrowserModel bModel = context.getInput(BrowserModel.class);
    // Without a BrowserModel in the context the entry is built with no image.
    if(bModel != null) {
      cmdBuilder.setImage(bModel.getIcon(type).getImage());
    }

    return CommandMenuItemBuilder.make(cmdBuilder);

  }
}
