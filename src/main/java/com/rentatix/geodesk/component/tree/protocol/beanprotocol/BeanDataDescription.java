/*
 * Bean data description whose property keys expose only the data name. Its type is stored as the
 * "Data type" property and read back through getType, and it also carries a node id.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.business.io.DataDescription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class BeanDataDescription extends DataDescription {
	public static final String DATA_TYPE_KEY = "Data type";
	public static final String DATA_NAME_KEY = "Data name";

	public BeanDataDescription() {
		super(null);
	}

	/**
	 * Shared by all instances and filled once in the static block, so getKeys and getNbProperties
	 * give one key for every object.
	 */
	protected static List<String> propertyKeyList_ = new ArrayList<String>();

	static {
		propertyKeyList_.add(DATA_NAME_KEY);
	}

	private int nodeID_;

	/**
	 * A zero-length template, so toArray always allocates a new array sized to the list and
	 * callers cannot modify the shared one.
	 */
	private static String[] array = new String[0];

	public Iterator getKeys() {
		return propertyKeyList_.iterator();
	}

	public void setNodeId(int id) {
		nodeID_ = id;
	}

	public int getNodeId() {
		return nodeID_;
	}

	public int getNbProperties() {
		return propertyKeyList_.size();
	}

	public static String[] getKeysArray(){
		return propertyKeyList_.toArray(array);
	}

	@Override
	public String getType() {
		// Reads the value setType stores, even though that key is not in the list getKeys returns.
		return (String)getProperty(DATA_TYPE_KEY);
	}


	public void setType(String type) {
		setProperty(DATA_TYPE_KEY, type);
	}

	public List<String> getExtendedKeyList() {
		return null;
	}
}
