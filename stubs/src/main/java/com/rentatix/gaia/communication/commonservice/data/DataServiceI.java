// Stand-in for the maker's framework interface DataServiceI (not available): written from its callers in this project.
package com.rentatix.gaia.communication.commonservice.data;

import com.rentatix.gaia.communication.clientapi.ServiceI;
import com.rentatix.gaia.foundation.io.dao.Filter;

import java.util.List;
import java.util.Map;

/**
 * Access to the beans stored by the server. Loads give null and updates false when the call
 * failed (the service's error handler has then been told).
 */
@SuppressWarnings("rawtypes")
public interface DataServiceI extends ServiceI {

	/** All the stored beans of the class. */
	public List load(Class beanClass);

	/** The stored beans of the class the filter selects. */
	public List load(Class beanClass, Filter filter);

	/** The stored bean with the key of the given one, or null. */
	public Object load(Object bean);

	/** The kids of the class of a parent bean. */
	public List loadKids(Object parent, Class kidClass);

	/** The kids of the class of a parent bean, ordered by the column ("col" or "col DESC"). */
	public List loadKids(Object parent, Class kidClass, String order);

	/** The kids of the class of a parent bean whose column has the value. */
	public List loadKids(Object parent, Class kidClass, String column, String value);

	/**
	 * Inserts the bean (or the beans, if it is a List); the generated keys are copied into it.
	 * Returns the given object, or null on failure.
	 */
	public Object insert(Object bean);

	/** Inserts the beans, copying their generated keys into them; returns the list or null. */
	public List insert(List beans);

	/** Inserts the beans; their generated keys are copied into them only if returnKeys. */
	public List insert(List beans, boolean returnKeys);

	/** Updates the bean (or the beans, if it is a List). */
	public boolean update(Object bean);

	public boolean update(List beans);

	/** Deletes the bean (or the beans, if it is a List). */
	public boolean delete(Object bean);

	public boolean delete(List beans);

	/** Locks the beans for this session under the id (e.g. a table's ident). */
	public void lock(String id, List beans);

	public void unlock(String id, List beans);

	/** The locks held under the id, of a kind ("table", "parameter"). Never null. */
	public Map getLocks(String id, String kind);
}
