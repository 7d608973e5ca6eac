package com.rentatix.geodesk.infra.gen;

/**
 * Raised by a job control service when the job manager refuses or fails an operation.
 */
public class InfraException extends Exception
{
	private static final long serialVersionUID = 1L;
}
