package com.rentatix.geodesk.appli;

import java.util.List;

/**
 * An object that carries out one kind of change on a list-shaped data item. DataModelManager maps
 * each action name to one implementation, and each method reports failure through its return
 * value.
 */
public interface DataModel {
	/**
	 * Runs the query to store the data into the model.
	 * 
	 * @param dropData the data to be stored in the model.
	 * @return true if successful, else false.
	 */
	boolean insert(final List dropData);

	/**
	 * Runs a query to update some data in the model.
	 * 
	 * @param dataItem
	 *            the data to update.
	 * @return true if successful, else false.
	 */
	boolean update(final List dataItem);

	/**
	 * Removes a row in the model and updates other rows depending on it. It
	 * removes all recursively, be careful...
	 * 
	 * @param dataItem
	 *            the data to remove.
	 * @return true if successful, else false.
	 */
	boolean delete(final List dataItem);

	/**
	 * Lock the data_item.
	 * 
	 * @param dataItem
	 *            the data to lock.
	 * @return true if successful, else false.
	 */
	boolean lock(final List dataItem, String owner);

	/**
	 * UnLock the data_item.
	 * 
	 * @param dataItem
	 *            the data to unlock.
	 * @return true if successful, else false.
	 */
	boolean unlock(final List dataItem);
}
