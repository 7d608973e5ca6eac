// Stand-in for the maker's framework class Message (not available): written from its callers in this project.
package com.rentatix.gaia.communication.messaging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A message of a type (e.g. "INSERT_DATA", "JOB_MESSAGE"), with parameters that subscribers filter
 * on and a user data object (for data messages the list of beans concerned). Sent on the local
 * {@link Messaging} bus and, serialized, between client and server.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String _type;
	private HashMap<String, Object> _parameters;
	private final Object _userData;

	public Message(String type, Object userData) {
		this(type, null, userData);
	}

	public Message(String type, Map<String, ?> parameters, Object userData) {
		_type = type;
		_userData = userData;
		setParameters(parameters);
	}

	public String getType() {
		return _type;
	}

	/**
	 * Never null: empty when the message was built without parameters.
	 */
	public Map<String, Object> getParameters() {
		return _parameters;
	}

	/**
	 * Replaces the parameters by a copy of the given map (null gives none).
	 */
	public void setParameters(Map<String, ?> parameters) {
		_parameters = parameters == null ? new HashMap<String, Object>() : new HashMap<String, Object>(parameters);
	}

	public Object getUserData() {
		return _userData;
	}

	/**
	 * True if this message is of the given type; equals(Object) keeps identity.
	 */
	public boolean equals(String type) {
		return _type != null && _type.equals(type);
	}

	@Override
	public String toString() {
		return "Message[" + _type + " " + _parameters + "]";
	}
}
