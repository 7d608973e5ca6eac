/*
 * Draws a node as a framed rectangle with a coloured 24-pixel bar along its bottom edge, showing
 * the node name and comments in the bar and an attachment icon at the bar's right end when the
 * attached file property is set. update stores the bar's bounds, and getSelectionPotential uses
 * them so that only the frame edge and the bar respond to clicks; before the first update nothing
 * is selectable.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.foundation.component.graphics.Style;
import com.rentatix.gaia.foundation.component.graphics.graphics.IconGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.RectangleGraphic;
import com.rentatix.gaia.foundation.component.graphics.graphics.TextGraphic;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Represents the graphic of a project model element
 * 
 */
public class BoxGraphic extends ContainerGraphic {
	
	
	/**
	 * Bounds of the bar at the bottom of the element, set by update
	 */
	private Rectangle2D bottomBar;
	
	
	
	// ================================== Constructor ===================================
	public BoxGraphic(ProjectModel model, Node process) {
		super(model, process);
    }

	
	/**
	 * Full update 
	 */
	public void update() {
		clear();
		
	 	if (_width == 0)
	 		_width = 120;
     	if(_height==0)
     		_height=24;
     	setCalculatedHeight(_height);

		setBounds(new Rectangle((int)_x,(int)_y,(int)_width,(int)_height));
		
		// Main background 
		RectangleGraphic rectangle = new RectangleGraphic(0, 0, (int)_width, (int)_height);
		Style style = new Style();
		style.setFgColor(Color.BLACK);
		rectangle.setStyle(style);
		style.setLineStyle(0);
		style.setLineWidth(1);
		addGraphic(rectangle);
		
		// Bottom bar
		rectangle = new RectangleGraphic(0, _height-24, (int)_width, 24);
		bottomBar = rectangle.getBounds();
		style = new Style();
		style.setBgColor(_color);
		style.setFgColor(Color.black);
		rectangle.setStyle(style);
		style.setLineStyle(0);
		style.setLineWidth(1);
		addGraphic(rectangle);

		String attach = getProjectData().getPropertyValue(getNode(), "attached file");
		if(attach != null && !attach.equals("")) {
		
			// The icon fills the last 24 pixels of the bar, so with width 120 it spans x 96 to
			// 120, a region the text graphic also covers.
			int x= (int)_width-24;
			int y= (int)_height-24;
			
		    Image attachImg = ImageIconService.getGaiaIcon("silk/attach.png").getImage();
			IconGraphic icon = new IconGraphic(x, y, 24, 24, attachImg);
			// The icon has its own Style instance, so these settings do not apply to the bar.
			style = new Style();
			style.setBgColor(_color);
			style.setFgColor(Color.black);
			style.setLineStyle(0);
			style.setLineWidth(1);
			style.setAlignment(Style.ALIGN_CENTER);
			style.setGradiantPaint(true);
			style.setFont(new Font( "Helvetica",Font.PLAIN, 12 ));
			icon.setStyle(style);
			addGraphic(icon);
		}
		
		int y= (int)_height-24;
		int height= 24;
		
		String info ;		
		String comment = getProjectData().getPropertyValue(getNode(), "comments");
		String nodeName = getNode().getName();
		// Whitespace-only comments are ignored; otherwise name "Build" and comment "nightly" give
		// "Build:nightly".
		if(comment != null && ! comment.trim().isEmpty() ) {
			info = nodeName +":" + comment;
		} else {
			// Concatenating with an empty string turns a null name into the text "null".
			info = nodeName + "";
		}
		
		TextGraphic text = new TextGraphic(5, y, (int)_width, height, info);
		style = new Style();
		style.setFont(new Font( "Helvetica",Font.PLAIN, 12 ));
		style.setBgColor(Color.BLACK);
		style.setFgColor(Color.BLACK);
		style.setAlignment(Style.ALIGN_LEFT);
		text.setStyle(style);
		addGraphic(text);
		
	}
	
	
	
	/* 
	 * The inner zone above the bottom bar is not selectable, only the border and the bar are
	 */
	public double getSelectionPotential(int x, int y) {
		if (bottomBar==null) return 0;
		
		double barHeight=bottomBar.getHeight();
		double barWidth=bottomBar.getWidth();
		Rectangle2D bounds=getBounds();
		// The zone is inset 4 pixels at left and top and ends 4 pixels above the bar: bounds
		// 10,10,120,60 with a 24-pixel bar give 14,14,112,32, where clicks return 0.
		Rectangle2D internalZone = new Rectangle2D.Double(bounds.getX()+4, bounds.getY()+4, barWidth-8, bounds.getHeight() - barHeight-4);
		
		if (getSelectionPotential(internalZone, x, y)>0)
			return 0;
		
		// Outside that zone, on the frame edge or the bar, the inherited computation over the full
		// bounds decides.
		return getSelectionPotential(bounds, x, y);
	}
	
}
