// Stand-in for the maker's framework class DataModel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.dao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mapping of the bean classes to their tables: table name and key columns of each class, the
 * kid relations (a kid class points to its parent through one of its columns) and the links
 * (two classes related through the two columns of a link table). Filled once by the application
 * (GDKDataModel.initDataModel) and read by the data layer.
 */
public class DataModel {

	private static final DataModel INSTANCE = new DataModel();

	private final Map<Class<?>, DataDescription> _data = new LinkedHashMap<Class<?>, DataDescription>();
	private final List<KidDescription> _kids = new ArrayList<KidDescription>();
	private final List<LinkDescription> _links = new ArrayList<LinkDescription>();

	public static DataModel instance() {
		return INSTANCE;
	}

	/**
	 * Maps the class to the table with its key columns. noKeyValue is the key value of a bean not
	 * stored yet, whose key the data layer generates on insert; null means the key is always
	 * given by the bean. Registering a class again replaces its mapping.
	 */
	public synchronized void registerData(Class<?> dataClass, String table, String[] keys, Integer noKeyValue) {
		_data.put(dataClass, new DataDescription(dataClass, table, keys.clone(), noKeyValue));
	}

	/**
	 * The kid class points to its parent through its column, which holds the parent's key.
	 * Registering the same relation twice keeps one.
	 */
	public synchronized void registerKid(Class<?> parentClass, Class<?> kidClass, String column) {
		KidDescription kid = new KidDescription(parentClass, kidClass, column);
		if (!_kids.contains(kid)) {
			_kids.add(kid);
		}
	}

	/**
	 * The two classes are related through the rows of the link table: column1 holds the key of
	 * the first class, column2 the key of the second.
	 */
	public synchronized void registerLink(Class<?> class1, Class<?> class2, String table, String column1, String column2) {
		LinkDescription link = new LinkDescription(class1, class2, table, column1, column2);
		if (!_links.contains(link)) {
			_links.add(link);
		}
	}

	/** The mapping of the class, or null if it is not registered. */
	public synchronized DataDescription getDataDescription(Class<?> dataClass) {
		return _data.get(dataClass);
	}

	/** The kid relations, in registration order. */
	public synchronized List<KidDescription> getKidDescriptions() {
		return new ArrayList<KidDescription>(_kids);
	}

	/** The links, in registration order. */
	public synchronized List<LinkDescription> getLinkDescriptions() {
		return new ArrayList<LinkDescription>(_links);
	}

	public static class DataDescription {
		private final Class<?> _dataClass;
		private final String _table;
		private final String[] _keys;
		private final Integer _noKeyValue;

		DataDescription(Class<?> dataClass, String table, String[] keys, Integer noKeyValue) {
			_dataClass = dataClass;
			_table = table;
			_keys = keys;
			_noKeyValue = noKeyValue;
		}

		public Class<?> getDataClass() {
			return _dataClass;
		}

		public String getTable() {
			return _table;
		}

		public String[] getKeys() {
			return _keys.clone();
		}

		public Integer getNoKeyValue() {
			return _noKeyValue;
		}
	}

	public static class KidDescription {
		private final Class<?> _parentClass;
		private final Class<?> _kidClass;
		private final String _column;

		KidDescription(Class<?> parentClass, Class<?> kidClass, String column) {
			_parentClass = parentClass;
			_kidClass = kidClass;
			_column = column;
		}

		public Class<?> getParentClass() {
			return _parentClass;
		}

		public Class<?> getKidClass() {
			return _kidClass;
		}

		public String getColumn() {
			return _column;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof KidDescription)) {
				return false;
			}
			KidDescription k = (KidDescription) o;
			return k._parentClass == _parentClass && k._kidClass == _kidClass && k._column.equalsIgnoreCase(_column);
		}

		@Override
		public int hashCode() {
			return _parentClass.hashCode() * 31 + _kidClass.hashCode();
		}
	}

	public static class LinkDescription {
		private final Class<?> _class1;
		private final Class<?> _class2;
		private final String _table;
		private final String _column1;
		private final String _column2;

		LinkDescription(Class<?> class1, Class<?> class2, String table, String column1, String column2) {
			_class1 = class1;
			_class2 = class2;
			_table = table;
			_column1 = column1;
			_column2 = column2;
		}

		public Class<?> getClass1() {
			return _class1;
		}

		public Class<?> getClass2() {
			return _class2;
		}

		public String getTable() {
			return _table;
		}

		public String getColumn1() {
			return _column1;
		}

		public String getColumn2() {
			return _column2;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof LinkDescription)) {
				return false;
			}
			LinkDescription l = (LinkDescription) o;
			return l._class1 == _class1 && l._class2 == _class2 && l._table.equalsIgnoreCase(_table);
		}

		@Override
		public int hashCode() {
			return _class1.hashCode() * 31 + _class2.hashCode();
		}
	}
}
