// Stand-in for the maker's framework interface GBeanState (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.config;

/**
 * An object (e.g. a panel) whose state can be saved in a GBean and restored from one.
 */
public interface GBeanState
{
	/**
	 * A new bean holding the state.
	 */
	GBeanI buildGBean();

	/**
	 * Restores the state saved in the bean.
	 */
	void loadFromGBean(GBeanI gBean);
}
