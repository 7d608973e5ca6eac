// Stand-in for the maker's toolkit class GVTProjectException (not available): written from its callers in this project.
package com.rentatix.toolkit.gct.gvtproject;

/**
 * A project description (.gvtProject file) that cannot be read, or a path in it that cannot be
 * used.
 */
public class GVTProjectException extends Exception
{
	private static final long serialVersionUID = 1L;

	public GVTProjectException(String message)
	{
		super(message);
	}

	public GVTProjectException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
