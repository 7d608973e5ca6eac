// Stand-in for the maker's framework interface CommandI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.command;

import com.rentatix.gaia.foundation.common.Status;

/**
 * A built command, ready to run.
 */
public interface CommandI
{
	/**
	 * Runs the command.
	 */
	Status execute();

	/**
	 * Whether undo() can take the command back.
	 */
	boolean isUndoable();

	/**
	 * Takes back what execute() did.
	 */
	Status undo();
}
