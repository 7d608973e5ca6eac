package com.rentatix.geodesk.data;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * A common (parameter) of a parameter or aspro table: table COMMONS, key IDENT_COMMON, kid of its
 * table through IDENT_TABLE.
 */
public class Common implements Serializable, Comparable<Common>
{
	private static final long serialVersionUID = 1L;

	// Standard common names are C followed by a number
	private static final Pattern STANDARD_NAME_PATTERN = Pattern.compile("C(\\d+)");

	private int ident_common;

	private int ident_table;

	private String name;

	private String description;

	private String value;

	private String category;

	public Common()
	{
	}

	public int getIdent_common()
	{
		return ident_common;
	}

	public void setIdent_common(int ident_common)
	{
		this.ident_common = ident_common;
	}

	public int getIdent_table()
	{
		return ident_table;
	}

	public void setIdent_table(int ident_table)
	{
		this.ident_table = ident_table;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	/**
	 * Standard names compare by number, so C2 sorts before C10; other names compare as text. Ties
	 * go to the id.
	 */
	public int compareTo(Common that)
	{
		CompareToBuilder comp = new CompareToBuilder();
		Matcher m1 = STANDARD_NAME_PATTERN.matcher(name);
		Matcher m2 = STANDARD_NAME_PATTERN.matcher(that.name);
		if (m1.matches() && m2.matches())
			comp.append(Integer.valueOf(m1.group(1)), Integer.valueOf(m2.group(1)));
		else
			comp.append(this.name, that.name);
		comp.append(this.ident_common, that.ident_common);
		return comp.toComparison();
	}
}
