// Stand-in for the maker's framework interface MenuEntryBuilderI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.ContextI;

import java.awt.Component;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Builds one entry of a menu (an item, a submenu, a separator) for a context, and gives the key
 * strokes that run its commands without the menu.
 */
public interface MenuEntryBuilderI
{
	/**
	 * The entry for this context, or null for no entry.
	 */
	Component buildMenuEntry(ContextI context);

	/**
	 * The actions to bind to key strokes for this context.
	 */
	Map<KeyStroke, Action> getKeyActionMap(ContextI context);
}
