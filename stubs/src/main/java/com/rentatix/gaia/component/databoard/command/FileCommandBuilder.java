// Part of the stand-in for the maker's data board commands (not available): the file actions of a data board, written for this project's callers.
package com.rentatix.gaia.component.databoard.command;

import com.rentatix.gaia.component.databoard.implementations.DBDataSource;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceI;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.model.SelectionI;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * A command on the files selected in a data board (the {@link SelectionI} of "file" URIs of the
 * context), with its key stroke. After a change the data source of the context is told, so that
 * the boards showing it refresh.
 */
abstract class FileCommandBuilder extends CommandBuilder
{
	private final KeyStroke keyStroke_;

	FileCommandBuilder(String label, String description, KeyStroke keyStroke)
	{
		keyStroke_ = keyStroke;
		setLabel(label);
		setDescription(description);
	}

	/** Whether the command can run on these selected files (maybe none) in the context. */
	abstract boolean appliesTo(List<File> files, ContextI context);

	/** Runs the command on the selected files. */
	abstract Status run(List<File> files, ContextI context);

	@Override
	public boolean isApplicableTo(ContextI context)
	{
		return appliesTo(getSelectedFiles(context), context);
	}

	@Override
	public CommandI buildCommand(final ContextI context)
	{
		final List<File> files = getSelectedFiles(context);
		if (!appliesTo(files, context))
		{
			return null;
		}
		return new CommandI()
		{
			@Override
			public Status execute()
			{
				return run(files, context);
			}

			@Override
			public boolean isUndoable()
			{
				return false;
			}

			@Override
			public Status undo()
			{
				return Status.fromError(getLabel() + " cannot be undone");
			}
		};
	}

	@Override
	public KeyStroke getKeyStroke()
	{
		return keyStroke_;
	}

	/**
	 * The selected files; empty when nothing is selected or when a selected URI is no file.
	 */
	@SuppressWarnings("unchecked")
	static List<File> getSelectedFiles(ContextI context)
	{
		SelectionI<URI> selection = context.getInput(SelectionI.class);
		List<URI> uris = selection == null ? null : selection.getMultipleSelection();
		if (uris == null || uris.isEmpty())
		{
			return Collections.emptyList();
		}
		List<File> files = new ArrayList<File>(uris.size());
		for (URI uri : uris)
		{
			if (!"file".equalsIgnoreCase(uri.getScheme()))
			{
				return Collections.emptyList();
			}
			files.add(new File(uri.getPath()));
		}
		return files;
	}

	/**
	 * The directory of the data source of the context (the location of its database), or null
	 * when it is no existing directory.
	 */
	static File getSourceDirectory(ContextI context)
	{
		DataSourceI source = context.getInput(DataSourceI.class);
		if (!(source instanceof DBDataSource) || ((DBDataSource) source).getDataBase() == null)
		{
			return null;
		}
		String location = ((DBDataSource) source).getDataBase().getLocation();
		File dir = location == null ? null : new File(location);
		return dir != null && dir.isDirectory() ? dir : null;
	}

	/** Tells the database of the data source of the context that its content changed. */
	static void contentChanged(ContextI context)
	{
		DataSourceI source = context.getInput(DataSourceI.class);
		if (source instanceof DBDataSource && ((DBDataSource) source).getDataBase() != null)
		{
			((DBDataSource) source).getDataBase().notifyContentHasChanged();
		}
	}

	static Window getWindow(ContextI context)
	{
		return context.getInput(Window.class);
	}

	/**
	 * A file of the directory named after the name: the name itself when free, else
	 * "base_copy.ext", "base_copy2.ext"...
	 */
	static File freeFile(File dir, String name)
	{
		File target = new File(dir, name);
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; target.exists(); i++)
		{
			target = new File(dir, base + "_copy" + (i == 1 ? "" : String.valueOf(i)) + ext);
		}
		return target;
	}

	/** Copies the file, or the directory with all it holds. */
	static void copy(File from, File to) throws IOException
	{
		final Path source = from.toPath();
		final Path target = to.toPath();
		if (!from.isDirectory())
		{
			Files.copy(source, target, StandardCopyOption.COPY_ATTRIBUTES);
			return;
		}
		Files.walkFileTree(source, new SimpleFileVisitor<Path>()
		{
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
			{
				Files.createDirectories(target.resolve(source.relativize(dir)));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
			{
				Files.copy(file, target.resolve(source.relativize(file)), StandardCopyOption.COPY_ATTRIBUTES);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	/** Deletes the file, or the directory with all it holds. */
	static void delete(File file) throws IOException
	{
		if (!file.isDirectory() || Files.isSymbolicLink(file.toPath()))
		{
			Files.delete(file.toPath());
			return;
		}
		Files.walkFileTree(file.toPath(), new SimpleFileVisitor<Path>()
		{
			@Override
			public FileVisitResult visitFile(Path f, BasicFileAttributes attrs) throws IOException
			{
				Files.delete(f);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException
			{
				if (e != null)
				{
					throw e;
				}
				Files.delete(dir);
				return FileVisitResult.CONTINUE;
			}
		});
	}
}
