/*
 * Turns project nodes and links into drawable graphics. The node type selects the graphic class,
 * and each node graphic is remembered by its id so that later links can be drawn between two
 * existing node graphics. Link colour comes from a fixed type-to-colour table, and a link with no
 * type is given the information type and saved through the data service. When the project is not
 * editable, the returned graphic is made immovable and non-resizable.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.GraphicFactoryI;
import com.rentatix.gaia.foundation.component.graphics.Style;
import com.rentatix.gaia.foundation.component.graphics.graphics.LinkGraphic;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GraphicFactory implements GraphicFactoryI {

  // Members
  private Map<String, com.rentatix.gaia.foundation.component.graphics.Graphic> _nodeMap;
  private ProjectModel _model;
  private boolean _drawStat;

  private static Map<String, Color> LINK_COLORS = new HashMap<String, Color>();
  
  // Constructor
  public GraphicFactory(ProjectModel model, boolean drawStat) {
    _model = model;
    _nodeMap = new HashMap<String, com.rentatix.gaia.foundation.component.graphics.Graphic>();
    _drawStat = drawStat;
  }

  static {
    LINK_COLORS.put("information", Color.BLACK);
    LINK_COLORS.put("submit_next", Color.GREEN.darker());
    LINK_COLORS.put("submit_wait", Color.BLUE);
    LINK_COLORS.put("no_submit_next", Color.RED);
    LINK_COLORS.put("to2_next", Color.ORANGE);
  }
  
  /**
   * Unknown or null types fall back to gray; for example "submit_wait" gives blue and "retry"
   * gives gray.
   */
  public static Color getLinkColor(String type) {
    Color c = LINK_COLORS.get(type);
    return c != null? c : Color.GRAY;
  }
  
  public Graphic getGraphic(Object o) {
    Graphic graphic = null;
    if (o instanceof Node) {
      Node node = (Node)o;
      // Nodes named users, table nodes and process nodes named NO_FLOW get no graphic and are not
      // recorded in the map, so links touching them are not drawn.
      if (node.getName().equals("users")) {
        return graphic;
      }
      if (node.getType().equals("table")) {
        return null;
      }
      if (node.getType().equals("balloon")) {
        graphic = new BalloonGraphic(_model, node);
        Style style  = new Style(); 
        graphic.setStyle(style);
      }
      else if (node.getType().equals("file")) {
    	String fpath = _model.getProjectData().getPropertyValue(node, "path");
    	if (fpath != null) {
    		File file = new File(fpath);
    		// substringAfterLast returns an empty string when the name has no dot, and the list
    		// match is case-sensitive, so both report.MOD and a file with no extension get a
    		// NonJobFileGraphic.
    		String extension = StringUtils.substringAfterLast(file.getName(), ".");
       		if (Arrays.asList("mod", "mods", "gs", "job", "gsl", "mjs", "js").contains(extension)) {
        		graphic = new JobFileGraphic(_model, node, _drawStat);
        	}
    		else {
        		graphic = new NonJobFileGraphic(_model, node);
        	}    		
    	}
    	else {
        	graphic = new JobFileGraphic(_model, node, _drawStat);
    	}
      }
      else if (node.getType().equals("process")) {
        if (node.getName().equals("NO_FLOW")) {
          return null;
        }
        graphic = new ProcessGraphic(_model, node, _drawStat);
      }
      else if (node.getType().equals("box")) {
        graphic = new BoxGraphic(_model, node);
        graphic.setisBox(true);
      }
      else {
        graphic = new ContainerGraphic(_model, node);
      }

      if (graphic instanceof ContainerGraphic) {
        ((ContainerGraphic)graphic).update();
      }
      graphic.setUserData(node);
      _nodeMap.put(Integer.toString(node.getId()), graphic);
    }
    else if (o instanceof Link) {
      Link link = (Link)o;
      int id1 = link.getFromId();
      int id2 = link.getToId();
      // If either endpoint is missing from the map, no graphic is built and null is returned.
      Graphic node1 = _nodeMap.get(Integer.toString(id1));
      Graphic node2 = _nodeMap.get(Integer.toString(id2));
      if (node1 != null && node2 != null) {
        graphic = new LinkGraphic(node1, node2);
        Style style  = new Style(); 
        graphic.setStyle(style);
        String type = link.getType();
        // An empty type is repaired in the model and persisted through the DATA service, then
        // drawn black, the same colour that getLinkColor gives for information.
        if (type == null || type.length() == 0) {
        	link.setType("information");
        	DataServiceI dataservice = (DataServiceI) _model.getContext().getInput(ServiceManager.class).get("DATA");
        	dataservice.update(link);
        	style.setFgColor(Color.BLACK);
        }   else {
        	Color lc = getLinkColor(type);
        	style.setFgColor(lc);
        }
        graphic.setUserData(o);
      }
    }

    if (graphic != null && !_model.getContext().isProjectEditable()) {
    	graphic.setMovable(false);
    	graphic.setResizable(false);
    }
    
    return graphic;
  }
}
