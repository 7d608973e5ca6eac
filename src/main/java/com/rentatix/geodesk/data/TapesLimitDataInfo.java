package com.rentatix.geodesk.data;

import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.GraphicDataInfoI;

/**
 * Builds the text shown for a graphic whose user data is a TapesLimitData. The text lists the
 * tapes number, processing and line, then each word name with its min and max.
 */
public class TapesLimitDataInfo implements GraphicDataInfoI  
	{
		public String getInfo(Graphic graphic)
		{
			// A null graphic gives empty text.
			if (graphic == null)
				return "";
				
			// User data of any other type throws ClassCastException, and null user data throws
			// NullPointerException at the first getter.
			TapesLimitData val = (TapesLimitData) graphic.getUserData();
			
			String tapes = val.getTapesNumber();
			String line = val.getLine();
			String processing = val.getProcessing();
			double minX = val.getMinX();
			double maxX = val.getMaxX();	
			double minY = val.getMinY();
			double maxY = val.getMaxY();	
      String wordX = val.getXName();
      String wordY = val.getYName();
			
			// A newline separates the labels from the ranges. For example, tapes "12", processing
			// "P", line "L", X word "A" from 0.0 to 5.0 and Y word "B" from 1.0 to 2.0 give "(12 P
			// L " followed by "Mot A: min=0.0 max=5.0 Mot B: min=1.0 max=2.0)".
			return "(" + tapes + " " + processing + " " + line + " " + "\n"
          + "Mot " + wordX + ":" + " min=" + minX + " max=" + maxX + " "
          + "Mot " + wordY + ":" + " min=" + minY + " max=" + maxY + ")";
		}
	}
