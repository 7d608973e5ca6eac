// Stand-in for the maker's framework class VoidItemBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.ContextI;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * An entry that builds nothing: holds the place of a switched-off entry.
 */
public class VoidItemBuilder implements MenuEntryBuilderI
{
	public Component buildMenuEntry(ContextI context)
	{
		return null;
	}

	public Map<KeyStroke, Action> getKeyActionMap(ContextI context)
	{
		return new HashMap<KeyStroke, Action>();
	}
}
