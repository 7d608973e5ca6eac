// Stand-in for the maker's framework class DiffCommandBuilder (not available): written from its callers in this project.
package com.rentatix.gaia.component.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.model.SelectionI;

import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * "Diff": shows the line differences between the two selected files.
 */
public class DiffCommandBuilder extends CommandBuilder
{
	private static final Logger LOGGER = Logger.getLogger(DiffCommandBuilder.class);

	/** Beyond this many line pairs the files are not compared. */
	private static final long MAX_CELLS = 25000000L;

	/** Looked in for the selection when the context given to a call has none. */
	private final ContextI context_;

	public DiffCommandBuilder(ContextI context)
	{
		context_ = context;
		setLabel("Diff");
		setDescription("Shows the differences between the two selected files.");
	}

	public boolean isApplicableTo(ContextI context)
	{
		List<File> files = getSelectedFiles(context);
		return files.size() == 2 && files.get(0).isFile() && files.get(1).isFile();
	}

	public CommandI buildCommand(final ContextI context)
	{
		final List<File> files = getSelectedFiles(context);
		if (files.size() != 2)
		{
			return null;
		}
		return new CommandI()
		{
			public Status execute()
			{
				List<String> lines1;
				List<String> lines2;
				try
				{
					lines1 = readLines(files.get(0));
					lines2 = readLines(files.get(1));
				}
				catch (IOException e)
				{
					LOGGER.error("Cannot read the files to compare", e);
					return Status.fromErrorType("Cannot read the files to compare: " + e.getMessage(), Status.IO_ERROR);
				}
				if ((long) lines1.size() * lines2.size() > MAX_CELLS)
				{
					return Status.fromError("The files are too large to be compared here.");
				}
				show(context, files, diff(lines1, lines2));
				return Status.fromSuccess();
			}

			public boolean isUndoable()
			{
				return false;
			}

			public Status undo()
			{
				return Status.fromError("Nothing to undo");
			}
		};
	}

	private List<File> getSelectedFiles(ContextI context)
	{
		List<File> files = new ArrayList<File>();
		SelectionI<?> selection = context == null ? null : context.getInput(SelectionI.class);
		if (selection == null && context_ != null)
		{
			selection = context_.getInput(SelectionI.class);
		}
		if (selection == null)
		{
			return files;
		}
		List<?> selected = selection.getMultipleSelection();
		if (selected == null)
		{
			return files;
		}
		for (Object o : selected)
		{
			if (o instanceof URI && "file".equals(((URI) o).getScheme()))
			{
				files.add(new File((URI) o));
			}
			else if (o instanceof File)
			{
				files.add((File) o);
			}
		}
		return files;
	}

	private static List<String> readLines(File file) throws IOException
	{
		return Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * The lines of both files in order, by their longest common subsequence: common lines start
	 * with two spaces, lines only in the first file with "- ", lines only in the second with "+ ".
	 */
	static List<String> diff(List<String> a, List<String> b)
	{
		int n = a.size();
		int m = b.size();
		int[][] lcs = new int[n + 1][m + 1];
		for (int i = n - 1; i >= 0; i--)
		{
			for (int j = m - 1; j >= 0; j--)
			{
				lcs[i][j] = a.get(i).equals(b.get(j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
			}
		}
		List<String> out = new ArrayList<String>();
		int i = 0;
		int j = 0;
		while (i < n && j < m)
		{
			if (a.get(i).equals(b.get(j)))
			{
				out.add("  " + a.get(i));
				i++;
				j++;
			}
			else if (lcs[i + 1][j] >= lcs[i][j + 1])
			{
				out.add("- " + a.get(i++));
			}
			else
			{
				out.add("+ " + b.get(j++));
			}
		}
		while (i < n)
		{
			out.add("- " + a.get(i++));
		}
		while (j < m)
		{
			out.add("+ " + b.get(j++));
		}
		return out;
	}

	private static void show(ContextI context, List<File> files, List<String> lines)
	{
		StringBuilder text = new StringBuilder();
		text.append("--- ").append(files.get(0).getPath()).append('\n');
		text.append("+++ ").append(files.get(1).getPath()).append('\n');
		boolean same = true;
		for (String line : lines)
		{
			text.append(line).append('\n');
			same &= line.startsWith("  ");
		}
		if (same)
		{
			text.append("(no difference)\n");
		}
		JTextArea area = new JTextArea(text.toString());
		area.setEditable(false);
		area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		area.setCaretPosition(0);
		Window owner = context == null ? null : context.getInput(Window.class);
		JDialog dialog = new JDialog(owner, "Diff: " + files.get(0).getName() + " / " + files.get(1).getName());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(new JScrollPane(area));
		dialog.setSize(800, 600);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
