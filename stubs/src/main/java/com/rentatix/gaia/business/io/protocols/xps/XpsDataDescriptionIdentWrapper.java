// Stand-in for the maker's framework class XpsDataDescriptionIdentWrapper (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.xps;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.business.io.DataDescriptionIdentWrapper;

/**
 * Ident filter element as created by the data sources of this project; same grouping as
 * {@link DataDescriptionIdentWrapper}.
 */
public class XpsDataDescriptionIdentWrapper extends DataDescriptionIdentWrapper {

	public XpsDataDescriptionIdentWrapper(DataDescription data) {
		super(data);
	}
}
