// Stand-in for the maker's framework class RenameCommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Renames the one selected file, in its directory, to the name the user gives.
 */
public class RenameCommandBuilder extends FileCommandBuilder
{
	public RenameCommandBuilder()
	{
		super("Rename", "Renames the selected file", KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
	}

	@Override
	boolean appliesTo(List<File> files, ContextI context)
	{
		return files.size() == 1;
	}

	@Override
	Status run(List<File> files, ContextI context)
	{
		File file = files.get(0);
		String name = (String) JOptionPane.showInputDialog(getWindow(context), "New name of '" + file.getName() + "'",
				"Rename", JOptionPane.PLAIN_MESSAGE, null, null, file.getName());
		if (name == null || name.trim().isEmpty() || name.trim().equals(file.getName()))
		{
			return Status.fromErrorType("Renaming cancelled", Status.INTERRUPTED_OPERATION);
		}
		name = name.trim();
		if (name.contains(File.separator))
		{
			return Status.fromError("A name cannot hold '" + File.separator + "': " + name);
		}
		File target = new File(file.getAbsoluteFile().getParentFile(), name);
		if (target.exists())
		{
			return Status.fromError("'" + target.getAbsolutePath() + "' already exists");
		}
		if (!file.renameTo(target))
		{
			return Status.fromError("Cannot rename '" + file.getAbsolutePath() + "' to '" + name + "'");
		}
		contentChanged(context);
		return Status.fromSuccess();
	}
}
