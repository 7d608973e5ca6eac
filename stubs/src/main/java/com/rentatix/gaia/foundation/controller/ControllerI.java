// Stand-in for the maker's framework interface ControllerI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.controller;

import com.rentatix.gaia.foundation.view.ViewI;

/**
 * A controller: it drives a view. While active its actions listen to the components.
 */
public interface ControllerI
{
	ViewI getView();

	void setView(ViewI view);

	/**
	 * Starts the controller; false when nothing was done.
	 */
	boolean activate();

	/**
	 * Stops the controller; false when it was not active.
	 */
	boolean passivate();

	boolean isActiv();

	/**
	 * Enables or disables the components whose actions have an enabling check, from that check.
	 */
	void checkEnable();
}
