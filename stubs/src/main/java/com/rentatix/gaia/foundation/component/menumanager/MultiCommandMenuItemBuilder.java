// Stand-in for the maker's framework class MultiCommandMenuItemBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.Component;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * A submenu with one item per command builder the subclass gives for the context
 * (SEPARATOR_PLACEHOLDER gives a separator). With no command the submenu is disabled; with a
 * single command and inline mode on, the item stands in the menu itself.
 */
public abstract class MultiCommandMenuItemBuilder implements MenuEntryBuilderI
{
	/**
	 * Put among the command builders to separate them.
	 */
	public static final CommandBuilder SEPARATOR_PLACEHOLDER = new CommandBuilder()
	{
		public CommandI buildCommand(ContextI context)
		{
			return null;
		}

		public boolean isApplicableTo(ContextI context)
		{
			return false;
		}
	};

	private String label_;
	private Image icon_;
	private boolean inlineSingleItem_;

	public MultiCommandMenuItemBuilder()
	{
	}

	public MultiCommandMenuItemBuilder(String label)
	{
		label_ = label;
	}

	/**
	 * The commands of the submenu for this context (null for none).
	 */
	public abstract CommandBuilder[] getCommandBuilders(ContextI context);

	/**
	 * Whether the submenu is shown at all in this context.
	 */
	public boolean isMenuVisible(ContextI context)
	{
		return true;
	}

	public void setLabel(String label)
	{
		label_ = label;
	}

	public void setIcon(Image icon)
	{
		icon_ = icon;
	}

	/**
	 * With a single command, show its item instead of a submenu.
	 */
	public void setInlineSingleItem(boolean inline)
	{
		inlineSingleItem_ = inline;
	}

	public Component buildMenuEntry(ContextI context)
	{
		if (!isMenuVisible(context))
		{
			return null;
		}
		List<CommandBuilder> shown = new ArrayList<CommandBuilder>();
		CommandBuilder single = null;
		int commands = 0;
		CommandBuilder[] builders = getCommandBuilders(context);
		if (builders != null)
		{
			for (CommandBuilder builder : builders)
			{
				if (builder == SEPARATOR_PLACEHOLDER)
				{
					shown.add(builder);
				}
				else if (builder != null && builder.isCommandVisible(context))
				{
					shown.add(builder);
					single = builder;
					commands++;
				}
			}
		}
		if (inlineSingleItem_ && commands == 1)
		{
			return CommandMenuItemBuilder.buildItem(single, context);
		}
		JMenu menu = new JMenu(label_);
		menu.setIcon(icon_ != null ? ImageIconService.getScaled(icon_, MenuBuilder.ICON_SIZE, MenuBuilder.ICON_SIZE)
				: ImageIconService.getEmptyIcon(MenuBuilder.ICON_SIZE, MenuBuilder.ICON_SIZE));
		if (commands == 0)
		{
			menu.setEnabled(false);
			return menu;
		}
		JPopupMenu popup = menu.getPopupMenu();
		for (CommandBuilder builder : shown)
		{
			if (builder == SEPARATOR_PLACEHOLDER)
			{
				MenuBuilder.addEntry(popup, new JPopupMenu.Separator());
			}
			else
			{
				MenuBuilder.addEntry(popup, CommandMenuItemBuilder.buildItem(builder, context));
			}
		}
		MenuBuilder.removeTrailingSeparators(popup);
		return menu;
	}
}
