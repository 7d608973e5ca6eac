// Stand-in for the maker's framework class PropertyTypes (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

import com.rentatix.gaia.foundation.common.property.OperatorValue.Operator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The property types.
 */
public final class PropertyTypes
{
	/** Not shown nor edited. */
	public static final PropertyType NONE = new PropertyType("NONE", null);
	public static final PropertyType STRING = new PropertyType("STRING", null);
	public static final PropertyType MULTI_LINE_TEXT = new PropertyType("MULTI_LINE_TEXT", null);
	public static final PropertyType BOOLEAN = new PropertyType("BOOLEAN", null);
	public static final PropertyType INTEGER = new PropertyType("INTEGER", null);
	/** An integer number of milliseconds, shown as a duration. */
	public static final PropertyType INTEGER_ELAPSED_TIME = new PropertyType("INTEGER_ELAPSED_TIME", null);
	/** A number of bytes. */
	public static final PropertyType SIZE = new PropertyType("SIZE", null);
	public static final PropertyType GDATE = new PropertyType("GDATE", null);
	public static final PropertyType COLOR = new PropertyType("COLOR", null);
	public static final PropertyType LIST = new PropertyType("LIST", null);
	public static final PropertyType PATH_TO_FILE = new PropertyType("PATH_TO_FILE", null);
	public static final PropertyType PATH_TO_DIRECTORY = new PropertyType("PATH_TO_DIRECTORY", null);

	private PropertyTypes()
	{
	}

	/**
	 * A property whose value is one of the choices (a copy of the list is kept).
	 */
	public static PropertyType createMonoselectionPropertyType(List<?> choices)
	{
		return new PropertyType("MONOSELECTION", new ArrayList<Object>(choices));
	}

	/**
	 * A filter property: its value is an OperatorValue whose operand is of the given type (which
	 * nothing reads, so it is not kept).
	 */
	public static PropertyType createOperatorValuePropertyType(PropertyType valueType)
	{
		return new PropertyType("OPERATOR_VALUE", null);
	}

	/**
	 * A property edited by an editor of the given class (a PropertyEditorI with a public
	 * no-argument constructor; null for the plain text editor). Nothing reads the default value,
	 * so it is not kept. A new instance at each call, so its init data, formatter and comparator can be set.
	 */
	public static PropertyType createCustomPropertyType(Class<?> editorClass, Object defaultValue)
	{
		return createCustomPropertyType(editorClass, null, defaultValue);
	}

	/**
	 * As createCustomPropertyType(editorClass, defaultValue); the operators a filter on the
	 * property can use are not kept either.
	 */
	public static PropertyType createCustomPropertyType(Class<?> editorClass, List<Operator> operators, Object defaultValue)
	{
		PropertyType type = new PropertyType("CUSTOM", null);
		type.setEditorClass(editorClass);
		return type;
	}

	/**
	 * A property whose value is a TagSet; the predefined tags (sorted) are offered as choices.
	 */
	public static PropertyType createTagSetPropertyTypeWithPredefinedTags(Set<String> predefinedTags)
	{
		List<String> tags = new ArrayList<String>(new TreeSet<String>(predefinedTags));
		return new PropertyType("TAGSET", tags);
	}
}
