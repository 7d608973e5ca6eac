/*
 * Holds a bean URI's decoded query parameters next to the inherited URI fields, and gives the
 * BeanProtocol singleton as its protocol.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.foundation.io.IOProtocol;
import com.rentatix.gaia.foundation.io.URIConfig;

import java.util.HashMap;
import java.util.Map;

public class BeanURIConfig extends URIConfig {

	private Map<String, String> _parameters = new HashMap<String, String>();

	/**
	 * Copies the entries in, replacing any earlier ones; the caller's map is not kept.
	 */
	public void setParameters(Map<String, String> parameters) {
		_parameters.clear();
		_parameters.putAll(parameters);
	}

	/**
	 * This is the live map, so changes made through it affect later encode calls.
	 */
	public Map<String, String> getParameters() {
		return _parameters;
	}

	public IOProtocol getProtocol() {
		return BeanProtocol.instance();
	}
}
