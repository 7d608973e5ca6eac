// Stand-in for the class ParseException of the Jep 3 library (commercial, not available): written from its callers in this project.
package com.singularsys.jep;

/**
 * An expression could not be parsed (bad syntax, or an unknown symbol while undeclared
 * variables are not allowed).
 */
public class ParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ParseException(String message)
	{
		super(message);
	}
}
