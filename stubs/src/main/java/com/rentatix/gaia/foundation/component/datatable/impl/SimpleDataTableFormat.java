// Stand-in for the maker's framework class SimpleDataTableFormat (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.datatable.impl;

import com.rentatix.gaia.foundation.common.property.PropertyType;

import java.util.ArrayList;
import java.util.List;

/**
 * How a data table shows its elements: a fixed list of columns (class, name, property type), and
 * per element the value of each column. Subclasses give the values, and may make columns editable.
 */
public abstract class SimpleDataTableFormat<T>
{
	/**
	 * One column: the class of its values, its name, and the property type showing them.
	 */
	public static class ColumnDesc
	{
		private final Class<?> columnClass_;
		private final String name_;
		private final PropertyType propertyType_;

		public ColumnDesc(Class<?> columnClass, String name, PropertyType propertyType)
		{
			columnClass_ = columnClass;
			name_ = name;
			propertyType_ = propertyType;
		}
	}

	private final List<ColumnDesc> columns_;

	public SimpleDataTableFormat(List<ColumnDesc> columns)
	{
		columns_ = new ArrayList<ColumnDesc>(columns);
	}

	/**
	 * The value shown in this column for the element.
	 */
	public abstract Object getColumnValue(T element, int column);

	/**
	 * Whether the cell of the element in this column can be edited; none by default.
	 */
	public boolean isEditable(T element, int column)
	{
		return false;
	}

	/**
	 * Stores an edited value; returns the element to show in the row from then on. By default
	 * nothing changes.
	 */
	public T setColumnValue(T element, Object editedValue, int column)
	{
		return element;
	}

	public int getColumnCount()
	{
		return columns_.size();
	}

	public String getColumnName(int column)
	{
		return columns_.get(column).name_;
	}

	public Class<?> getColumnClass(int column)
	{
		return columns_.get(column).columnClass_;
	}

	public PropertyType getPropertyType(int column)
	{
		return columns_.get(column).propertyType_;
	}
}
