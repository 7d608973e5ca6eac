/*
 * Node is a named, typed flow element that adds a name and a type string to the inherited id. It
 * sorts by name and then id, but tests equality and hashes by id alone. Static helpers give a
 * default display name for each node type, and they check a proposed name against the allowed
 * characters, returning a Status instead of throwing.
 */
package com.rentatix.geodesk.data;

import com.rentatix.gaia.foundation.common.Status;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Node extends FlowElement implements Named, Comparable<Node>, Serializable
{
	public static final String NO_FLOW = "NO_FLOW";

	public static final String TYPE_FIELD = "type";

	public static final String NAME_FIELD = "name";

	public static final String PROJECT_TYPE_PROP = "project";

	public static final String PROCESS_TYPE_PROP = "process";

	public static final String PROCESS_NAME_PROP = "Folder";

	public static final String FILE_TYPE_PROP = "file";

	public static final String FILE_NAME_PROP = "File";

	public static final String TABLE_TYPE_PROP = "table";

	public static final String SHARE_TYPE_PROP = "share";

	public static final String PARAMETER_TYPE_PROP = "parameter";

	public static final String PARAMETER_NAME_PROP = "Parameter";

	public static final String BOX_TYPE_PROP = "box";

	public static final String BOX_NAME_PROP = "Frame";

   public static final String BALLOON_TYPE_PROP = "balloon";

   public static final String BALLOON_NAME_PROP = "Balloon";

	// A valid node name starts with "a word character [a-zA-Z_0-9]"
	// Other specific characters are allowed in the name
	private static final Pattern NODE_NAME_PATTERN = Pattern
			.compile("\\w[\\w@#~=+,%\\-\\.]*");

	// Describes how a valid node name is composed
	public static final String NODE_NAME_LOGIC = "Name must start with a word character (letter, digit, or underscore); "
			+ "other available characters are: . - @ # ~ = + % ,";

	private String type;

	private String name;

	/**
	 * Both constructors start the inherited id at -1. This one also starts the name as an empty
	 * string, while the type stays null until setType is called.
	 */
	public Node()
	{
		name = "";
		id = -1;
	}

	public Node(String name)
	{
		this.name = name;
		id = -1;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	public String forLog()
	{
		return getId() + ":" + getName();
	}

	/**
	 * Orders by name first and uses the id only for equal names, so two nodes named "A" with ids 5
	 * and 2 put id 2 first. A null name on either side throws NullPointerException.
	 */
	public int compareTo(Node o2)
	{
		int result = this.getName().compareTo(o2.name);
		if (result == 0)
			result = Integer.valueOf(this.getId()).compareTo(
					Integer.valueOf(o2.getId()));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Only the id counts here, so nodes with different names but the same id are equal, and
		// all nodes still at id -1 equal one another; compareTo, by contrast, looks at the name
		// first.
		if (obj instanceof Node)
		{
			Node o = (Node) obj;
			return Integer.valueOf(this.getId()).equals(o.getId());
		}
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		return Integer.valueOf(this.getId()).hashCode();
	}

	// Default node names by node type
	public static String getNameFromType(String nodeType)
	{
		// Maps the process, parameter, balloon, file and box types to their display names and
		// returns any other type unchanged, so "table" stays "table". A null type throws
		// NullPointerException.
		if (nodeType.equals(PROCESS_TYPE_PROP))
			return PROCESS_NAME_PROP;
		else
			if (nodeType.equals(PARAMETER_TYPE_PROP))
				return PARAMETER_NAME_PROP;
         else
            if (nodeType.equals(BALLOON_TYPE_PROP))
               return BALLOON_NAME_PROP;
			else
				if (nodeType.equals(FILE_TYPE_PROP))
					return FILE_NAME_PROP;
				else
					if (nodeType.equals(BOX_TYPE_PROP))
						return BOX_NAME_PROP;
					else
						return nodeType;
	}

	public static Status checkName(String nodeType, String name)
	{
	   // Balloon names are accepted whatever characters they hold.
	   if (BALLOON_TYPE_PROP.equals(nodeType))
         return Status.fromSuccess();

	   // matches() needs the whole name to fit the pattern, so an empty name fails too.
	   Matcher m = NODE_NAME_PATTERN.matcher(name);
		if (m.matches())
		{
			return Status.fromSuccess();
		}
		else
		{
			// Deleting every run that fits the pattern leaves only the offending characters. "a$b"
			// reports '$', and ".ab" reports '.' because a dot cannot start a run.
			return Status.fromError("Illegal characters in name: " + "'"
					+ name.replaceAll(NODE_NAME_PATTERN.pattern(), "") + "'");
		}
	}
}
