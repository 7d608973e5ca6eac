// Stand-in for the maker's framework type returned by Graphic.getGraphicManager (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics;

/**
 * The view showing a graphic.
 */
public interface GraphicManagerI
{
	/**
	 * Draws the view again (after a graphic changed its parts or bounds).
	 */
	void repaintView();
}
