// Stand-in for the maker's framework class XpsDataDescriptionVersionWrapper (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.protocols.xps;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.business.io.DataDescriptionVersionWrapper;

/**
 * Version filter element as created by the data sources of this project; same grouping as
 * {@link DataDescriptionVersionWrapper}.
 */
public class XpsDataDescriptionVersionWrapper extends DataDescriptionVersionWrapper {

	public XpsDataDescriptionVersionWrapper(DataDescription data) {
		super(data);
	}
}
