package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.google.common.base.Optional;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * A wrapper for commands that open files. As these commands can potentially open non-existing files, we wrap them to
 * advise the user of such cases and offer to create empty files. The program does not verify permission to write in
 * the repository before this operation.
 */
public class SafeOpenFileCommandBuilder extends CommandBuilder {
	private static final Logger LOG = Logger.getLogger(SafeOpenFileCommandBuilder.class);
	private CommandBuilder delegate;

	/**
	 * Wraps a command builder for commands that opens files. Should only be used for commands that will open nodes of
	 * elements having a single file associated.
	 * 
	 * @param delegate
	 *            the builder for the command that opens a file.
	 */
	public SafeOpenFileCommandBuilder(CommandBuilder delegate) {
		// Copies the delegate's class, description, image and label, so menus show the wrapper the
		// same way they would show the delegate.
		this.delegate = delegate;
		setCommandClass(delegate.getCommandClass());
		setDescription(delegate.getDescription());
		setImage(delegate.getImage());
		setLabel(delegate.getLabel());
	}

	@Override
	public boolean isApplicableTo(ContextI context) {
		return delegate.isApplicableTo(context);
	}

	@Override
	public CommandI buildCommand(ContextI context) {
		// The delegate's command is built only at execute time, after the file check and any file
		// creation.
		return new SafeOpenFileCommandWrapper(delegate, context);
	}

	@Override
	public KeyStroke getKeyStroke() {
		return delegate.getKeyStroke();
	}

	/**
	 * The implementation that actually does the built-in and wrapped task of checking whether the file exists and
	 * delegating its open to the wrapped command.
	 */
	private static class SafeOpenFileCommandWrapper implements CommandI {
		private CommandBuilder delegate;
		private ContextI context;

		/**
		 * @param delegate
		 *            the builder of the command that will be executed if the file is found to be OK
		 * @param context
		 *            any eventual necessary context for command construction
		 */
		SafeOpenFileCommandWrapper(CommandBuilder delegate, ContextI context) {
			this.delegate = delegate;
			this.context = context;
		}

		@Override
		public Status execute() {
			Optional<String> path = FlowSelectionUtil.getPathOfSelectedNode(context);
			if (!path.isPresent()) {
				return Status.fromError("This element does not appear to have an associated file");
			}

			File file = new File(path.get());
			// isFile is also false for a directory, so a path naming a directory brings up the
			// dialog too.
			if (!file.isFile()) {
				try {
					boolean shouldContinue = warnAboutAbsentFileAndOfferToCreateIt(file);
					if (!shouldContinue) {
						return Status.fromSuccess();
					}
				} catch (IOException e) {
					LOG.error("Failed to create new file: " + file.getAbsolutePath(), e);
					return Status.fromError("Failed to create new file: " + file.getAbsolutePath()).withException(e);
				}
			}

			// open the file through the wrapped command
			return delegate.buildCommand(context).execute();
		}

		/**
		 * Warns the user that a file is absent and offers to create a corresponding empty file.
		 * 
		 * @param file
		 *            the absent file
		 * @return <code>true</code> only if the caller should open the file
		 * @throws IOException
		 *             in case of problem creating an empty file when the user chose to do so
		 */
		private boolean warnAboutAbsentFileAndOfferToCreateIt(File file) throws IOException {
			// A null window is allowed; JOptionPane then uses its default frame.
			Window w = context.getInput(Window.class);

			JComponent message = ComponentBuilder
					.buildMessageBox("File is missing, do you want to create a new blank file here?", "Missing file: "
							+ file.getAbsolutePath());
			// With custom options, the result is the index of the chosen button: 0 is create, 1 is
			// just open, 2 is cancel. These match YES_OPTION, NO_OPTION and CANCEL_OPTION. Closing
			// the dialog gives CLOSED_OPTION (-1), which falls through and opens like "Just open
			// the application".
			int option = JOptionPane.showOptionDialog(w, message, "Warning: file does not exist", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null, new String[] { "Create blank file and open it",
							"Just open the application", "Cancel" }, "Cancel");

			if (option == JOptionPane.YES_OPTION) {
				// If the file has appeared in the meantime, createNewFile returns false and the
				// open still goes ahead. An IOException, for example from a missing parent
				// directory, reaches execute as an error Status.
				file.createNewFile();
			} else if (option == JOptionPane.CANCEL_OPTION) {
				return false;
			}
			return true;
		}

		@Override
		public boolean isUndoable() {
			return false;
		}

		@Override
		public Status undo() {
			return Status.fromError("This action cannot be undone");
		}
	}
}
