package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.GraphicFactoryI;
import com.rentatix.gaia.foundation.component.graphics.Style;
import com.rentatix.gaia.foundation.component.graphics.graphics.RectangleGraphic;
import com.rentatix.geodesk.data.TapesLimitData;

/**
 * Cette classe crée le rectangle associé à la donnée
 */
public class TapesLimitFactory implements GraphicFactoryI{

	/**
	 * userData must be a TapesLimitData, or the cast throws ClassCastException.
	 */
	@Override
	public Graphic getGraphic(Object userData) {
		
		//Donnée associée
		TapesLimitData data = (TapesLimitData) userData;
		
		//Défini un style dont la couleur est celle associée à la donnée
		Style style = new Style();
		style.setFgColor(data.getColor());
		
		// Each side is widened by 0.5. For example, X from 10 to 12 spans 9.5 to 12.5, a width of
		// 3. When min equals max, the width is 1 instead of 0.
		double minX = data.getMinX()-0.5;
		double maxX = data.getMaxX()+0.5;
		double minY = data.getMinY()-0.5;
		double maxY = data.getMaxY()+0.5;
		double width = maxX-minX;
		double height = maxY-minY;
		
		//Création du rectangle
		RectangleGraphic rect = new RectangleGraphic(minX, minY, width, height);
		rect.setStyle(style);
		// The data object is attached so the drawn rectangle can be traced back to its profile.
		rect.setUserData(userData);
		return rect;
	}
}
