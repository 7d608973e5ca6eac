// Stand-in for the maker's gdkserver (not available): bean/row mapping of the stand-in's data store, written from the client's calls in this project.
package gdkserver;

import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.io.dao.Persistency;
import com.rentatix.gaia.foundation.io.dao.PersistencyMode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The columns of a bean class are its instance fields (those of its superclasses first), named in
 * lower case, except transient fields and those marked {@code @Persistency(PersistencyMode.NONE)}.
 * A row is a map column to value.
 */
final class Beans {

	private static final Map<Class<?>, Map<String, Field>> COLUMNS = new ConcurrentHashMap<Class<?>, Map<String, Field>>();

	private Beans() {
	}

	/** The columns of the class (lower-case name to field), in declaration order. */
	static Map<String, Field> columns(Class<?> c) {
		Map<String, Field> columns = COLUMNS.get(c);
		if (columns == null) {
			List<Class<?>> hierarchy = new ArrayList<Class<?>>();
			for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
				hierarchy.add(0, k);
			}
			columns = new LinkedHashMap<String, Field>();
			for (Class<?> k : hierarchy) {
				for (Field f : k.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
						continue;
					}
					Persistency p = f.getAnnotation(Persistency.class);
					if (p != null && p.value() == PersistencyMode.NONE) {
						continue;
					}
					f.setAccessible(true);
					columns.put(f.getName().toLowerCase(), f);
				}
			}
			columns = Collections.unmodifiableMap(columns);
			COLUMNS.put(c, columns);
		}
		return columns;
	}

	static boolean hasColumn(Class<?> c, String column) {
		return columns(c).containsKey(column.toLowerCase());
	}

	/** The row of the bean: every column with its value (dates copied). */
	static Map<String, Object> toRow(Object bean) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Field> e : columns(bean.getClass()).entrySet()) {
			try {
				row.put(e.getKey(), copyValue(e.getValue().get(bean)));
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException("Cannot read " + e.getValue(), ex);
			}
		}
		return row;
	}

	/** A new bean of the class with the row's values in its columns (the others keep their defaults). */
	static <T> T toBean(Class<T> c, Map<String, Object> row) {
		T bean = newInstance(c);
		for (Map.Entry<String, Field> e : columns(c).entrySet()) {
			if (row.containsKey(e.getKey())) {
				setField(bean, e.getValue(), row.get(e.getKey()));
			}
		}
		return bean;
	}

	static <T> T newInstance(Class<T> c) {
		try {
			Constructor<T> ctor = c.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create a " + c.getName(), e);
		}
	}

	/** The value of the bean's column, or null if the class has no such column. */
	static Object get(Object bean, String column) {
		Field f = columns(bean.getClass()).get(column.toLowerCase());
		if (f == null) {
			return null;
		}
		try {
			return f.get(bean);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot read " + f, e);
		}
	}

	/** Sets the bean's column (converting numbers and text); false if the class has no such column. */
	static boolean set(Object bean, String column, Object value) {
		Field f = columns(bean.getClass()).get(column.toLowerCase());
		if (f == null) {
			return false;
		}
		setField(bean, f, value);
		return true;
	}

	private static void setField(Object bean, Field f, Object value) {
		Class<?> t = f.getType();
		Object v = convert(value, t);
		if (v == null && t.isPrimitive()) {
			return;
		}
		try {
			f.set(bean, v);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot set " + f, e);
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException("Cannot set " + f + " to " + value + " (" + value.getClass().getName() + ")", e);
		}
	}

	/** The value as the type, for numbers, text and booleans; other values are returned as they are. */
	static Object convert(Object value, Class<?> t) {
		if (value == null) {
			return null;
		}
		Class<?> w = DataUtilities.wrap(t);
		if (w.isInstance(value)) {
			return copyValue(value);
		}
		String s = value.toString().trim();
		try {
			if (w == Integer.class) {
				return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(s.isEmpty() ? "0" : s);
			} else if (w == Long.class) {
				return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(s.isEmpty() ? "0" : s);
			} else if (w == Double.class) {
				return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(s);
			} else if (w == Float.class) {
				return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : Float.valueOf(s);
			} else if (w == Short.class) {
				return value instanceof Number ? Short.valueOf(((Number) value).shortValue()) : Short.valueOf(s);
			} else if (w == Boolean.class) {
				return Boolean.valueOf(s);
			} else if (w == String.class) {
				return value.toString();
			}
		} catch (NumberFormatException e) {
			throw new IllegalStateException("Cannot convert '" + value + "' to " + t.getName(), e);
		}
		return value;
	}

	private static Object copyValue(Object value) {
		if (value instanceof Date) {
			return ((Date) value).clone();
		}
		return value;
	}

	static boolean isNumeric(Class<?> t) {
		Class<?> w = DataUtilities.wrap(t);
		return w == Integer.class || w == Long.class || w == Short.class;
	}

	/** Text form used to compare values: null stays null. */
	static String text(Object value) {
		return value == null ? null : value.toString();
	}

	/** Whether two stored values are equal, compared as text (so 12 equals "12"). */
	static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.equals(b) || a.toString().equals(b.toString());
	}

	/** Orders values: numbers as numbers, dates as dates, comparables of one class, else text; nulls last. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? 1 : -1);
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		if (a.getClass() == b.getClass() && a instanceof Comparable) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}
}
