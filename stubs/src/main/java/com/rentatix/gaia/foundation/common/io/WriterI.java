// Stand-in for the maker's framework interface WriterI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.io;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.URIConfig;

import java.io.IOException;
import java.net.URI;

/**
 * Writes data to a URI: init with the URI, then dump.
 */
public interface WriterI {

	Status init(URI uri);

	Status dump();

	/** @return success when the data can be written to the configured destination */
	Status canDump(Object data, URIConfig uriConfig);

	/** @return a pipe feeding this writer from the reader, or null when not supported */
	WriterPipeI pipe(ReaderI reader) throws IOException;
}
