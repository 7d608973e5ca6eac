// Stand-in for the maker's framework class CommandMenuItemBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import java.awt.Component;
import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * A menu item for one command: left out when the command is not visible in the context, disabled
 * when it does not apply; choosing it builds and runs the command.
 */
public class CommandMenuItemBuilder implements MenuEntryBuilderI
{
	private static final Logger LOGGER = Logger.getLogger(CommandMenuItemBuilder.class);

	private final CommandBuilder builder_;

	private CommandMenuItemBuilder(CommandBuilder builder)
	{
		builder_ = builder;
	}

	public static CommandMenuItemBuilder make(CommandBuilder builder)
	{
		return new CommandMenuItemBuilder(builder);
	}

	public Component buildMenuEntry(ContextI context)
	{
		if (!builder_.isCommandVisible(context))
		{
			return null;
		}
		return buildItem(builder_, context);
	}

	/**
	 * The command's key stroke, if any, bound to its KeyCommandAction.
	 */
	public Map<KeyStroke, Action> getKeyActionMap(ContextI context)
	{
		Map<KeyStroke, Action> map = new HashMap<KeyStroke, Action>();
		KeyStroke keyStroke = builder_.getKeyStroke();
		if (keyStroke != null)
		{
			map.put(keyStroke, new KeyCommandAction(builder_, context));
		}
		return map;
	}

	/**
	 * The item of a command: label, icon, accelerator, description as tool tip, enabled when the
	 * command applies to the context.
	 */
	static JMenuItem buildItem(CommandBuilder builder, ContextI context)
	{
		JMenuItem item = new JMenuItem(builder.getLabel());
		item.setAccelerator(builder.getKeyStroke());
		Image image = builder.getImage();
		item.setIcon(image != null ? ImageIconService.getScaled(image, MenuBuilder.ICON_SIZE, MenuBuilder.ICON_SIZE)
				: ImageIconService.getEmptyIcon(MenuBuilder.ICON_SIZE, MenuBuilder.ICON_SIZE));
		String desc = builder.getDescription();
		if (desc != null && desc.trim().length() > 0)
		{
			item.setToolTipText(desc.trim());
		}
		boolean applicable;
		try
		{
			applicable = builder.isApplicableTo(context);
		}
		catch (RuntimeException e)
		{
			LOGGER.warn("Applicability check of '" + builder + "' failed", e);
			applicable = false;
		}
		item.setEnabled(applicable);
		if (applicable)
		{
			item.addActionListener(new LateCommandActionListener(builder, context));
		}
		return item;
	}
}
