/*
 * Draws a node as a rounded, gradient-filled balloon holding the type icon and one text line per
 * line of the node's name plus its comments property. update rebuilds every child graphic from
 * scratch on each call, using the position, size and colour that ContainerGraphic loaded from the
 * node's properties.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.foundation.component.graphics.Style;
import com.rentatix.gaia.foundation.component.graphics.graphics.IconGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.RoundRectangleGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.TextGraphic;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

public class BalloonGraphic extends ContainerGraphic {

	public BalloonGraphic(ProjectModel model, Node process)
	{
		super(model,process);
	}
	
	@Override
	public void update()
	{
		// Removes the previous children so repeated updates do not stack graphics.
		clear();
		
	 	// A missing width or height property leaves the field at 0, so the 120 by 24 default
	 	// applies.
	 	if(_width==0) _width = 120;
     	if(_height==0) _height = 24;
     	_calculatedHeight = _height;
     	String comment = getProjectModel().getPropertyValue( _element , "comments");
     	
     	String textContent = _element.getName();
     	// For a node named "A" with comments "x\ny", the text becomes "A\nx\ny" and splits into
     	// three lines.
     	if(comment != null && !comment.isEmpty()) textContent += "\n" + comment;
    	String comments[] = null;
    	if(textContent!=null) comments = textContent.split("\n");
    	Font font = new Font( "Helvetica",Font.PLAIN, 12 );

    	setBounds(new Rectangle((int)_x,(int)_y,(int)_width,(int)_height));
		
		RoundRectangleGraphic rectangle = new RoundRectangleGraphic(0,0,(int)_width,(int)_height);

		Style style = new Style();
		style.setBgColor(_color);
		style.setFgColor(Color.BLUE);
		style.setGradiantPaint(true);
		rectangle.setStyle(style);
		
		style.setLineStyle(0);
		style.setLineWidth(1);
		
		addGraphic(rectangle);
		IconGraphic icon = new IconGraphic(4,4,16,16,getImage());
		
		style = new Style();
		style.setBgColor(Color.LIGHT_GRAY);
		style.setAlignment(Style.ALIGN_CENTER);
		style.setGradiantPaint(true);
		style.setFont(font);
		icon.setStyle(style);
		
		addGraphic(icon);
		
		style = new Style();
		style.setLineStyle(0);
		style.setLineWidth(1);
		style.setFont(font);
		style.setBgColor(Color.BLACK);
		style.setFgColor(Color.BLACK);
		style.setAlignment(Style.ALIGN_LEFT);
		
		// Text starts at x 33, right of the 16-pixel icon at x 4, and each line moves 14 pixels
		// down; the height is not enlarged, so with the default 24 only lines at y 0 and 14 start
		// inside the box.
		int x = 28;
		int y = 0;
		double widthText = 12;
		for(int i =0; i<comments.length; i++){
		    TextGraphic text = new TextGraphic(x+5, y, (int) _width, (int) widthText, comments[i]);
			text.setStyle(style);
			y+=14;
			addGraphic(text);
		}

	}



}
