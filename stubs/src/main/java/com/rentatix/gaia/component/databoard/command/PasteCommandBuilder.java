// Stand-in for the maker's framework class PasteCommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Copies the files of the clipboard (put there by {@link CopyCommandBuilder} or any file manager)
 * into the directory of the data source; a file whose name is taken gets a "_copy" name.
 */
public class PasteCommandBuilder extends FileCommandBuilder
{
	private static final Logger LOGGER = Logger.getLogger(PasteCommandBuilder.class);

	public PasteCommandBuilder()
	{
		super("Paste", "Copies the files of the clipboard into this directory", KeyStroke.getKeyStroke(KeyEvent.VK_V,
				InputEvent.CTRL_DOWN_MASK));
	}

	@Override
	boolean appliesTo(List<File> files, ContextI context)
	{
		if (getSourceDirectory(context) == null)
		{
			return false;
		}
		try
		{
			return Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.javaFileListFlavor);
		}
		catch (IllegalStateException e)
		{
			return false;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	Status run(List<File> files, ContextI context)
	{
		File dir = getSourceDirectory(context);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		List<File> pasted;
		try
		{
			pasted = (List<File>) clipboard.getData(DataFlavor.javaFileListFlavor);
		}
		catch (Exception e)
		{
			LOGGER.error("Cannot read the files of the clipboard", e);
			return Status.fromException(e);
		}
		try
		{
			for (File from : pasted)
			{
				copy(from, freeFile(dir, from.getName()));
			}
			return Status.fromSuccess();
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot paste into " + dir, e);
			return Status.fromException(e);
		}
		finally
		{
			contentChanged(context);
		}
	}
}
