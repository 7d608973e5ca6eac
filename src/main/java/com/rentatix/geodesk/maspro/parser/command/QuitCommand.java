/*
 * Ignores its arguments; executing returns the result of _data.onQuit().
 */
package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.maspro.parser.Command;

public class QuitCommand extends Command {
	public boolean parseArguments(String args) {
		return true;
	}
	
	public boolean execute() {
		return _data.onQuit();
	}
	
}
