// Stand-in for the maker's framework interface GraphicEditorI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics;

/**
 * Opens a graphic that was double-clicked; x and y are relative to the graphic's origin.
 * Answers whether the graphic was opened.
 */
public interface GraphicEditorI
{
	boolean open(Graphic graphic, int x, int y);
}
