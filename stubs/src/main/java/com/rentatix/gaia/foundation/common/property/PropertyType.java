// Stand-in for the maker's framework class PropertyType (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

import java.util.Collections;
import java.util.List;

/**
 * How a property is shown and edited: its kind (e.g. "STRING", "MONOSELECTION"), the class of its
 * values, the allowed choices of a single-choice property, and the type of the operand of an
 * operator-value (filter) property. See PropertyTypes for the instances.
 */
public class PropertyType
{
	private final String name_;
	private final Class<?> valueClass_;
	private final List<?> choices_;
	private final PropertyType valueType_;

	PropertyType(String name, Class<?> valueClass, List<?> choices, PropertyType valueType)
	{
		name_ = name;
		valueClass_ = valueClass;
		choices_ = choices;
		valueType_ = valueType;
	}

	public String getName()
	{
		return name_;
	}

	public Class<?> getValueClass()
	{
		return valueClass_;
	}

	/**
	 * The allowed values of a single-choice property; empty for other kinds.
	 */
	public List<?> getChoices()
	{
		return choices_ == null ? Collections.emptyList() : Collections.unmodifiableList(choices_);
	}

	/**
	 * The type of the operand of an operator-value property; null for other kinds.
	 */
	public PropertyType getValueType()
	{
		return valueType_;
	}

	@Override
	public String toString()
	{
		return name_;
	}
}
