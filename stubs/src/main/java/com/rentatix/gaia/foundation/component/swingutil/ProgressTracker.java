// Stand-in for the maker's framework class ProgressTracker (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.swingutil;

import com.rentatix.gaia.foundation.common.Status;

/**
 * The progress of a task, told by the task and shown by a SimpleTaskMonitor: a message and a
 * percentage, kept in a Status (an Observable, notified at each change) that ends successful
 * (setDone) or failed (setFailure). The user may ask for the task to stop (cancel); the task
 * checks isCanceled.
 */
public class ProgressTracker
{
	private final Status status_;
	private volatile boolean canceled_;

	/**
	 * @param message the message shown until the task reports progress
	 */
	public ProgressTracker(String message)
	{
		status_ = Status.fromWorking();
		status_.setProgress(message, 0);
	}

	/**
	 * @param message what the task is doing
	 * @param percent how much of it is done, 0 to 100
	 */
	public void setProgress(String message, int percent)
	{
		status_.setProgress(message, Math.max(0, Math.min(100, percent)));
	}

	/**
	 * How much is done, from 0 to 1.
	 */
	public float getProgress()
	{
		return status_.getProgress() / 100f;
	}

	/**
	 * The task succeeded: the progress goes to 100, the message (and any warning) stays.
	 */
	public void setDone()
	{
		status_.setProgress(status_.getShortMsg(), 100);
		status_.setSuccess(true);
	}

	/**
	 * The task failed, for the given reason.
	 */
	public void setFailure(String message)
	{
		status_.setShortMsg(message);
		status_.setSuccess(false);
	}

	/**
	 * Asks the task to stop.
	 */
	public void cancel()
	{
		canceled_ = true;
	}

	public boolean isCanceled()
	{
		return canceled_;
	}

	/**
	 * Working until setDone or setFailure; it carries the messages and warnings of the task.
	 */
	public Status getStatus()
	{
		return status_;
	}
}
