// Stand-in for the maker's framework class PathEditors (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property.editors.swing;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * Editors of a path (a String): the text of the path, and a browse button opening a file chooser.
 * The button shows the icon images/dialog.png found next to this class, "..." when there is none.
 */
public final class PathEditors
{
	private PathEditors()
	{
	}

	/**
	 * Path editor choosing files or directories, as its selection mode says.
	 */
	private static class PathEditor extends StringEditor
	{
		private final JButton browseButton_;
		private final int selectionMode_;

		PathEditor(int selectionMode)
		{
			selectionMode_ = selectionMode;
			URL iconUrl = PathEditors.class.getResource("images/dialog.png");
			browseButton_ = iconUrl != null ? new JButton(new ImageIcon(iconUrl)) : new JButton("...");
			browseButton_.setMargin(new Insets(0, 2, 0, 2));
			browseButton_.setToolTipText(selectionMode == JFileChooser.DIRECTORIES_ONLY ? "Choose a directory" : "Choose a file");
			browseButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					browse();
				}
			});
		}

		/**
		 * Opens the chooser at the current path (its parent for a file, the working directory
		 * when empty); a chosen path is set and validated.
		 */
		private void browse()
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(selectionMode_);
			String current = getTextField().getText().trim();
			if (current.length() > 0)
			{
				File file = new File(current);
				if (file.isDirectory())
				{
					chooser.setCurrentDirectory(file);
				}
				else
				{
					chooser.setCurrentDirectory(file.getParentFile());
					chooser.setSelectedFile(file);
				}
			}
			if (chooser.showDialog(browseButton_, "Ok") == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
			{
				String path = chooser.getSelectedFile().getAbsolutePath();
				if (selectionMode_ == JFileChooser.DIRECTORIES_ONLY && !path.endsWith(File.separator))
				{
					path = path + File.separator;
				}
				setValue(path);
				notifyObserver(1);
			}
		}

		@Override
		public Component[] getCustomComponents()
		{
			return new Component[] { browseButton_ };
		}

		@Override
		public void allowEdition(boolean allowEdition)
		{
			super.allowEdition(allowEdition);
			browseButton_.setEnabled(allowEdition);
		}
	}

	/**
	 * Edits the path of a file.
	 */
	public static class FileEditor extends PathEditor
	{
		public FileEditor()
		{
			super(JFileChooser.FILES_ONLY);
		}
	}

	/**
	 * Edits the path of a directory; a chosen directory ends with the separator.
	 */
	public static class DirectoryEditor extends PathEditor
	{
		public DirectoryEditor()
		{
			super(JFileChooser.DIRECTORIES_ONLY);
		}
	}
}
