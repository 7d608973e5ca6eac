// Stand-in for the maker's framework class MenuBuilderExecutorUtil (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.menumanager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

/**
 * Runs menu background tasks.
 */
public final class MenuBuilderExecutorUtil
{
	private static final Logger LOGGER = Logger.getLogger(MenuBuilderExecutorUtil.class);

	private static ExecutorService defaultExecutor_;

	private MenuBuilderExecutorUtil()
	{
	}

	/**
	 * Runs the task on the provider's executor, or (no provider or no executor) on a shared
	 * background thread. A failure of the task is logged.
	 */
	public static void executeTask(MenuBuilderExecutorProviderI provider, final Runnable task)
	{
		Executor executor = provider == null ? null : provider.getMenuBuilderExecutor();
		if (executor == null)
		{
			executor = getDefaultExecutor();
		}
		executor.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					task.run();
				}
				catch (RuntimeException e)
				{
					LOGGER.error("Menu background task failed", e);
				}
			}
		});
	}

	private static synchronized Executor getDefaultExecutor()
	{
		if (defaultExecutor_ == null)
		{
			defaultExecutor_ = Executors.newSingleThreadExecutor(new ThreadFactory()
			{
				public Thread newThread(Runnable r)
				{
					Thread t = new Thread(r, "menu-builder");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return defaultExecutor_;
	}
}
