// Stand-in for the maker's framework class PropertyType (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

import com.rentatix.gaia.foundation.common.property.OperatorValue.Operator;

import java.util.Collections;
import java.util.Comparator;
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
	private Class<?> editorClass_;
	private List<Operator> operators_;
	private Object defaultValue_;
	private Object[] initData_;
	private Object formatter_;
	private Comparator<?> comparator_;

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

	/**
	 * The class of the editor (a PropertyEditorI with a public no-argument constructor) of a
	 * custom property type; null for the other kinds, which editors pick from the kind.
	 */
	public Class<?> getEditorClass()
	{
		return editorClass_;
	}

	void setEditorClass(Class<?> editorClass)
	{
		editorClass_ = editorClass;
	}

	/**
	 * The operators a filter on this property can use; empty when none were given.
	 */
	public List<Operator> getOperators()
	{
		return operators_ == null ? Collections.<Operator>emptyList() : Collections.unmodifiableList(operators_);
	}

	void setOperators(List<Operator> operators)
	{
		operators_ = operators;
	}

	/**
	 * The value a new property of this type starts with; null when none was given.
	 */
	public Object getDefaultValue()
	{
		return defaultValue_;
	}

	void setDefaultValue(Object defaultValue)
	{
		defaultValue_ = defaultValue;
	}

	/**
	 * Data handed to the editor of this type when it is initialised (e.g. a context or a
	 * prefix); null when none was set.
	 */
	public Object[] getInitData()
	{
		return initData_;
	}

	public void setInitData(Object[] initData)
	{
		initData_ = initData;
	}

	/**
	 * How a value of this type is shown (text and icon); null for the plain text form.
	 */
	public Object getFormatter()
	{
		return formatter_;
	}

	public void setFormatter(Object formatter)
	{
		formatter_ = formatter;
	}

	/**
	 * How values of this type are ordered when sorted; null for their natural order.
	 */
	public Comparator<?> getComparator()
	{
		return comparator_;
	}

	public void setComparator(Comparator<?> comparator)
	{
		comparator_ = comparator;
	}

	@Override
	public String toString()
	{
		return name_;
	}
}
