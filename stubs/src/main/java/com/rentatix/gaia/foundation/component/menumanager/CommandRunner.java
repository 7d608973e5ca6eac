// Part of the stand-in for the maker's menu framework (not available): runs a chosen command; written for this project's callers.
package com.rentatix.gaia.foundation.component.menumanager;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;

import java.awt.Window;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Builds a command for a context and runs it; a failure (other than a cancelled operation) is
 * shown to the user over the context's Window.
 */
final class CommandRunner
{
	private static final Logger LOGGER = Logger.getLogger(CommandRunner.class);

	private CommandRunner()
	{
	}

	static Status run(CommandBuilder builder, ContextI context)
	{
		Status status;
		try
		{
			CommandI command = builder.buildCommand(context);
			if (command == null)
			{
				LOGGER.warn("No command built by '" + builder + "'");
				return Status.fromError("Command '" + builder + "' could not be built");
			}
			status = command.execute();
		}
		catch (RuntimeException e)
		{
			LOGGER.error("Command '" + builder + "' failed", e);
			status = Status.fromException(e);
		}
		if (status != null && status.hasFailed() && status.getErrorType() != Status.INTERRUPTED_OPERATION)
		{
			String msg = status.getShortMsg();
			LOGGER.warn("Command '" + builder + "' failed: " + msg);
			Window parent = context == null ? null : context.getInput(Window.class);
			JOptionPane.showMessageDialog(parent, msg == null ? "The command failed." : msg,
					builder.getLabel() == null ? "Error" : builder.getLabel(), JOptionPane.ERROR_MESSAGE);
		}
		return status;
	}
}
