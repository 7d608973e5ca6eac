// Stand-in for the maker's framework class FilterException (not available): written from its callers in this project.
package com.rentatix.toolkit.gui.sortfiltertable;

/**
 * The filters of a filter table could not be changed.
 */
public class FilterException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FilterException(String message)
	{
		super(message);
	}
}
