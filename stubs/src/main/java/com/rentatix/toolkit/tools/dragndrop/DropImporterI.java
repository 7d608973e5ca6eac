// Stand-in for the maker's toolkit interface DropImporterI (not available): written from its callers in this project.
package com.rentatix.toolkit.tools.dragndrop;

import java.awt.Point;

/**
 * Takes in what is dropped on a component.
 */
public interface DropImporterI<T>
{
	/**
	 * Where the drop happened, given before importData.
	 */
	void setDropPoint(Point p);

	/**
	 * Imports the dropped data.
	 */
	void importData(T data);
}
