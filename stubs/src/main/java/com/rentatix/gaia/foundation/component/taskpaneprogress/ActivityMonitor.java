// Stand-in for the maker's framework class ActivityMonitor (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.taskpaneprogress;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.lang.mutable.MutableBoolean;
import org.apache.log4j.Logger;

/**
 * A window following an activity on a list of items, run on a thread of its own (runProcess):
 * the items with their state (waiting, running, done, error), a progress bar, and a Stop button
 * setting the stop flag the activity checks (getStopBoolean). The activity reports with
 * updateProgress and updateDone, from any thread.
 * 
 * @param <T> the class of the items
 */
public class ActivityMonitor<T>
{
	private static final Logger LOGGER = Logger.getLogger(ActivityMonitor.class);

	/**
	 * The state of an item.
	 */
	public enum StatusValue
	{
		WaitingStatus, RunningStatus, DoneStatus, ErrorStatus
	}

	private final List<T> items_;
	private final List<StatusValue> states_;
	private final String runningPrefix_;
	private final MutableBoolean stop_ = new MutableBoolean(false);
	private final JDialog dialog_;
	private final JLabel headerLabel_;
	private final JList<Integer> list_;
	private final JProgressBar progressBar_ = new JProgressBar(0, 100);
	private final JButton stopButton_ = new JButton("Stop");
	private UpdateActivityProgressI<T> updateAction_;
	private boolean done_;

	/**
	 * @param parent a component of the window the monitor belongs to (may be null)
	 * @param title the title of the window
	 * @param header the text above the items
	 * @param icon shown beside the header while the activity runs (may be null)
	 * @param runningPrefix put before the label of the running item (e.g. "Running ")
	 * @param items the items of the activity, in order
	 */
	public ActivityMonitor(Container parent, String title, String header, Icon icon, String runningPrefix, List<T> items)
	{
		items_ = new ArrayList<T>(items);
		states_ = new ArrayList<StatusValue>();
		Integer[] indices = new Integer[items_.size()];
		for (int i = 0; i < items_.size(); i++)
		{
			states_.add(StatusValue.WaitingStatus);
			indices[i] = Integer.valueOf(i);
		}
		runningPrefix_ = runningPrefix == null ? "" : runningPrefix;
		Window owner = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		dialog_ = new JDialog(owner, title);
		dialog_.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog_.addWindowListener(new java.awt.event.WindowAdapter()
		{
			@Override
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				stopOrClose();
			}
		});
		headerLabel_ = new JLabel(header, icon, JLabel.LEFT);
		headerLabel_.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		list_ = new JList<Integer>(indices);
		list_.setCellRenderer(new Renderer());
		JScrollPane scroll = new JScrollPane(list_);
		scroll.setPreferredSize(new Dimension(380, Math.min(300, 24 + 20 * Math.max(1, items_.size()))));
		progressBar_.setStringPainted(true);
		stopButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stopOrClose();
			}
		});
		JPanel south = new JPanel(new BorderLayout(6, 0));
		south.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		south.add(progressBar_, BorderLayout.CENTER);
		south.add(stopButton_, BorderLayout.EAST);
		JPanel content = new JPanel(new BorderLayout());
		content.add(headerLabel_, BorderLayout.NORTH);
		content.add(scroll, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		dialog_.setContentPane(content);
		dialog_.pack();
		dialog_.setLocationRelativeTo(parent);
	}

	public void setUpdateAction(UpdateActivityProgressI<T> updateAction)
	{
		updateAction_ = updateAction;
	}

	public void setVisible(boolean visible)
	{
		dialog_.setVisible(visible);
	}

	/**
	 * True once the user asked the activity to stop.
	 */
	public MutableBoolean getStopBoolean()
	{
		return stop_;
	}

	/**
	 * Runs the activity on a thread of that name; an exception it throws ends the activity as
	 * failed.
	 */
	public void runProcess(String name, final Runnable activity)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					activity.run();
				}
				catch (RuntimeException e)
				{
					LOGGER.error("Activity failed", e);
					failed(e);
				}
			}
		}, name);
		thread.start();
	}

	/**
	 * The item at index starts running; the one before it gets the given state.
	 */
	public void updateProgress(final int index, final int count, final StatusValue previousStatus)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (index > 0 && index - 1 < states_.size())
				{
					states_.set(index - 1, previousStatus);
				}
				if (index >= 0 && index < states_.size())
				{
					states_.set(index, StatusValue.RunningStatus);
					list_.ensureIndexIsVisible(index);
				}
				progressBar_.setValue(count <= 0 ? 0 : 100 * index / count);
				list_.repaint();
			}
		});
	}

	/**
	 * The activity is over: the running item is done, the window says so (or that it was
	 * stopped), and the update action is told.
	 */
	public void updateDone(final Object[] items)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				boolean allDone = true;
				for (int i = 0; i < states_.size(); i++)
				{
					if (states_.get(i) == StatusValue.RunningStatus || (!stop_.booleanValue() && states_.get(i) == StatusValue.WaitingStatus))
					{
						states_.set(i, StatusValue.DoneStatus);
					}
					allDone &= states_.get(i) == StatusValue.DoneStatus;
				}
				end(stop_.booleanValue() ? "Stopped" : (allDone ? "Done" : "Done, with errors"));
				if (updateAction_ != null)
				{
					updateAction_.updateDone(items);
				}
			}
		});
	}

	private void failed(final RuntimeException e)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < states_.size(); i++)
				{
					if (states_.get(i) == StatusValue.RunningStatus)
					{
						states_.set(i, StatusValue.ErrorStatus);
					}
				}
				end("Failed: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getName()));
			}
		});
	}

	private void end(String message)
	{
		done_ = true;
		headerLabel_.setIcon(null);
		headerLabel_.setText(message);
		progressBar_.setValue(100);
		stopButton_.setText("Close");
		stopButton_.setEnabled(true);
		list_.repaint();
	}

	private void stopOrClose()
	{
		if (done_)
		{
			dialog_.dispose();
			return;
		}
		stop_.setValue(true);
		stopButton_.setEnabled(false);
		headerLabel_.setText("Stopping...");
	}

	private final class Renderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			int i = ((Integer) value).intValue();
			T item = items_.get(i);
			StatusValue state = states_.get(i);
			String label = updateAction_ != null ? updateAction_.getItemLabel(item) : String.valueOf(item);
			String text;
			switch (state)
			{
			case RunningStatus:
				text = runningPrefix_ + label + "...";
				break;
			case DoneStatus:
				text = label + " - done";
				break;
			case ErrorStatus:
				text = label + " - error";
				break;
			default:
				text = label;
				break;
			}
			JLabel c = (JLabel) super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			c.setIcon(updateAction_ != null ? updateAction_.getItemIcon(item) : null);
			if (!isSelected)
			{
				c.setForeground(state == StatusValue.ErrorStatus ? Color.RED.darker() : (state == StatusValue.WaitingStatus ? Color.GRAY
						: list.getForeground()));
			}
			return c;
		}
	}
}
