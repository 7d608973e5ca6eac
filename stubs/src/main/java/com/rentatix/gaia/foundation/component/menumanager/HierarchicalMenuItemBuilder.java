// Stand-in for the maker's framework class HierarchicalMenuItemBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JMenu;

/**
 * A submenu whose entries are built by the entry builders the subclass gives for the context.
 */
public abstract class HierarchicalMenuItemBuilder implements MenuEntryBuilderI
{
	private String label_;

	public void setLabel(String label)
	{
		label_ = label;
	}

	/**
	 * The entry builders of the submenu for this context (null for none).
	 */
	public abstract MenuEntryBuilderI[] getMenuEntryBuilders(ContextI context);

	public Component buildMenuEntry(ContextI context)
	{
		JMenu menu = new JMenu(label_);
		menu.setIcon(ImageIconService.getEmptyIcon(MenuBuilder.ICON_SIZE, MenuBuilder.ICON_SIZE));
		MenuEntryBuilderI[] entryBuilders = getMenuEntryBuilders(context);
		if (entryBuilders != null)
		{
			MenuBuilder.fill(menu.getPopupMenu(), Arrays.asList(entryBuilders), context);
		}
		menu.setEnabled(menu.getMenuComponentCount() > 0);
		return menu;
	}
}
