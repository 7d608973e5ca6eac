// Stand-in for the maker's framework class PropertyTypes (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.gaia.foundation.common.property.OperatorValue.Operator;
import com.rentatix.toolkit.gui.tagseteditor.TagSet;

import java.awt.Color;
import java.io.File;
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
	public static final PropertyType NONE = new PropertyType("NONE", Object.class, null, null);
	public static final PropertyType STRING = new PropertyType("STRING", String.class, null, null);
	public static final PropertyType MULTI_LINE_TEXT = new PropertyType("MULTI_LINE_TEXT", String.class, null, null);
	public static final PropertyType BOOLEAN = new PropertyType("BOOLEAN", Boolean.class, null, null);
	public static final PropertyType INTEGER = new PropertyType("INTEGER", Integer.class, null, null);
	/** An integer number of milliseconds, shown as a duration. */
	public static final PropertyType INTEGER_ELAPSED_TIME = new PropertyType("INTEGER_ELAPSED_TIME", Integer.class, null, null);
	/** A number of bytes. */
	public static final PropertyType SIZE = new PropertyType("SIZE", Long.class, null, null);
	public static final PropertyType GDATE = new PropertyType("GDATE", GDate.class, null, null);
	public static final PropertyType COLOR = new PropertyType("COLOR", Color.class, null, null);
	public static final PropertyType LIST = new PropertyType("LIST", List.class, null, null);
	public static final PropertyType PATH_TO_FILE = new PropertyType("PATH_TO_FILE", File.class, null, null);
	public static final PropertyType PATH_TO_DIRECTORY = new PropertyType("PATH_TO_DIRECTORY", File.class, null, null);

	private PropertyTypes()
	{
	}

	/**
	 * A property whose value is one of the choices (a copy of the list is kept).
	 */
	public static PropertyType createMonoselectionPropertyType(List<?> choices)
	{
		return new PropertyType("MONOSELECTION", Object.class, new ArrayList<Object>(choices), null);
	}

	/**
	 * A filter property: its value is an OperatorValue whose operand is of the given type.
	 */
	public static PropertyType createOperatorValuePropertyType(PropertyType valueType)
	{
		return new PropertyType("OPERATOR_VALUE", OperatorValue.class, null, valueType);
	}

	/**
	 * A property edited by an editor of the given class (a PropertyEditorI with a public
	 * no-argument constructor; null for the plain text editor), starting at the default value.
	 * A new instance at each call, so its init data, formatter and comparator can be set.
	 */
	public static PropertyType createCustomPropertyType(Class<?> editorClass, Object defaultValue)
	{
		return createCustomPropertyType(editorClass, null, defaultValue);
	}

	/**
	 * As createCustomPropertyType(editorClass, defaultValue), with the operators a filter on the
	 * property can use.
	 */
	public static PropertyType createCustomPropertyType(Class<?> editorClass, List<Operator> operators, Object defaultValue)
	{
		PropertyType type = new PropertyType("CUSTOM", defaultValue == null ? Object.class : defaultValue.getClass(), null, null);
		type.setEditorClass(editorClass);
		type.setOperators(operators == null ? null : new ArrayList<Operator>(operators));
		type.setDefaultValue(defaultValue);
		return type;
	}

	/**
	 * A property whose value is a TagSet; the predefined tags (sorted) are offered as choices.
	 */
	public static PropertyType createTagSetPropertyTypeWithPredefinedTags(Set<String> predefinedTags)
	{
		List<String> tags = new ArrayList<String>(new TreeSet<String>(predefinedTags));
		PropertyType type = new PropertyType("TAGSET", TagSet.class, tags, null);
		type.setDefaultValue(new TagSet());
		return type;
	}
}
