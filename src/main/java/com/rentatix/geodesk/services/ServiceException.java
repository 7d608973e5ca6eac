package com.rentatix.geodesk.services;

/**
 * Raised by a service call when the server answers with an error.
 */
public class ServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ServiceException(String message)
	{
		super(message);
	}
}
