// Stand-in for the maker's framework interface HeaderPopupListener (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.sortfiltertable;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Told when the popup trigger is pressed on a column header of a sort table.
 */
public interface HeaderPopupListener
{
	/**
	 * @param component the header clicked
	 * @param event the mouse event (coordinates relative to component)
	 * @param columnNumber the model index of the column clicked
	 */
	void maybeShowPopup(Component component, MouseEvent event, int columnNumber);
}
