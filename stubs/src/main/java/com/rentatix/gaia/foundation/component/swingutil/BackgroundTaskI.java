// Stand-in for the maker's framework interface BackgroundTaskI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.swingutil;

/**
 * A task run by a SimpleTaskMonitor: its long part off the event thread, then its user interface
 * part on the event thread.
 */
public interface BackgroundTaskI
{
	/**
	 * The name of the task (its thread's name).
	 */
	String getName();

	/**
	 * The long work, run on a thread of its own; progress goes to the monitor's ProgressTracker.
	 */
	void doBackgroundWork();

	/**
	 * Run on the event thread once doBackgroundWork returned normally, unless the work was
	 * cancelled or failed.
	 */
	void doUIWork();
}
