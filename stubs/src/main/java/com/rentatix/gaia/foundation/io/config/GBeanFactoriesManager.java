// Stand-in for the maker's framework class GBeanFactoriesManager (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the factories storing objects as beans, looked up by the class of the objects.
 */
public final class GBeanFactoriesManager {

	private static final Map<Class<?>, EnumGBeanFactory<?>> ENUM_FACTORIES = new ConcurrentHashMap<Class<?>, EnumGBeanFactory<?>>();

	private static final Map<Class<?>, GBeanFactoryI<?>> FACTORIES = new ConcurrentHashMap<Class<?>, GBeanFactoryI<?>>();

	private GBeanFactoriesManager() {
	}

	/**
	 * Registers the factory for its enum class, replacing any factory of that class.
	 */
	public static void registerEnumFactory(EnumGBeanFactory<?> factory) {
		ENUM_FACTORIES.put(factory.getEnumClass(), factory);
	}

	/**
	 * @return the factory registered for the enum class, or null
	 */
	@SuppressWarnings("unchecked")
	public static <E extends Enum<E>> EnumGBeanFactory<E> getEnumFactory(Class<E> enumClass) {
		return (EnumGBeanFactory<E>) ENUM_FACTORIES.get(enumClass);
	}

	/**
	 * Registers the factory storing the objects of a class as beans of the given key, replacing
	 * any factory of that class.
	 */
	public static <T> void registerFactory(String key, Class<T> objectClass, GBeanFactoryI<T> factory) {
		FACTORIES.put(objectClass, factory);
	}
}
