// Stand-in for the maker's framework class DuplicateCommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Copies each selected file next to itself, as "name_copy.ext" (or the next free "_copyN" name).
 */
public class DuplicateCommandBuilder extends FileCommandBuilder
{
	private static final Logger LOGGER = Logger.getLogger(DuplicateCommandBuilder.class);

	public DuplicateCommandBuilder()
	{
		super("Duplicate", "Copies the selected files next to themselves", KeyStroke.getKeyStroke(KeyEvent.VK_D,
				InputEvent.CTRL_DOWN_MASK));
	}

	@Override
	boolean appliesTo(List<File> files, ContextI context)
	{
		return !files.isEmpty();
	}

	@Override
	Status run(List<File> files, ContextI context)
	{
		try
		{
			for (File file : files)
			{
				copy(file, freeFile(file.getAbsoluteFile().getParentFile(), file.getName()));
			}
			return Status.fromSuccess();
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot duplicate " + files, e);
			return Status.fromException(e);
		}
		finally
		{
			contentChanged(context);
		}
	}
}
