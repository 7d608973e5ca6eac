// Stand-in for the maker's framework class SimpleCommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.command;

import com.rentatix.gaia.foundation.common.Status;

/**
 * A command builder whose command runs executeCommand on the context it was built for, and cannot
 * be undone. Applicable everywhere unless the subclass says otherwise.
 */
public abstract class SimpleCommandBuilder extends CommandBuilder
{
	/**
	 * Does the work of the command.
	 */
	public abstract Status executeCommand(ContextI context);

	public boolean isApplicableTo(ContextI context)
	{
		return true;
	}

	public CommandI buildCommand(final ContextI context)
	{
		return new CommandI()
		{
			public Status execute()
			{
				return executeCommand(context);
			}

			public boolean isUndoable()
			{
				return false;
			}

			public Status undo()
			{
				return Status.fromError("'" + getLabel() + "' cannot be undone");
			}
		};
	}
}
