// Stand-in for the maker's framework class ProjectUtils (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.project;

import com.rentatix.gaia.foundation.command.ContextI;

/**
 * Questions on the project of a context.
 */
public final class ProjectUtils
{
	private ProjectUtils()
	{
	}

	/**
	 * Whether the context holds a Project (input Project.class) of type G2.
	 */
	public static boolean isG2(ContextI context)
	{
		Project project = context == null ? null : context.getInput(Project.class);
		return project != null && project.getType() == ProjectType.G2;
	}
}
