/*
 * Console view of job submissions: the constructor prints an intro banner, printStartOfSequence
 * writes a dated header per batch, and printMessage prints each line as error or normal output.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.foundation.application.console.SimpleConsole;
import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.geodesk.data.Job;

import java.awt.Container;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProdLog extends SimpleConsole {
	private static final String SEPARATOR_START = StringUtils.repeat("\u2588", 4);
	private static final String SEPARATOR_END = StringUtils.repeat("\u2588", 20);
	/**
	 * @wbp.parser.constructor
	 */
	ProdLog(Container parent) {
		super(parent);
		printLine(StringUtils.repeat(" ", 120));
		printSpecialLine("This is a log view that contains history of your job submissions from this production board\n\n\n\n\n\n\n\n\n\n");
	}

	/**
	 * The header holds the block separators, the current date, the action and the count,
	 * pluralised unless it is 1, e.g. "3 jobs" or "1 job".
	 */
	public void printStartOfSequence(List<Job> jobsToRun, String action) {
		int count = jobsToRun.size();
		printSpecialLine(String.format("\n%s %s - %s %d job%s %s\n", SEPARATOR_START, new GDate(),
				action, count, count==1?"":"s", SEPARATOR_END));
		
	}

	void printMessage(String message) {
		// A case-insensitive substring test, so "Job failed: Error 42" and "errors" both go to
		// printErrorLine.
		if (message.toLowerCase().contains("error")) {
			printErrorLine(message);
		} else {
			printLine(message);
		}
	}
	
}
