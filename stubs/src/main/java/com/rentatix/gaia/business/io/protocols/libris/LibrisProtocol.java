// Stand-in for the maker's framework class LibrisProtocol (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.libris;

/**
 * The data store of libris (tape description files): this project only offers its name as the
 * datastore of a model's inputs and outputs.
 */
public final class LibrisProtocol {

	/** Name of the protocol. */
	public static final String LIBRIS_TYPE = "libris";

	private static final LibrisProtocol INSTANCE = new LibrisProtocol();

	private LibrisProtocol() {
	}

	public static LibrisProtocol instance() {
		return INSTANCE;
	}

	public String getName() {
		return LIBRIS_TYPE;
	}

	@Override
	public String toString() {
		return LIBRIS_TYPE;
	}
}
