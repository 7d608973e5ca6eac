// Stand-in for the maker's framework class SessionException (not available): written from its callers in this project.
package com.rentatix.gaia.communication.container;

/**
 * A session could not be changed (no open session, or the server refused).
 */
public class SessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionException(String message) {
		super(message);
	}
}
