// Stand-in for the maker's framework class PropertyType (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * How a property is shown and edited: its kind (e.g. "STRING", "MONOSELECTION") and the allowed
 * choices of a single-choice property. See PropertyTypes for the instances.
 */
public class PropertyType
{
	private final String name_;
	private final List<?> choices_;
	private Class<?> editorClass_;
	private Object[] initData_;
	private Object formatter_;
	private Comparator<?> comparator_;

	PropertyType(String name, List<?> choices)
	{
		name_ = name;
		choices_ = choices;
	}

	public String getName()
	{
		return name_;
	}

	/**
	 * The allowed values of a single-choice property; empty for other kinds.
	 */
	public List<?> getChoices()
	{
		return choices_ == null ? Collections.emptyList() : Collections.unmodifiableList(choices_);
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
