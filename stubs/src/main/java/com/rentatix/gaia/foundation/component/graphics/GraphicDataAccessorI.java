// Stand-in for the maker's framework interface GraphicDataAccessorI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics;

import java.util.List;

/**
 * Gives the data a graphic view shows, in drawing order, and a stable identifier for each datum
 * (used to keep the selection and the undo history across reloads).
 */
public interface GraphicDataAccessorI<T>
{
	List<T> getData(Object parent);

	String getDataID(T data);
}
