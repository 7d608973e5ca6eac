// Stand-in for the maker's gdkserver (not available): the in-memory tables of the stand-in, written from the client's calls in this project.
package gdkserver;

import com.rentatix.gaia.foundation.io.dao.DataModel;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.gaia.foundation.io.dao.FilterComparisonType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables of rows kept in memory. A bean class is mapped to its table and keys by the framework
 * DataModel (GDKDataModel's mappings); a class not registered there gets a table of its simple
 * name, keyed by its "id" column if it has one. Several classes may share a table (Job and
 * JobStatus share JOBS): each sees the columns it has. Not thread-safe: the server serializes
 * the calls.
 */
final class DataStore {

	private static final long DAY_MS = 24L * 3600L * 1000L;

	private final String _name;
	private final Map<String, Table> _tables = new LinkedHashMap<String, Table>();

	DataStore(String name) {
		_name = name;
	}

	/** The project name, or "" for the store shared by all projects. */
	String getName() {
		return _name;
	}

	private static final class Table {
		final String name;
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		/** Key columns, set by the first class mapped to the table (none: no index). */
		String[] keys;
		/** Rows by key text, when the table has keys. */
		final Map<String, Map<String, Object>> byKey = new HashMap<String, Map<String, Object>>();
		long lastKey;

		Table(String name) {
			this.name = name;
		}

		String keyOf(Map<String, Object> row) {
			return rowKey(keys, row);
		}

		void add(Map<String, Object> row) {
			rows.add(row);
			if (keys != null && keys.length > 0) {
				byKey.put(keyOf(row), row);
			}
		}

		void remove(Map<String, Object> row) {
			for (Iterator<Map<String, Object>> it = rows.iterator(); it.hasNext();) {
				if (it.next() == row) {
					it.remove();
				}
			}
			if (keys != null && keys.length > 0 && byKey.get(keyOf(row)) == row) {
				byKey.remove(keyOf(row));
			}
		}
	}

	/** The text of the key columns of a row ("a/b" for two). */
	private static String rowKey(String[] keys, Map<String, Object> row) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			if (b.length() > 0) {
				b.append('/');
			}
			b.append(Beans.text(row.get(k)));
		}
		return b.toString();
	}

	/** How a class is stored: table, key columns (lower case), and whether the store gives the key. */
	static final class Mapping {
		final String table;
		final String[] keys;
		final boolean generated;

		Mapping(String table, String[] keys, boolean generated) {
			this.table = table;
			this.keys = keys;
			this.generated = generated;
		}
	}

	static Mapping mapping(Class<?> c) {
		DataModel.DataDescription d = DataModel.instance().getDataDescription(c);
		if (d != null) {
			String[] keys = d.getKeys();
			for (int i = 0; i < keys.length; i++) {
				keys[i] = keys[i].toLowerCase();
			}
			boolean generated = d.getNoKeyValue() != null && keys.length == 1 && Beans.hasColumn(c, keys[0])
					&& Beans.isNumeric(Beans.columns(c).get(keys[0]).getType());
			return new Mapping(d.getTable(), keys, generated);
		}
		Field id = Beans.columns(c).get("id");
		if (id != null) {
			return new Mapping(c.getSimpleName().toUpperCase(), new String[] { "id" }, Beans.isNumeric(id.getType()));
		}
		return new Mapping(c.getSimpleName().toUpperCase(), new String[0], false);
	}

	private Table table(String name) {
		String k = name.toLowerCase();
		Table t = _tables.get(k);
		if (t == null) {
			t = new Table(name);
			_tables.put(k, t);
		}
		return t;
	}

	private Table table(Class<?> c) {
		return table(mapping(c));
	}

	private Table table(Mapping m) {
		Table t = table(m.table);
		if (t.keys == null) {
			t.keys = m.keys;
		}
		return t;
	}

	/** The stored beans of the class, as copies. */
	<T> List<T> all(Class<T> c) {
		List<T> result = new ArrayList<T>();
		for (Map<String, Object> row : table(c).rows) {
			result.add(Beans.toBean(c, row));
		}
		return result;
	}

	/** The stored beans of the class the filter selects (null filter: all), ordered and limited as it says. */
	<T> List<T> load(Class<T> c, Filter<?> filter) throws ServiceFault {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(table(c).rows);
		if (filter != null) {
			for (Filter.Condition cond : filter.getConditions()) {
				checkColumn(c, cond.getColumn());
				for (Iterator<Map<String, Object>> it = rows.iterator(); it.hasNext();) {
					if (!accept(it.next(), cond)) {
						it.remove();
					}
				}
			}
			order(c, rows, filter.getOrder(), filter.isDesc());
			int max = filter.getMaximumNumberOfRows();
			if (max > 0 && rows.size() > max) {
				rows = new ArrayList<Map<String, Object>>(rows.subList(0, max));
			}
		}
		List<T> result = new ArrayList<T>();
		for (Map<String, Object> row : rows) {
			result.add(Beans.toBean(c, row));
		}
		return result;
	}

	/** The stored bean with the key of the given one (same class), or null. */
	@SuppressWarnings("unchecked")
	<T> T loadObject(T bean) {
		Map<String, Object> row = findRow(bean);
		return row == null ? null : (T) Beans.toBean(bean.getClass(), row);
	}

	/**
	 * The kids of the class of the parent: through the kid relation registered for the two
	 * classes, else through a registered link table. Optionally only those whose column has the
	 * value, ordered by the order ("col", "col DESC", "a, b").
	 */
	<T> List<T> loadKids(Object parent, Class<T> kidClass, String order, String column, Object value) throws ServiceFault {
		List<Map<String, Object>> rows = kidRows(parent, kidClass);
		if (column != null) {
			checkColumn(kidClass, column);
			String col = column.toLowerCase();
			for (Iterator<Map<String, Object>> it = rows.iterator(); it.hasNext();) {
				if (!Beans.same(it.next().get(col), value)) {
					it.remove();
				}
			}
		}
		order(kidClass, rows, order, false);
		List<T> result = new ArrayList<T>();
		for (Map<String, Object> row : rows) {
			result.add(Beans.toBean(kidClass, row));
		}
		return result;
	}

	private List<Map<String, Object>> kidRows(Object parent, Class<?> kidClass) throws ServiceFault {
		Class<?> parentClass = parent.getClass();
		for (DataModel.KidDescription kid : DataModel.instance().getKidDescriptions()) {
			if (kid.getParentClass() == parentClass && kid.getKidClass() == kidClass) {
				Object key = parentKey(parent, kid.getColumn());
				String col = kid.getColumn().toLowerCase();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : table(kidClass).rows) {
					if (Beans.same(row.get(col), key)) {
						rows.add(row);
					}
				}
				return rows;
			}
		}
		for (DataModel.LinkDescription link : DataModel.instance().getLinkDescriptions()) {
			String parentCol;
			String kidCol;
			if (link.getClass1() == parentClass && link.getClass2() == kidClass) {
				parentCol = link.getColumn1();
				kidCol = link.getColumn2();
			} else if (link.getClass2() == parentClass && link.getClass1() == kidClass) {
				parentCol = link.getColumn2();
				kidCol = link.getColumn1();
			} else {
				continue;
			}
			Object key = parentKey(parent, parentCol);
			Set<String> kidKeys = new HashSet<String>();
			for (Map<String, Object> row : table(link.getTable()).rows) {
				if (Beans.same(row.get(parentCol.toLowerCase()), key)) {
					kidKeys.add(Beans.text(row.get(kidCol.toLowerCase())));
				}
			}
			String kidKey = keyColumn(kidClass, kidCol);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : table(kidClass).rows) {
				if (kidKeys.contains(Beans.text(row.get(kidKey)))) {
					rows.add(row);
				}
			}
			return rows;
		}
		throw new ServiceFault(ServiceFault.DATABASE_ERROR,
				"No relation between " + parentClass.getSimpleName() + " and " + kidClass.getSimpleName());
	}

	/** The key of the bean that a column of another table refers to. */
	static Object parentKey(Object parent, String column) {
		return Beans.get(parent, keyColumn(parent.getClass(), column));
	}

	/** The key column of the class a column refers to: its only key, else the key of that name, else its first key. */
	static String keyColumn(Class<?> c, String column) {
		String[] keys = mapping(c).keys;
		if (keys.length == 1) {
			return keys[0];
		}
		for (String k : keys) {
			if (k.equalsIgnoreCase(column)) {
				return k;
			}
		}
		return keys.length > 0 ? keys[0] : column.toLowerCase();
	}

	/**
	 * Stores the beans; a key the store gives (single numeric key) is set to the next one of the
	 * table when the bean's is not positive or is taken. Other keys must be new. Returns the
	 * stored beans (copies, same classes), keys set.
	 */
	List<Object> insert(List<?> beans) throws ServiceFault {
		// check first, so that a refused insert stores nothing
		Map<String, Set<String>> taken = new LinkedHashMap<String, Set<String>>();
		for (Object bean : beans) {
			Mapping m = mapping(bean.getClass());
			if (m.keys.length == 0 || m.generated) {
				continue;
			}
			String key = keyText(bean, m);
			Set<String> keys = taken.get(m.table.toLowerCase());
			if (keys == null) {
				keys = new HashSet<String>();
				taken.put(m.table.toLowerCase(), keys);
			}
			if (findRow(bean) != null || !keys.add(key)) {
				throw new ServiceFault(ServiceFault.DATABASE_ERROR,
						"Unique key violated in " + m.table + ": " + key);
			}
		}
		List<Object> stored = new ArrayList<Object>();
		for (Object bean : beans) {
			Mapping m = mapping(bean.getClass());
			Table t = table(m);
			Map<String, Object> row = Beans.toRow(bean);
			if (m.generated) {
				String k = m.keys[0];
				Object v = row.get(k);
				long given = v instanceof Number ? ((Number) v).longValue() : 0;
				if (given <= 0 || findRow(t, m.keys, Collections.singletonList(v)) != null) {
					row.put(k, Beans.convert(nextKey(t, k), Beans.columns(bean.getClass()).get(k).getType()));
				} else if (given > t.lastKey) {
					t.lastKey = given;
				}
			}
			t.add(row);
			stored.add(Beans.toBean(bean.getClass(), row));
		}
		return stored;
	}

	private static long nextKey(Table t, String k) {
		if (t.lastKey == 0) {
			for (Map<String, Object> row : t.rows) {
				Object v = row.get(k);
				if (v instanceof Number && ((Number) v).longValue() > t.lastKey) {
					t.lastKey = ((Number) v).longValue();
				}
			}
		}
		return ++t.lastKey;
	}

	/**
	 * Writes the columns of each bean into its stored row (found by key). Returns the stored
	 * beans after the change; a bean with no stored row changes nothing.
	 */
	List<Object> update(List<?> beans) {
		List<Object> stored = new ArrayList<Object>();
		for (Object bean : beans) {
			Map<String, Object> row = findRow(bean);
			if (row == null) {
				continue;
			}
			row.putAll(Beans.toRow(bean));
			stored.add(Beans.toBean(bean.getClass(), row));
		}
		return stored;
	}

	/**
	 * Removes the stored rows of the beans, and the rows of their kids (registered kid
	 * relations), recursively. Returns the stored beans removed (not the kids).
	 */
	List<Object> delete(List<?> beans) {
		List<Object> removed = new ArrayList<Object>();
		for (Object bean : beans) {
			Map<String, Object> row = findRow(bean);
			if (row == null) {
				continue;
			}
			removed.add(Beans.toBean(bean.getClass(), row));
			removeRow(bean.getClass(), row);
		}
		return removed;
	}

	private void removeRow(Class<?> c, Map<String, Object> row) {
		table(c).remove(row);
		Object parent = Beans.toBean(c, row);
		for (DataModel.KidDescription kid : DataModel.instance().getKidDescriptions()) {
			if (kid.getParentClass() != c) {
				continue;
			}
			Object key = parentKey(parent, kid.getColumn());
			String col = kid.getColumn().toLowerCase();
			for (Map<String, Object> kidRow : new ArrayList<Map<String, Object>>(table(kid.getKidClass()).rows)) {
				if (Beans.same(kidRow.get(col), key)) {
					removeRow(kid.getKidClass(), kidRow);
				}
			}
		}
	}

	/** The stored row with the key of the bean (all columns when the class has no key), or null. */
	Map<String, Object> findRow(Object bean) {
		Mapping m = mapping(bean.getClass());
		Table t = table(m);
		if (m.keys.length == 0) {
			Map<String, Object> values = Beans.toRow(bean);
			for (Map<String, Object> row : t.rows) {
				boolean same = true;
				for (Map.Entry<String, Object> e : values.entrySet()) {
					same = same && Beans.same(row.get(e.getKey()), e.getValue());
				}
				if (same) {
					return row;
				}
			}
			return null;
		}
		List<Object> key = new ArrayList<Object>();
		for (String k : m.keys) {
			key.add(Beans.get(bean, k));
		}
		return findRow(t, m.keys, key);
	}

	private static Map<String, Object> findRow(Table t, String[] keys, List<Object> key) {
		if (t.keys != null && Arrays.equals(t.keys, keys)) {
			Map<String, Object> k = new HashMap<String, Object>();
			for (int i = 0; i < keys.length; i++) {
				k.put(keys[i], key.get(i));
			}
			return t.byKey.get(rowKey(keys, k));
		}
		for (Map<String, Object> row : t.rows) {
			boolean same = true;
			for (int i = 0; i < keys.length && same; i++) {
				same = Beans.same(row.get(keys[i]), key.get(i));
			}
			if (same) {
				return row;
			}
		}
		return null;
	}

	/** The key of the bean as text ("a/b" for a composite key), or null if its class has no key. */
	static String keyText(Object bean, Mapping m) {
		if (m.keys.length == 0) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (String k : m.keys) {
			if (b.length() > 0) {
				b.append('/');
			}
			b.append(Beans.text(Beans.get(bean, k)));
		}
		return b.toString();
	}

	static String keyText(Object bean) {
		return keyText(bean, mapping(bean.getClass()));
	}

	/** A column of the bean, or a key column of its table (JobStatus rows keep the ident_job of their Job). */
	private static void checkColumn(Class<?> c, String column) throws ServiceFault {
		if (column == null || !(Beans.hasColumn(c, column) || Arrays.asList(mapping(c).keys).contains(column.toLowerCase()))) {
			throw new ServiceFault(ServiceFault.DATABASE_ERROR,
					"Invalid column " + column + " for " + c.getSimpleName() + " (" + mapping(c).table + ")");
		}
	}

	private static boolean accept(Map<String, Object> row, Filter.Condition cond) {
		Object v = row.get(cond.getColumn().toLowerCase());
		if (cond.getType() == null) {
			Object wanted = cond.getValue();
			if (wanted instanceof Collection) {
				for (Object w : (Collection<?>) wanted) {
					if (Beans.same(v, w)) {
						return true;
					}
				}
				return false;
			}
			return Beans.same(v, wanted);
		}
		if (cond.getType() == FilterComparisonType.GREATER_THAN_NOW_MINUS) {
			String[] args = cond.getArguments();
			double days = args.length > 0 ? Double.parseDouble(args[0].trim()) : 0;
			long limit = System.currentTimeMillis() - (long) (days * DAY_MS);
			if (v instanceof Date) {
				return ((Date) v).getTime() > limit;
			}
			if (v instanceof Number) {
				return ((Number) v).longValue() > limit;
			}
			return false;
		}
		return false;
	}

	/** Sorts the rows by the order ("a, b DESC"); desc reverses it. Without order, keeps storing order (reversed if desc). */
	private static void order(Class<?> c, List<Map<String, Object>> rows, String order, final boolean desc) throws ServiceFault {
		if (order == null || order.trim().isEmpty()) {
			if (desc) {
				Collections.reverse(rows);
			}
			return;
		}
		final List<String> cols = new ArrayList<String>();
		final List<Boolean> descs = new ArrayList<Boolean>();
		for (String part : order.split(",")) {
			String[] words = part.trim().split("\\s+");
			if (words.length == 0 || words[0].isEmpty()) {
				continue;
			}
			checkColumn(c, words[0]);
			cols.add(words[0].toLowerCase());
			descs.add(words.length > 1 && words[1].equalsIgnoreCase("DESC"));
		}
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				for (int i = 0; i < cols.size(); i++) {
					int r = Beans.compare(a.get(cols.get(i)), b.get(cols.get(i)));
					if (r != 0) {
						return descs.get(i) != desc ? -r : r;
					}
				}
				return 0;
			}
		});
	}
}
