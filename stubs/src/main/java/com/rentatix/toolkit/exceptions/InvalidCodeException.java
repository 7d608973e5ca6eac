// Stand-in for the maker's framework class InvalidCodeException (not available): written from its callers in this project.
package com.rentatix.toolkit.exceptions;

/**
 * Thrown where the code reaches a case it does not handle (a programming error).
 */
public class InvalidCodeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public InvalidCodeException(String message)
	{
		super(message);
	}
}
