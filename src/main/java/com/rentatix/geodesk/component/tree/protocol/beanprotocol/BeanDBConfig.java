/*
 * Configuration for the bean protocol that keeps a single "Location" property. Its key list,
 * getLocation, setLocation and reconfigure all read or write that one property, and getProtocol
 * always returns the shared BeanProtocol instance.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.foundation.io.DBConfig;
import com.rentatix.gaia.foundation.io.IOProtocol;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BeanDBConfig extends DBConfig {
	public static final String NODE_PROP = "Node";

	/**
	 * Static and shared by every instance, so each config reports the same key list, which holds
	 * only "Location".
	 */
	private static List<String> KEYS_;

	static {
		KEYS_ = new ArrayList<String>();
		KEYS_.add("Location");
	}

	public Iterator<String> getKeys() {
		return KEYS_.iterator();
	}

	/**
	 * Does nothing, so no properties are reset here.
	 */
	protected void setEmptyProperties() {}

	@Override
	public IOProtocol getProtocol() {
		return BeanProtocol.instance();
	}

	@Override
	public String getLocation() {
		return (String)getProperty("Location");
	}


	/**
	 * Stores the URI's string form as the location, so setLocation(uri.toString()) gives the same
	 * result.
	 */
	public void reconfigure(URI uri) throws IOException {
		setProperty("Location", uri.toString());
	}


	@Override
	public void setLocation(String location) {
		setProperty("Location", location);
	}

}
