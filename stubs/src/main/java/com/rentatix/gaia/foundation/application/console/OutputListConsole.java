// Stand-in for the maker's framework class OutputListConsole (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.application.console;

import java.util.ArrayList;
import java.util.List;

/**
 * A console keeping the lines in memory: normal and special lines in the standard output, error
 * lines in the error output. It may be written from several threads.
 */
public class OutputListConsole implements ConsoleI
{
	private final List<String> standardOutput_ = new ArrayList<String>();
	private final List<String> errorOutput_ = new ArrayList<String>();

	public OutputListConsole()
	{
	}

	public synchronized void printLine(String line)
	{
		standardOutput_.add(line);
	}

	public synchronized void printSpecialLine(String line)
	{
		standardOutput_.add(line);
	}

	public synchronized void printErrorLine(String line)
	{
		errorOutput_.add(line);
	}

	public synchronized void clear()
	{
		standardOutput_.clear();
		errorOutput_.clear();
	}

	/**
	 * The normal and special lines so far, in order (a copy).
	 */
	public synchronized List<String> getStandardOutput()
	{
		return new ArrayList<String>(standardOutput_);
	}

	/**
	 * The error lines so far, in order (a copy).
	 */
	public synchronized List<String> getErrorOutput()
	{
		return new ArrayList<String>(errorOutput_);
	}
}
