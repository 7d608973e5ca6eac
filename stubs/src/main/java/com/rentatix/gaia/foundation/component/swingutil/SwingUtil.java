// Stand-in for the maker's framework class SwingUtil (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.swingutil;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Running code on the Swing event thread.
 */
public final class SwingUtil
{
	private SwingUtil()
	{
	}

	/**
	 * Runs the task on the event thread and returns once it is done (at once when already on the
	 * event thread). An exception of the task is thrown again here.
	 */
	public static void invokeInEDT(Runnable task)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			task.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(task);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error)
			{
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while waiting for the event thread", e);
		}
	}

	/**
	 * Queues the task on the event thread and returns at once.
	 */
	public static void invokeLaterInEDT(Runnable task)
	{
		SwingUtilities.invokeLater(task);
	}
}
