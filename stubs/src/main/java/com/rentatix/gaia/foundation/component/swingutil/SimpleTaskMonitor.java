// Stand-in for the maker's framework class SimpleTaskMonitor (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.swingutil;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Runs a task off the event thread and shows its progress (from its ProgressTracker) in a small
 * window over the parent: the message, a progress bar, and a Cancel button asking the task to
 * stop. The window appears only when the task lasts more than a moment, and goes when the task
 * ends. A failure (an exception, or setFailure on the tracker) is reported in an error dialog.
 */
public class SimpleTaskMonitor
{
	private static final Logger LOGGER = Logger.getLogger(SimpleTaskMonitor.class);
	/** The window shows once the task has run this long (milliseconds). */
	private static final int SHOW_DELAY = 400;

	private final Component parent_;
	private final String title_;
	private final ProgressTracker tracker_;

	// used on the event thread only
	private JDialog dialog_;
	private JLabel messageLabel_;
	private JProgressBar progressBar_;
	private JButton cancelButton_;
	private Timer showTimer_;
	private boolean finished_;
	private final Observer statusObserver_ = new Observer()
	{
		public void update(Observable o, Object arg)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					refresh();
				}
			});
		}
	};

	/**
	 * @param parent a component of the window the monitor is shown over (may be null)
	 * @param title the title of the monitor window, and of the error report
	 * @param tracker the progress the task reports
	 */
	public SimpleTaskMonitor(Component parent, String title, ProgressTracker tracker)
	{
		parent_ = parent;
		title_ = title;
		tracker_ = tracker;
	}

	/**
	 * Starts the task's doBackgroundWork on a new thread (named after the task) and returns; its
	 * doUIWork then runs on the event thread, unless the work threw, failed or was cancelled.
	 */
	public void startBackgroundTask(final BackgroundTaskI task)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				runMonitored(new Runnable()
				{
					public void run()
					{
						task.doBackgroundWork();
					}
				}, task);
			}
		}, task.getName() == null ? title_ : task.getName());
		thread.start();
	}

	/**
	 * A Runnable running the task under this monitor; the caller runs it on a thread of its own.
	 */
	public Runnable wrapTask(final Runnable task)
	{
		return new Runnable()
		{
			public void run()
			{
				runMonitored(task, null);
			}
		};
	}

	private void runMonitored(Runnable work, final BackgroundTaskI uiTask)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				start();
			}
		});
		Throwable error = null;
		try
		{
			work.run();
		}
		catch (Throwable t)
		{
			error = t;
			LOGGER.error("Task '" + title_ + "' failed", t);
			tracker_.setFailure(t.getMessage() != null ? t.getMessage() : t.getClass().getName());
		}
		final Throwable failure = error;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				finish();
				Status status = tracker_.getStatus();
				if (failure != null)
				{
					JOptionPane.showMessageDialog(parent_, ComponentBuilder.buildMessageBox(title_ + " failed", failure), title_,
							JOptionPane.ERROR_MESSAGE);
				}
				else if (status.hasFailed())
				{
					JOptionPane.showMessageDialog(parent_, ComponentBuilder.buildMessageBox(title_ + " failed", status.getShortMsg()),
							title_, JOptionPane.ERROR_MESSAGE);
				}
				else if (uiTask != null && !tracker_.isCanceled())
				{
					uiTask.doUIWork();
				}
			}
		});
	}

	/**
	 * On the event thread, when the task starts: the window is shown after the delay.
	 */
	private void start()
	{
		if (finished_)
		{
			return;
		}
		tracker_.getStatus().addObserver(statusObserver_);
		showTimer_ = new Timer(SHOW_DELAY, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (!finished_)
				{
					showDialog();
				}
			}
		});
		showTimer_.setRepeats(false);
		showTimer_.start();
	}

	private void showDialog()
	{
		Window owner = parent_ == null ? null : (parent_ instanceof Window ? (Window) parent_ : SwingUtilities.getWindowAncestor(parent_));
		dialog_ = new JDialog(owner, title_);
		dialog_.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog_.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});
		messageLabel_ = new JLabel(" ");
		progressBar_ = new JProgressBar(0, 100);
		progressBar_.setStringPainted(true);
		progressBar_.setPreferredSize(new Dimension(320, progressBar_.getPreferredSize().height));
		cancelButton_ = new JButton("Cancel");
		cancelButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		JPanel content = new JPanel(new BorderLayout(0, 6));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(messageLabel_, BorderLayout.NORTH);
		content.add(progressBar_, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.add(cancelButton_);
		content.add(buttons, BorderLayout.SOUTH);
		dialog_.setContentPane(content);
		refresh();
		dialog_.pack();
		dialog_.setLocationRelativeTo(parent_);
		dialog_.setVisible(true);
	}

	private void cancel()
	{
		tracker_.cancel();
		if (cancelButton_ != null)
		{
			cancelButton_.setEnabled(false);
			messageLabel_.setText("Cancelling...");
		}
	}

	private void refresh()
	{
		if (dialog_ == null || finished_)
		{
			return;
		}
		Status status = tracker_.getStatus();
		if (!tracker_.isCanceled())
		{
			String message = status.getShortMsg();
			messageLabel_.setText(message == null || message.length() == 0 ? " " : message);
		}
		progressBar_.setValue(status.getProgress());
	}

	/**
	 * On the event thread, when the task ended.
	 */
	private void finish()
	{
		finished_ = true;
		tracker_.getStatus().deleteObserver(statusObserver_);
		if (showTimer_ != null)
		{
			showTimer_.stop();
		}
		if (dialog_ != null)
		{
			dialog_.dispose();
			dialog_ = null;
		}
	}
}
