// Stand-in for the maker's framework interface UpdateActivityProgressI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.taskpaneprogress;

import javax.swing.Icon;

/**
 * How an ActivityMonitor shows its items, and what it does when the activity is done.
 * 
 * @param <T> the class of the items
 */
public interface UpdateActivityProgressI<T>
{
	String getItemLabel(T item);

	/**
	 * May be null.
	 */
	Icon getItemIcon(T item);

	/**
	 * Called (on the event thread) once the activity is done, with the items handed to
	 * ActivityMonitor.updateDone.
	 */
	void updateDone(Object[] items);
}
