/*
 * Shows errors and yes/no confirmations as JOptionPane dialogs, each run on the Swing event
 * dispatch thread through SwingUtil.invokeInEDT.
 */
package com.rentatix.geodesk.component.project;

import com.rentatix.gaia.foundation.component.swingutil.SwingUtil;

import java.awt.Container;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

/**
 * The Swing-based ProjectModelInteractorI implementation.
 * 
 */
public class ProjectModelSwingInteractor implements ProjectModelInteractorI {

	private final Container parent_;

	public ProjectModelSwingInteractor(Container parent) {
		this.parent_ = parent;
	}

	@Override
	public void reportError(final String message) {
		SwingUtil.invokeInEDT(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(parent_, message, "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	@Override
	public boolean askForConfirmation(String message) {
		// Carries the answer out of the Runnable; it stays false unless the dialog sets it.
		final AtomicBoolean confirmed = new AtomicBoolean(false);
		final String msg = message;
		SwingUtil.invokeInEDT(new Runnable() {
			@Override
			public void run() {
				int answer = JOptionPane.showConfirmDialog(parent_, msg, "Confirmation", JOptionPane.YES_NO_OPTION);
				// JOptionPane's YES_OPTION equals OK_OPTION, so Yes counts as confirmed; No or
				// closing the dialog gives false.
				confirmed.set(answer == JOptionPane.OK_OPTION);
			}
		});
		return confirmed.get();
	}
}
