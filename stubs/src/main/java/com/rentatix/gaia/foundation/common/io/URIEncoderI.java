// Stand-in for the maker's framework interface URIEncoderI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.io;

import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.io.URIConfig;

import java.net.URI;

/**
 * Converts between the URIs of a protocol and their decoded configuration.
 */
public interface URIEncoderI {

	URIConfig decode(URI uri);

	URI encode(URIConfig uriConfig);

	/** @return the format of the data the URI points to */
	IOFormat getDataFormat(URI uri);

	/** @return the type of the data the URI points to */
	String getDataType(URI uri);

	/** @return the identifier of the data the URI points to */
	String getDataID(URI uri);
}
