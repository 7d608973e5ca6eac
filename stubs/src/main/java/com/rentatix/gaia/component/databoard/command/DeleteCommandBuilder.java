// Stand-in for the maker's framework class DeleteCommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Deletes the selected files (directories with all they hold), once the user confirms.
 */
public class DeleteCommandBuilder extends FileCommandBuilder
{
	private static final Logger LOGGER = Logger.getLogger(DeleteCommandBuilder.class);

	public DeleteCommandBuilder()
	{
		super("Delete", "Deletes the selected files", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	}

	@Override
	boolean appliesTo(List<File> files, ContextI context)
	{
		return !files.isEmpty();
	}

	@Override
	Status run(List<File> files, ContextI context)
	{
		String what = files.size() == 1 ? "'" + files.get(0).getName() + "'" : files.size() + " files";
		int answer = JOptionPane.showConfirmDialog(getWindow(context), "Delete " + what + "?", "Delete",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (answer != JOptionPane.YES_OPTION)
		{
			return Status.fromErrorType("Deletion cancelled", Status.INTERRUPTED_OPERATION);
		}
		try
		{
			for (File file : files)
			{
				delete(file);
			}
			return Status.fromSuccess();
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot delete " + files, e);
			return Status.fromException(e);
		}
		finally
		{
			contentChanged(context);
		}
	}
}
