// Stand-in for the maker's framework class ServiceMessage (not available): written from its callers in this project.
package com.rentatix.gaia.communication.message;

import java.io.Serializable;

/**
 * An informative message a service call returns besides its data (for example the messages of a
 * job submission): a numeric type and a text.
 */
public class ServiceMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int _type;
	private final String _msg;

	public ServiceMessage(int type, String msg) {
		_type = type;
		_msg = msg;
	}

	public int getType() {
		return _type;
	}

	public String getMsg() {
		return _msg;
	}

	@Override
	public String toString() {
		return "(" + _type + ") " + _msg;
	}
}
