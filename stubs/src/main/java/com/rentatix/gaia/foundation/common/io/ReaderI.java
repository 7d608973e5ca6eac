// Stand-in for the maker's framework interface ReaderI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.io;

import com.rentatix.gaia.foundation.common.Status;

import java.net.URI;

/**
 * Reads the data behind a URI: init with the URI, then load, then getData.
 */
public interface ReaderI {

	Status init(URI uri);

	Status load();

	Object getData();
}
