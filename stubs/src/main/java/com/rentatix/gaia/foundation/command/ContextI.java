// Stand-in for the maker's framework interface ContextI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.command;

/**
 * A set of inputs (shared objects) looked up by class.
 */
public interface ContextI
{
	/**
	 * The object registered under this class, or null.
	 */
	<T> T getInput(Class<T> key);

	/**
	 * The objects registered under these classes (null for those not registered), in the same
	 * order.
	 */
	Object[] getInput(Class<?>[] keys);

	/**
	 * Registers (or replaces, or with null removes) the object under this class.
	 */
	void registerInput(Class<?> key, Object value);
}
