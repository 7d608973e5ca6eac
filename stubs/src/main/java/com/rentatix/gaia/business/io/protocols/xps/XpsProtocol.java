// Stand-in for the maker's framework class XpsProtocol (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.xps;

import com.rentatix.gaia.foundation.io.IOFormatGroup;

/**
 * The seismic data store (XPS): this project only offers its name as the datastore of a model's
 * inputs and outputs, and the business types of its formats as their types. No XPS store is
 * reachable from this client, so it knows no format of it: its format group is empty.
 */
public final class XpsProtocol {

	/** Name of the protocol. */
	public static final String XPS_TYPE = "xps";

	private static final XpsProtocol INSTANCE = new XpsProtocol();

	private final IOFormatGroup formatGroup_ = new IOFormatGroup();

	private XpsProtocol() {
	}

	public static XpsProtocol instance() {
		return INSTANCE;
	}

	public String getName() {
		return XPS_TYPE;
	}

	/** @return the formats of the store */
	public IOFormatGroup getFormatGroup() {
		return formatGroup_;
	}

	@Override
	public String toString() {
		return XPS_TYPE;
	}
}
