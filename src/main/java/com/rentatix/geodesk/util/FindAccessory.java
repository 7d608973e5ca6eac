/*
 * Adds a search panel to a file chooser. The typed name becomes a wildcard regex, and a
 * SwingWorker walks the directory tree on a background thread, publishing matching files into the
 * list on the event thread. Each search stores its filter in current_. The walk, the published
 * results and the final count all check that this filter is still current, so starting a new
 * search abandons the older one.
 */
package com.rentatix.geodesk.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * File chooser accessory that finds files by name ("*" and "?" wildcards) below a directory, the
 * chooser's current one unless a root is given. A double-click on a found file selects it in the
 * chooser.
 */
public class FindAccessory extends JPanel implements FindProgressCallback, FindFilterFactory
{
	private static final long serialVersionUID = 1L;

	private final JFileChooser chooser_;

	private final File root_;

	private final JTextField name_ = new JTextField(12);

	private final DefaultListModel<File> found_ = new DefaultListModel<File>();

	private final JLabel progress_ = new JLabel(" ");

	/** The filter of the latest search; an earlier search stops once it is replaced. */
	private volatile FindFilter current_;

	public FindAccessory(JFileChooser chooser)
	{
		this(chooser, null);
	}

	/**
	 * root may be null; each search then starts from the chooser's current directory at the moment
	 * the search starts.
	 */
	public FindAccessory(JFileChooser chooser, File root)
	{
		super(new BorderLayout());
		chooser_ = chooser;
		root_ = root;

		JPanel top = new JPanel(new BorderLayout());
		top.add(new JLabel("Find: "), BorderLayout.WEST);
		top.add(name_, BorderLayout.CENTER);
		JButton find = new JButton("Find");
		top.add(find, BorderLayout.EAST);
		final JList<File> list = new JList<File>(found_);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(progress_, BorderLayout.SOUTH);

		ActionListener search = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				search();
			}
		};
		find.addActionListener(search);
		name_.addActionListener(search);
		list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				File f = list.getSelectedValue();
				// Only a double-click on an entry acts; the chooser then moves to the file's
				// directory and selects it.
				if (e.getClickCount() == 2 && f != null)
				{
					chooser_.setCurrentDirectory(f.getParentFile());
					chooser_.setSelectedFile(f);
				}
			}
		});
	}

	/**
	 * A filter accepting the files whose name matches the text typed, with "*" and "?" as
	 * wildcards.
	 */
	public FindFilter createFindFilter()
	{
		// Quoting makes the text literal; each "?" and "*" then closes the quote, inserts "." or
		// ".*" and reopens it, so "a*.txt" becomes \Qa\E.*\Q.txt\E, which matches the whole names
		// "a.txt" or "ab.txt" but not "a.txt.bak".
		final Pattern pattern = Pattern.compile(Pattern.quote(name_.getText().trim()).replace("?", "\\E.\\Q")
				.replace("*", "\\E.*\\Q"));
		return new FindFilter()
		{
			public boolean accept(File file, FindProgressCallback callback)
			{
				return pattern.matcher(file.getName()).matches();
			}
		};
	}

	public boolean reportProgress(FindFilter filter, File file, long searchCount, long objectNum)
	{
		// Answers whether the walk may go on: false once a newer search has replaced current_,
		// which makes walk unwind at the next entry.
		return filter == current_;
	}

	private void search()
	{
		found_.clear();
		final FindFilter filter = createFindFilter();
		final File start = root_ != null ? root_ : chooser_.getCurrentDirectory();
		current_ = filter;
		progress_.setText("Searching...");
		new SwingWorker<Long, File>()
		{
			private long count_ = 0;

			@Override
			protected Long doInBackground()
			{
				walk(start);
				return count_;
			}

			private boolean walk(File dir)
			{
				File[] files = dir.listFiles();
				// listFiles gives null for a directory it cannot read; that directory is skipped
				// and the walk goes on.
				if (files == null)
					return true;
				for (File f : files)
				{
					// Counts every entry seen, directories included; only the worker thread
					// touches it.
					count_++;
					if (!reportProgress(filter, f, count_, files.length))
						return false;
					if (f.isDirectory())
					{
						if (!walk(f))
							return false;
					}
					else if (filter.accept(f, FindAccessory.this))
						publish(f);
				}
				return true;
			}

			@Override
			protected void process(List<File> files)
			{
				// Results of a replaced search that were still queued are dropped here.
				if (filter == current_)
					for (File f : files)
						found_.addElement(f);
			}

			@Override
			protected void done()
			{
				if (filter == current_)
					progress_.setText(found_.size() + " found");
			}
		}.execute();
	}
}
