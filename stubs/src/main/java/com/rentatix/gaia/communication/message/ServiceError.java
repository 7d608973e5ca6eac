// Stand-in for the maker's framework class ServiceError (not available): written from its callers in this project.
package com.rentatix.gaia.communication.message;

import java.io.Serializable;

/**
 * One error of a service call: a code ("CONNECTION_ERROR", "NOSESSION_ERROR", "DATABASE_ERROR",
 * "SERVER_ERROR_CODE") and a message.
 */
public class ServiceError implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String _code;
	private final String _message;

	public ServiceError(String code, String message) {
		_code = code;
		_message = message;
	}

	public String getCode() {
		return _code;
	}

	public String getMessage() {
		return _message;
	}

	@Override
	public String toString() {
		return _code + ": " + _message;
	}
}
