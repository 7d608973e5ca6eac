// Stand-in for the maker's framework interface ConsoleI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.application.console;

/**
 * Where the lines of a run are written: normal lines, error lines, and special lines (headers,
 * notices).
 */
public interface ConsoleI
{
	void printLine(String line);

	void printErrorLine(String line);

	void printSpecialLine(String line);

	/**
	 * Forgets (or erases) what was written.
	 */
	void clear();
}
