// Stand-in for the maker's framework class MultiDelegatesCommand (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.command;

import com.rentatix.gaia.foundation.common.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs several commands one after the other.
 */
public class MultiDelegatesCommand implements CommandI
{
	private final List<CommandI> delegates_;

	public MultiDelegatesCommand(List<CommandI> delegates)
	{
		delegates_ = new ArrayList<CommandI>();
		for (CommandI delegate : delegates)
		{
			if (delegate != null)
			{
				delegates_.add(delegate);
			}
		}
	}

	/**
	 * Runs every delegate, even after a failure; the result is the first failure, else success.
	 */
	public Status execute()
	{
		Status result = Status.fromSuccess();
		for (CommandI delegate : delegates_)
		{
			Status st = delegate.execute();
			if (st != null && st.hasFailed() && result.isOK())
			{
				result = st;
			}
		}
		return result;
	}

	public boolean isUndoable()
	{
		for (CommandI delegate : delegates_)
		{
			if (!delegate.isUndoable())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Undoes the delegates in reverse order, stopping at the first failure.
	 */
	public Status undo()
	{
		if (!isUndoable())
		{
			return Status.fromError("Not every command can be undone");
		}
		for (int i = delegates_.size() - 1; i >= 0; i--)
		{
			Status st = delegates_.get(i).undo();
			if (st != null && st.hasFailed())
			{
				return st;
			}
		}
		return Status.fromSuccess();
	}
}
