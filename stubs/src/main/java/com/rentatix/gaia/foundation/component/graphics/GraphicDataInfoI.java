// Stand-in for the maker's framework interface GraphicDataInfoI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics;

/**
 * Gives the text shown when the mouse rests on a graphic ("\n" separates lines).
 */
public interface GraphicDataInfoI
{
	String getInfo(Graphic graphic);
}
