// Stand-in for the maker's framework class ProjectType (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.project;

/**
 * Kind of processing project.
 */
public enum ProjectType
{
	G2, TANGO;

	/**
	 * The type with this name (case-insensitive, surrounding blanks ignored); any other name, null
	 * included, gives G2, the kind of the projects the client works on by default.
	 */
	public static ProjectType getProjectTypeFromName(String name)
	{
		if (name != null)
		{
			for (ProjectType type : values())
			{
				if (type.name().equalsIgnoreCase(name.trim()))
				{
					return type;
				}
			}
		}
		return G2;
	}
}
