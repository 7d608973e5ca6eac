// Stand-in for the maker's framework class CopyCommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Copies the selected files to the clipboard (as a file list, and their paths as text), for
 * {@link PasteCommandBuilder}.
 */
public class CopyCommandBuilder extends FileCommandBuilder
{
	public CopyCommandBuilder()
	{
		super("Copy", "Copies the selected files to the clipboard", KeyStroke.getKeyStroke(KeyEvent.VK_C,
				InputEvent.CTRL_DOWN_MASK));
	}

	@Override
	boolean appliesTo(List<File> files, ContextI context)
	{
		return !files.isEmpty();
	}

	@Override
	Status run(final List<File> files, ContextI context)
	{
		Transferable transferable = new Transferable()
		{
			@Override
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] { DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return DataFlavor.javaFileListFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
			{
				if (DataFlavor.javaFileListFlavor.equals(flavor))
				{
					return new ArrayList<File>(files);
				}
				if (DataFlavor.stringFlavor.equals(flavor))
				{
					StringBuilder text = new StringBuilder();
					for (File f : files)
					{
						text.append(text.length() == 0 ? "" : "\n").append(f.getAbsolutePath());
					}
					return text.toString();
				}
				throw new UnsupportedFlavorException(flavor);
			}
		};
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
		return Status.fromSuccess();
	}
}
