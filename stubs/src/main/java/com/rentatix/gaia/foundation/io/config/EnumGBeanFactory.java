// Stand-in for the maker's framework class EnumGBeanFactory (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.config;

import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;

/**
 * Stores the constants of one enum as beans: the bean's factory key is the key given here and its
 * "name" value the constant's name.
 */
public class EnumGBeanFactory<E extends Enum<E>> implements GBeanFactoryI<E> {

	private static final String NAME = "name";

	private final String key_;
	private final Class<E> enumClass_;

	public EnumGBeanFactory(String key, Class<E> enumClass) {
		key_ = key;
		enumClass_ = enumClass;
	}

	public String getKey() {
		return key_;
	}

	public Class<E> getEnumClass() {
		return enumClass_;
	}

	public GBeanI buildGBean(E o) {
		GBeanI bean = new GBean(key_);
		bean.setString(NAME, o.name());
		return bean;
	}

	/**
	 * @throws IllegalArgumentException when the bean names no constant of the enum
	 */
	public E buildObject(GBeanI bean) {
		return Enum.valueOf(enumClass_, bean.getString(NAME));
	}
}
