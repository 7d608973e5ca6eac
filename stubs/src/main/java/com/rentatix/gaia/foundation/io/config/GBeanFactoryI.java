// Stand-in for the maker's framework interface GBeanFactoryI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.config;

import com.rentatix.gaia.foundation.common.config.GBeanI;

/**
 * Turns objects of one kind into beans (to store them) and back.
 */
public interface GBeanFactoryI<T> {

	GBeanI buildGBean(T o);

	T buildObject(GBeanI bean);
}
