// Stand-in for the maker's framework class ProcessExec (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.application.console;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Runs external commands, their standard output written line by line to the console as normal
 * lines and their error output as error lines (to the log when there is no console).
 */
public class ProcessExec
{
	private static final Logger LOGGER = Logger.getLogger(ProcessExec.class);

	private final ConsoleI console_;

	/**
	 * The output of the commands goes to the log.
	 */
	public ProcessExec()
	{
		this(null);
	}

	public ProcessExec(ConsoleI console)
	{
		console_ = console != null ? console : new LogConsole();
	}

	/**
	 * Starts the command (split on white space, no shell) in the client's working directory and
	 * returns at once; its output is written as it comes and its exit code logged.
	 * 
	 * @throws IOException when the command cannot be started
	 */
	public void executeCommand(String command) throws IOException
	{
		StringTokenizer tokenizer = new StringTokenizer(command);
		List<String> words = new ArrayList<String>();
		while (tokenizer.hasMoreTokens())
		{
			words.add(tokenizer.nextToken());
		}
		if (words.isEmpty())
		{
			throw new IOException("Empty command");
		}
		executeCommand(words.toArray(new String[words.size()]), null, false);
	}

	/**
	 * Runs the command.
	 * 
	 * @param command the program and its arguments
	 * @param cwd the working directory, the client's when null
	 * @param wait whether to wait for the end of the command and of its output
	 * @return the exit code when waiting, 0 otherwise
	 * @throws IOException when the command cannot be started, or the wait is interrupted
	 */
	public int executeCommand(String[] command, File cwd, boolean wait) throws IOException
	{
		final String commandLine = String.join(" ", Arrays.asList(command));
		LOGGER.debug("Executing: " + commandLine + (cwd != null ? " (in " + cwd + ")" : ""));
		ProcessBuilder builder = new ProcessBuilder(command);
		if (cwd != null)
		{
			builder.directory(cwd);
		}
		final Process process = builder.start();
		process.getOutputStream().close();
		final Thread out = pump(process.getInputStream(), false, commandLine);
		final Thread err = pump(process.getErrorStream(), true, commandLine);
		if (!wait)
		{
			Thread waiter = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						int code = process.waitFor();
						out.join();
						err.join();
						LOGGER.debug("Exit code " + code + " of: " + commandLine);
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
					}
				}
			}, "ProcessExec-wait");
			waiter.setDaemon(true);
			waiter.start();
			return 0;
		}
		try
		{
			int code = process.waitFor();
			out.join();
			err.join();
			LOGGER.debug("Exit code " + code + " of: " + commandLine);
			return code;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			process.destroy();
			throw new InterruptedIOException("Interrupted while waiting for: " + commandLine);
		}
	}

	/**
	 * A thread writing the lines of the stream to the console.
	 */
	private Thread pump(final InputStream stream, final boolean error, final String commandLine)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				try
				{
					String line;
					while ((line = reader.readLine()) != null)
					{
						if (error)
						{
							console_.printErrorLine(line);
						}
						else
						{
							console_.printLine(line);
						}
					}
				}
				catch (IOException e)
				{
					LOGGER.warn("Output of '" + commandLine + "' lost: " + e.getMessage());
				}
				finally
				{
					try
					{
						reader.close();
					}
					catch (IOException e)
					{
						// closed anyway
					}
				}
			}
		}, error ? "ProcessExec-err" : "ProcessExec-out");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * Output to the log: errors at warn level, the rest at info level.
	 */
	private static final class LogConsole implements ConsoleI
	{
		public void printLine(String line)
		{
			LOGGER.info(line);
		}

		public void printErrorLine(String line)
		{
			LOGGER.warn(line);
		}

		public void printSpecialLine(String line)
		{
			LOGGER.info(line);
		}

		public void clear()
		{
		}
	}
}
