// Stand-in for the maker's framework class DefaultOpenCommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command;

import com.rentatix.gaia.business.application.CommandAssociationConfig;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.io.URIEncoderI;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.io.IOProtocol;
import com.rentatix.gaia.foundation.model.SelectionI;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Opens the selected data (the {@link SelectionI} of URIs of the context) with the default
 * command of their format: the first command the {@link CommandAssociationConfig} of the
 * context associates with the protocol and format of each URI. All the selected data must have
 * the same default command; the command is built for the same context.
 */
public class DefaultOpenCommandBuilder extends CommandBuilder
{
	private static final Logger LOGGER = Logger.getLogger(DefaultOpenCommandBuilder.class);

	public DefaultOpenCommandBuilder()
	{
		setLabel("Open");
		setDescription("Opens the selection with the default command of its format");
	}

	@Override
	public boolean isApplicableTo(ContextI context)
	{
		return getDelegate(context) != null;
	}

	/**
	 * @return the default command for the selection, or null when the selection is empty or has
	 *         no common default command
	 */
	@Override
	public CommandI buildCommand(ContextI context)
	{
		CommandBuilder delegate = getDelegate(context);
		return delegate == null ? null : delegate.buildCommand(context);
	}

	@Override
	public KeyStroke getKeyStroke()
	{
		return KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);
	}

	@SuppressWarnings("unchecked")
	private CommandBuilder getDelegate(ContextI context)
	{
		CommandAssociationConfig associations = context.getInput(CommandAssociationConfig.class);
		SelectionI<URI> selection = context.getInput(SelectionI.class);
		if (associations == null || selection == null)
		{
			return null;
		}
		List<URI> uris = selection.getMultipleSelection();
		if (uris == null || uris.isEmpty())
		{
			return null;
		}
		CommandBuilder delegate = null;
		for (URI uri : uris)
		{
			IOProtocol protocol = IOBuilder.instance().getProtocol(uri.getScheme());
			URIEncoderI encoder = IOBuilder.instance().getURIEncoder(uri);
			IOFormat format = encoder == null ? null : encoder.getDataFormat(uri);
			if (protocol == null || format == null)
			{
				LOGGER.debug("No protocol or format for " + uri);
				return null;
			}
			List<CommandBuilder> builders = associations.getCommandListAssociation(protocol, format);
			if (builders == null || builders.isEmpty())
			{
				LOGGER.debug("No command associated with the format " + format.getName() + " of " + uri);
				return null;
			}
			if (delegate == null)
			{
				delegate = builders.get(0);
			}
			else if (!delegate.equals(builders.get(0)))
			{
				LOGGER.debug("The selected data have different default commands");
				return null;
			}
		}
		return delegate;
	}
}
