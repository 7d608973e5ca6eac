// Stand-in for the maker's framework class MenuBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.ContextI;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

/**
 * Builds a popup menu or fills a menu from its entry builders, anew for each context. Entries
 * built as null are left out, and so are separators that would open or close the menu or follow
 * another separator.
 */
public class MenuBuilder
{
	private static final Logger LOGGER = Logger.getLogger(MenuBuilder.class);

	/** Size of the icons of menu entries. */
	public static final int ICON_SIZE = 22;

	private final List<MenuEntryBuilderI> entryBuilders_ = new ArrayList<MenuEntryBuilderI>();

	/**
	 * Replaces the entry builders (the list is copied).
	 */
	public void setEntryBuilders(List<MenuEntryBuilderI> entryBuilders)
	{
		entryBuilders_.clear();
		if (entryBuilders != null)
		{
			entryBuilders_.addAll(entryBuilders);
		}
	}

	public void appendMenuEntryBuilder(MenuEntryBuilderI entryBuilder)
	{
		entryBuilders_.add(entryBuilder);
	}

	/**
	 * Inserts the entry builder at this position (at the end when beyond it).
	 */
	public void addMenuEntryBuilderAt(MenuEntryBuilderI entryBuilder, int position)
	{
		int index = Math.max(0, Math.min(position, entryBuilders_.size()));
		entryBuilders_.add(index, entryBuilder);
	}

	public JPopupMenu buildPopupMenu(ContextI context)
	{
		JPopupMenu popup = new JPopupMenu();
		fill(popup, entryBuilders_, context);
		return popup;
	}

	/**
	 * Builds the popup menu; the handler is told when it shows and hides.
	 */
	public JPopupMenu buildPopupMenu(ContextI context, final SetVisibleHandler handler)
	{
		JPopupMenu popup = buildPopupMenu(context);
		if (handler != null)
		{
			popup.addPopupMenuListener(new PopupMenuListener()
			{
				public void popupMenuWillBecomeVisible(PopupMenuEvent e)
				{
					handler.setVisible(true);
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
				{
					handler.setVisible(false);
				}

				public void popupMenuCanceled(PopupMenuEvent e)
				{
				}
			});
		}
		return popup;
	}

	/**
	 * Appends the entries to the menu.
	 */
	public void buildMenu(ContextI context, JMenu menu)
	{
		fill(menu.getPopupMenu(), entryBuilders_, context);
	}

	/**
	 * Appends the entries built for the context; an entry builder that fails is logged and left out.
	 */
	static void fill(JPopupMenu target, List<? extends MenuEntryBuilderI> entryBuilders, ContextI context)
	{
		for (MenuEntryBuilderI entryBuilder : entryBuilders)
		{
			if (entryBuilder == null)
			{
				continue;
			}
			Component entry;
			try
			{
				entry = entryBuilder.buildMenuEntry(context);
			}
			catch (RuntimeException e)
			{
				LOGGER.error("Menu entry " + entryBuilder.getClass().getName() + " could not be built", e);
				continue;
			}
			addEntry(target, entry);
		}
		removeTrailingSeparators(target);
	}

	/**
	 * Adds the entry, unless null or a separator opening the menu or following another one.
	 */
	static void addEntry(JPopupMenu target, Component entry)
	{
		if (entry == null)
		{
			return;
		}
		if (entry instanceof JSeparator)
		{
			int count = target.getComponentCount();
			if (count == 0 || target.getComponent(count - 1) instanceof JSeparator)
			{
				return;
			}
		}
		target.add(entry);
	}

	static void removeTrailingSeparators(JPopupMenu target)
	{
		int count = target.getComponentCount();
		while (count > 0 && target.getComponent(count - 1) instanceof JSeparator)
		{
			target.remove(count - 1);
			count--;
		}
	}
}
