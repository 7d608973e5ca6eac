// Stand-in for the maker's framework interface GraphicFactoryI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.graphics;

/**
 * Makes the graphic showing one data object (null: the object is not shown).
 */
public interface GraphicFactoryI
{
	Graphic getGraphic(Object data);
}
