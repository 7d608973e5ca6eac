// Stand-in for the maker's framework class Filter (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A selection of the stored beans of a class, sent to the data service: conditions on columns
 * (all must hold), an order, and a maximum number of rows. Column names are matched without case.
 */
public class Filter<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Class<T> _dataClass;
	private final ArrayList<Condition> _conditions = new ArrayList<Condition>();
	private String _order;
	private boolean _desc;
	private int _maximumNumberOfRows;

	/** A filter whose class is given by the load call. */
	public Filter() {
		this(null);
	}

	public Filter(Class<T> dataClass) {
		_dataClass = dataClass;
	}

	/**
	 * The column equals the value; a collection (a List) keeps the rows whose column equals one of
	 * its elements. Values are compared as text, so "12" matches the number 12.
	 */
	public void where(String column, Object value) {
		Object v = value;
		if (value instanceof Collection) {
			v = new ArrayList<Object>((Collection<?>) value);
		}
		_conditions.add(new Condition(column, null, v, null));
	}

	/** The column compares to the arguments as the type says. */
	public void where(String column, FilterComparisonType type, String[] arguments) {
		_conditions.add(new Condition(column, type, null, arguments == null ? new String[0] : arguments.clone()));
	}

	/** The column(s) to order by: "col", "col1, col2" or "col DESC". */
	public void setOrder(String order) {
		_order = order;
	}

	/** Reverses the order. */
	public void setDesc(boolean desc) {
		_desc = desc;
	}

	/** Keeps at most that many rows, after ordering (0 or less: all). */
	public void setMaximumNumberOfRows(int maximumNumberOfRows) {
		_maximumNumberOfRows = maximumNumberOfRows;
	}

	public Class<T> getDataClass() {
		return _dataClass;
	}

	public List<Condition> getConditions() {
		return new ArrayList<Condition>(_conditions);
	}

	public String getOrder() {
		return _order;
	}

	public boolean isDesc() {
		return _desc;
	}

	public int getMaximumNumberOfRows() {
		return _maximumNumberOfRows;
	}

	@Override
	public String toString() {
		return "Filter[" + (_dataClass == null ? "" : _dataClass.getSimpleName()) + " " + _conditions
				+ (_order == null ? "" : " order " + _order) + (_desc ? " desc" : "")
				+ (_maximumNumberOfRows > 0 ? " max " + _maximumNumberOfRows : "") + "]";
	}

	/**
	 * One condition: with a null type the column equals the value (or one of the values of a
	 * list); otherwise the column compares to the arguments as the type says.
	 */
	public static class Condition implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String _column;
		private final FilterComparisonType _type;
		private final Object _value;
		private final String[] _arguments;

		Condition(String column, FilterComparisonType type, Object value, String[] arguments) {
			_column = column;
			_type = type;
			_value = value;
			_arguments = arguments;
		}

		public String getColumn() {
			return _column;
		}

		public FilterComparisonType getType() {
			return _type;
		}

		public Object getValue() {
			return _value;
		}

		public String[] getArguments() {
			return _arguments == null ? null : _arguments.clone();
		}

		@Override
		public String toString() {
			if (_type == null) {
				return _column + "=" + _value;
			}
			return _column + " " + _type + " " + java.util.Arrays.toString(_arguments);
		}
	}
}
