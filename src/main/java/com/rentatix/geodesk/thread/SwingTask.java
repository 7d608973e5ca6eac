package com.rentatix.geodesk.thread;

import javax.swing.SwingUtilities;

public abstract class SwingTask extends Task {

	

	/**
	 * Executes the task, then calls onFinish on the Swing event thread.
	 */
	@Override
	public void run() {
		execute();
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				onFinish();
			}
		};
		// invokeLater returns at once, so run can end before onFinish has executed.
		SwingUtilities.invokeLater(run);
	}
	
}
