// Stand-in for the maker's framework class OracleDataAccessObject (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.dao;

import com.rentatix.gaia.foundation.common.io.JdbcHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Stores the beans in their tables with plain JDBC, as the {@link DataModel} maps them: one
 * column per bean property having a getter and a setter (same name, without case), except the
 * fields marked {@code @Persistency(NONE)}; the rows are found by the key columns of the class.
 * Each insert, update or delete is committed on its own connection.
 * Subclasses choose how each value is bound with {@link #setObject}.
 */
public class OracleDataAccessObject implements DataAccessObjectI {

	private static final Logger LOGGER = Logger.getLogger(OracleDataAccessObject.class);

	private final RdbDataSourceI source_;

	public OracleDataAccessObject(RdbDataSourceI source) {
		source_ = source;
	}

	/**
	 * Binds the value of the column (a bean property) of the table to the statement parameter
	 * nbField; the default binds the value as it is, and SQL NULL for null.
	 */
	protected void setObject(PreparedStatement statement, String table, String name, int nbField,
			DataUtilities.FieldTypeAndValue valueWithType) throws SQLException {
		if (valueWithType.value == null) {
			statement.setNull(nbField, sqlType(valueWithType.type));
		} else {
			statement.setObject(nbField, valueWithType.value);
		}
	}

	private static int sqlType(Class<?> type) {
		if (type == String.class) {
			return Types.VARCHAR;
		}
		if (type == Integer.class || type == int.class || type == Long.class || type == long.class
				|| type == Short.class || type == short.class) {
			return Types.INTEGER;
		}
		if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
			return Types.DOUBLE;
		}
		if (type != null && java.util.Date.class.isAssignableFrom(type)) {
			return Types.TIMESTAMP;
		}
		return Types.VARCHAR;
	}

	@Override
	public <T> List<T> load(Class<T> dataClass, Filter<T> filter) throws DataAccessException {
		DataModel.DataDescription desc = getDescription(dataClass);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(desc.getTable());
		List<Object> arguments = new ArrayList<Object>();
		if (filter != null && !filter.getConditions().isEmpty()) {
			String sep = " WHERE ";
			for (Filter.Condition condition : filter.getConditions()) {
				sql.append(sep);
				sep = " AND ";
				appendCondition(sql, arguments, condition);
			}
		}
		if (filter != null && filter.getOrder() != null) {
			sql.append(" ORDER BY ").append(filter.getOrder());
			if (filter.isDesc()) {
				sql.append(" DESC");
			}
		}
		Map<String, Method[]> properties = getProperties(dataClass);
		List<T> result = new ArrayList<T>();
		Connection connection = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(sql.toString());
			if (filter != null && filter.getMaximumNumberOfRows() > 0) {
				statement.setMaxRows(filter.getMaximumNumberOfRows());
			}
			for (int i = 0; i < arguments.size(); i++) {
				statement.setObject(i + 1, arguments.get(i));
			}
			rs = statement.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				T bean = dataClass.getDeclaredConstructor().newInstance();
				for (int c = 1; c <= meta.getColumnCount(); c++) {
					Method[] pair = findProperty(properties, meta.getColumnLabel(c));
					if (pair != null) {
						setProperty(bean, pair, rs.getObject(c));
					}
				}
				result.add(bean);
			}
		} catch (SQLException e) {
			throw failure("Cannot load " + dataClass.getName() + " (" + sql + ")", e);
		} catch (ReflectiveOperationException e) {
			throw failure("Cannot build a " + dataClass.getName(), e);
		} finally {
			JdbcHelper.close(connection, statement, rs);
		}
		return result;
	}

	@Override
	public void insert(Object data) throws DataAccessException {
		DataModel.DataDescription desc = getDescription(data.getClass());
		String table = desc.getTable();
		Map<String, Method[]> properties = getProperties(data.getClass());
		List<String> names = new ArrayList<String>();
		List<Method[]> generated = new ArrayList<Method[]>();
		List<String> generatedColumns = new ArrayList<String>();
		for (Map.Entry<String, Method[]> entry : properties.entrySet()) {
			String key = keyColumn(desc, entry.getKey());
			if (key != null && isNoKeyValue(desc, get(data, entry.getValue()))) {
				generated.add(entry.getValue());
				generatedColumns.add(key);
			} else {
				names.add(entry.getKey());
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(names.get(i));
			values.append(i == 0 ? "?" : ", ?");
		}
		sql.append(") VALUES (").append(values).append(')');
		Connection connection = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			if (generated.isEmpty()) {
				statement = connection.prepareStatement(sql.toString());
			} else {
				statement = connection.prepareStatement(sql.toString(), generatedColumns.toArray(new String[0]));
			}
			bind(statement, table, data, properties, names, 1);
			statement.executeUpdate();
			if (!generated.isEmpty()) {
				rs = statement.getGeneratedKeys();
				if (rs.next()) {
					for (int i = 0; i < generated.size(); i++) {
						setProperty(data, generated.get(i), rs.getObject(i + 1));
					}
				} else {
					LOGGER.warn("No generated key returned for the new row of " + table);
				}
			}
			commit(connection);
		} catch (SQLException e) {
			throw failure("Cannot insert into " + table + " (" + sql + ")", e);
		} finally {
			JdbcHelper.close(connection, statement, rs);
		}
	}

	@Override
	public void update(Object data) throws DataAccessException {
		DataModel.DataDescription desc = getDescription(data.getClass());
		String table = desc.getTable();
		Map<String, Method[]> properties = getProperties(data.getClass());
		List<String> names = new ArrayList<String>();
		List<String> keys = new ArrayList<String>();
		for (String name : properties.keySet()) {
			if (keyColumn(desc, name) != null) {
				keys.add(name);
			} else {
				names.add(name);
			}
		}
		if (names.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(names.get(i)).append(" = ?");
		}
		appendKeys(sql, desc, keys);
		execute(sql.toString(), table, data, properties, names, keys);
	}

	@Override
	public void delete(Object data) throws DataAccessException {
		DataModel.DataDescription desc = getDescription(data.getClass());
		String table = desc.getTable();
		Map<String, Method[]> properties = getProperties(data.getClass());
		List<String> keys = new ArrayList<String>();
		for (String name : properties.keySet()) {
			if (keyColumn(desc, name) != null) {
				keys.add(name);
			}
		}
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(table);
		appendKeys(sql, desc, keys);
		execute(sql.toString(), table, data, properties, new ArrayList<String>(), keys);
	}

	private void execute(String sql, String table, Object data, Map<String, Method[]> properties, List<String> names,
			List<String> keys) throws DataAccessException {
		Connection connection = getConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sql);
			int next = bind(statement, table, data, properties, names, 1);
			bind(statement, table, data, properties, keys, next);
			if (statement.executeUpdate() == 0) {
				throw new DataAccessException("No row of " + table + " has the keys of " + data);
			}
			commit(connection);
		} catch (SQLException e) {
			throw failure("Cannot run " + sql, e);
		} finally {
			JdbcHelper.close(connection, statement);
		}
	}

	/** Binds the properties from parameter first on; returns the next parameter index. */
	private int bind(PreparedStatement statement, String table, Object data, Map<String, Method[]> properties,
			List<String> names, int first) throws SQLException, DataAccessException {
		int index = first;
		for (String name : names) {
			Method[] pair = properties.get(name);
			setObject(statement, table, name, index++,
					new DataUtilities.FieldTypeAndValue(pair[0].getReturnType(), get(data, pair)));
		}
		return index;
	}

	private void appendKeys(StringBuilder sql, DataModel.DataDescription desc, List<String> keys)
			throws DataAccessException {
		if (keys.size() != desc.getKeys().length) {
			throw new DataAccessException("The keys of table " + desc.getTable() + " are not all properties of "
					+ desc.getDataClass().getName());
		}
		for (int i = 0; i < keys.size(); i++) {
			sql.append(i == 0 ? " WHERE " : " AND ").append(keys.get(i)).append(" = ?");
		}
	}

	private void appendCondition(StringBuilder sql, List<Object> arguments, Filter.Condition condition) {
		if (condition.getType() == FilterComparisonType.GREATER_THAN_NOW_MINUS) {
			double days = Double.parseDouble(condition.getArguments()[0]);
			sql.append(condition.getColumn()).append(" > ?");
			arguments.add(new Timestamp(System.currentTimeMillis() - (long) (days * 24 * 3600 * 1000)));
		} else if (condition.getValue() instanceof Collection) {
			Collection<?> values = (Collection<?>) condition.getValue();
			if (values.isEmpty()) {
				sql.append("1 = 0");
				return;
			}
			sql.append(condition.getColumn()).append(" IN (");
			String sep = "";
			for (Object v : values) {
				sql.append(sep).append('?');
				sep = ", ";
				arguments.add(v);
			}
			sql.append(')');
		} else if (condition.getValue() == null) {
			sql.append(condition.getColumn()).append(" IS NULL");
		} else {
			sql.append(condition.getColumn()).append(" = ?");
			arguments.add(condition.getValue());
		}
	}

	/** Commits the change when the connection does not commit each statement by itself. */
	private static void commit(Connection connection) throws SQLException {
		if (!connection.getAutoCommit()) {
			connection.commit();
		}
	}

	private Connection getConnection() throws DataAccessException {
		Connection connection = source_.getConnection();
		if (connection == null) {
			throw new DataAccessException("No connection to the database " + source_.getDatabase());
		}
		return connection;
	}

	private static DataModel.DataDescription getDescription(Class<?> dataClass) throws DataAccessException {
		DataModel.DataDescription desc = DataModel.instance().getDataDescription(dataClass);
		if (desc == null) {
			throw new DataAccessException("No table is mapped for " + dataClass.getName());
		}
		return desc;
	}

	/** The stored properties of the class: getter/setter pairs, without the non-persistent fields. */
	private static Map<String, Method[]> getProperties(Class<?> dataClass) {
		Map<String, Method[]> properties = new LinkedHashMap<String, Method[]>(DataUtilities.getMethods(dataClass));
		for (Class<?> k = dataClass; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				Persistency p = f.getAnnotation(Persistency.class);
				if (p != null && p.value() == PersistencyMode.NONE) {
					Method[] pair = findProperty(properties, f.getName());
					if (pair != null) {
						properties.values().remove(pair);
					}
				}
			}
		}
		return properties;
	}

	private static Method[] findProperty(Map<String, Method[]> properties, String column) {
		for (Map.Entry<String, Method[]> entry : properties.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(column)) {
				return entry.getValue();
			}
		}
		return null;
	}

	/** The key column of the class that is the property, or null when it is no key. */
	private static String keyColumn(DataModel.DataDescription desc, String property) {
		for (String key : desc.getKeys()) {
			if (key.equalsIgnoreCase(property)) {
				return key;
			}
		}
		return null;
	}

	private static boolean isNoKeyValue(DataModel.DataDescription desc, Object value) {
		Integer noKey = desc.getNoKeyValue();
		return noKey != null && value instanceof Number && ((Number) value).longValue() == noKey.longValue();
	}

	private static Object get(Object data, Method[] pair) throws DataAccessException {
		try {
			return pair[0].invoke(data);
		} catch (ReflectiveOperationException e) {
			throw failure("Cannot read " + pair[0].getName() + " of " + data.getClass().getName(), e);
		}
	}

	/** Sets the column value into the property, converted to the property type. */
	private static void setProperty(Object bean, Method[] pair, Object value) throws DataAccessException {
		Class<?> type = pair[1].getParameterTypes()[0];
		try {
			Object converted = convert(value, type);
			if (converted == null && type.isPrimitive()) {
				return;
			}
			pair[1].invoke(bean, converted);
		} catch (ReflectiveOperationException | SQLException | IllegalArgumentException e) {
			throw failure("Cannot set " + pair[1].getName() + " of " + bean.getClass().getName() + " to " + value, e);
		}
	}

	private static Object convert(Object value, Class<?> type) throws SQLException {
		if (value == null) {
			return null;
		}
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			value = clob.getSubString(1, (int) clob.length());
		}
		if (type == String.class) {
			return value.toString();
		}
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == int.class || type == Integer.class) {
				return Integer.valueOf(n.intValue());
			}
			if (type == long.class || type == Long.class) {
				return Long.valueOf(n.longValue());
			}
			if (type == double.class || type == Double.class) {
				return Double.valueOf(n.doubleValue());
			}
			if (type == float.class || type == Float.class) {
				return Float.valueOf(n.floatValue());
			}
			if (type == short.class || type == Short.class) {
				return Short.valueOf(n.shortValue());
			}
			if (type == boolean.class || type == Boolean.class) {
				return Boolean.valueOf(n.intValue() != 0);
			}
		}
		if (value instanceof String && (type == boolean.class || type == Boolean.class)) {
			String s = (String) value;
			return Boolean.valueOf(s.equalsIgnoreCase("T") || s.equalsIgnoreCase("true") || s.equals("1"));
		}
		return value;
	}

	private static DataAccessException failure(String message, Exception cause) {
		LOGGER.error(message, cause);
		DataAccessException e = new DataAccessException(message + ": " + cause.getMessage());
		e.initCause(cause);
		return e;
	}
}
