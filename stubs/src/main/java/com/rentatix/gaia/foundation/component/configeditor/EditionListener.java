// Stand-in for the maker's framework interface EditionListener (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.configeditor;

import com.rentatix.gaia.foundation.common.property.EditionInfo;

/**
 * Told by a ConfigEditor of each edition of a property.
 */
public interface EditionListener
{
	void propertyEdited(EditionInfo info);
}
