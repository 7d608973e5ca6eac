package com.rentatix.geodesk.appli;

import java.util.List;

/**
 * The interface for configuration.
 * 
 */
public interface ConfigI {

	/**
	 * Get the parameter of configuration according to the key.
	 * 
	 * @param key
	 *            the input key.
	 * @return the value of parameter.
	 */
	String getParameter(String key);

	/**
	 * Set the parameter of configuration.
	 * 
	 * @param key
	 *            the input key.
	 * @param parameter
	 *            the value of parameter want to set.
	 */
	void setParameter(String key, String parameter);

	/**
	 * Get the value of configuration according to the type and name.
	 * 
	 * @param type
	 *            the input type.
	 * @param name
	 *            the input name.
	 * @return the value of parameter.
	 */
	Object get(String type, String name);

	/**
	 * Get the list of all parameters by the type.
	 * 
	 * @param type
	 *            the type of parameters.
	 * @return the list of parameters.
	 */
	@SuppressWarnings("unchecked")
	List getKeys(String type);
}
