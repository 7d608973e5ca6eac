// Stand-in for the maker's framework class DataUtilities (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.dao;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Helpers on data beans: finding beans of a list by the value of a property, and copying or
 * cloning beans through their getter/setter pairs.
 */
public class DataUtilities {

	private static final Logger LOGGER = Logger.getLogger(DataUtilities.class);

	/**
	 * A value with its type, as the data layer binds it to a statement.
	 */
	public static class FieldTypeAndValue {
		public Class<?> type;
		public Object value;

		public FieldTypeAndValue(Class<?> type, Object value) {
			this.type = type;
			this.value = value;
		}
	}

	/**
	 * The first bean of the list whose property (getter, else field; name without case) equals
	 * the value, compared as text when the objects differ (so 12 matches "12"). Null if none, or
	 * if the list is null.
	 */
	public static Object getData(List list, String property, Object value) {
		if (list == null) {
			return null;
		}
		for (Object data : list) {
			if (data != null && matches(data, property, value)) {
				return data;
			}
		}
		return null;
	}

	/**
	 * The beans of the list whose property equals the value, in list order; a new list, empty
	 * (never null) when none matches or the list is null.
	 */
	public static List getDataList(List list, String property, Object value) {
		List result = new ArrayList();
		if (list == null) {
			return result;
		}
		for (Object data : list) {
			if (data != null && matches(data, property, value)) {
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * The properties of the class that have both a getter and a setter: property name to
	 * {getter, setter}, in declaration order of the getters.
	 */
	public static Map<String, Method[]> getMethods(Class dataClass) {
		Map<String, Method[]> methods = new LinkedHashMap<String, Method[]>();
		for (Method getter : dataClass.getMethods()) {
			if (Modifier.isStatic(getter.getModifiers()) || getter.getParameterTypes().length != 0
					|| getter.getDeclaringClass() == Object.class) {
				continue;
			}
			String name = propertyName(getter);
			if (name == null) {
				continue;
			}
			Method setter = findSetter(dataClass, name, getter.getReturnType());
			if (setter != null) {
				methods.put(name, new Method[] { getter, setter });
			}
		}
		return methods;
	}

	/**
	 * Copies every property of the map from the first bean to the second. False if a property could
	 * not be copied (the others are still copied).
	 */
	public static boolean copy(Map methods, Object from, Object to) {
		boolean status = true;
		Object[] valueArray = new Object[1];
		Iterator iter = methods.values().iterator();
		while (iter.hasNext()) {
			Method[] pair = (Method[]) iter.next();
			try {
				valueArray[0] = pair[0].invoke(from);
				pair[1].invoke(to, valueArray);
			} catch (Exception e) {
				LOGGER.error("Cannot copy " + pair[0].getName() + " of " + from.getClass().getName(), e);
				status = false;
			}
		}
		return status;
	}

	/**
	 * A new bean of the class of data (no-argument constructor) with the properties of the map
	 * copied from data; valueArray (one element) is the argument array reused for the setters.
	 * Null if the bean cannot be made.
	 */
	public static Object cloneData(Map methods, Object data, Object[] valueArray) {
		if (data == null) {
			return null;
		}
		try {
			Constructor<?> ctor = data.getClass().getDeclaredConstructor();
			ctor.setAccessible(true);
			Object clone = ctor.newInstance();
			Iterator iter = methods.values().iterator();
			while (iter.hasNext()) {
				Method[] pair = (Method[]) iter.next();
				valueArray[0] = pair[0].invoke(data);
				pair[1].invoke(clone, valueArray);
			}
			valueArray[0] = null;
			return clone;
		} catch (Exception e) {
			LOGGER.error("Cannot clone " + data.getClass().getName(), e);
			return null;
		}
	}

	/** A copy of the bean made with its getter/setter pairs; null if it cannot be made. */
	public static Object cloneData(Object data) {
		if (data == null) {
			return null;
		}
		return cloneData(getMethods(data.getClass()), data, new Object[1]);
	}

	/**
	 * The value of the property of the bean: its getter (get/is + name, without case), else its
	 * field (without case, in the class or a superclass); null if the bean has no such property.
	 * @throws IllegalArgumentException if the property cannot be read
	 */
	public static Object getFieldValue(Object data, String property) {
		Method getter = findGetter(data.getClass(), property);
		try {
			if (getter != null) {
				return getter.invoke(data);
			}
			Field field = findField(data.getClass(), property);
			if (field != null) {
				field.setAccessible(true);
				return field.get(data);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read " + property + " of " + data.getClass().getName(), e);
		}
		LOGGER.debug("No property " + property + " in " + data.getClass().getName());
		return null;
	}

	private static boolean matches(Object data, String property, Object value) {
		Object v;
		try {
			v = getFieldValue(data, property);
		} catch (IllegalArgumentException e) {
			LOGGER.debug(e.getMessage());
			return false;
		}
		if (v == null || value == null) {
			return v == value;
		}
		return v.equals(value) || v.toString().equals(value.toString());
	}

	private static String propertyName(Method getter) {
		String n = getter.getName();
		if (n.startsWith("get") && n.length() > 3) {
			return Character.toLowerCase(n.charAt(3)) + n.substring(4);
		}
		if (n.startsWith("is") && n.length() > 2
				&& (getter.getReturnType() == boolean.class || getter.getReturnType() == Boolean.class)) {
			return Character.toLowerCase(n.charAt(2)) + n.substring(3);
		}
		return null;
	}

	private static Method findSetter(Class<?> c, String property, Class<?> type) {
		Method other = null;
		for (Method m : c.getMethods()) {
			if (!Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 1
					&& m.getName().equalsIgnoreCase("set" + property)) {
				if (wrap(m.getParameterTypes()[0]) == wrap(type)) {
					return m;
				}
				other = other == null && wrap(m.getParameterTypes()[0]).isAssignableFrom(wrap(type)) ? m : other;
			}
		}
		return other;
	}

	private static Method findGetter(Class<?> c, String property) {
		for (Method m : c.getMethods()) {
			if (!Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 0
					&& m.getDeclaringClass() != Object.class
					&& (m.getName().equalsIgnoreCase("get" + property) || m.getName().equalsIgnoreCase("is" + property))) {
				return m;
			}
		}
		return null;
	}

	private static Field findField(Class<?> c, String property) {
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(property)) {
					return f;
				}
			}
		}
		return null;
	}

	/** The wrapper class of a primitive type; other classes as they are. */
	public static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == boolean.class) return Boolean.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		return c;
	}
}
