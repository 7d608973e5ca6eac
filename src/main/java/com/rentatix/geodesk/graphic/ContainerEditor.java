/*
 * Handles opening a graphic whose user data is a project Node by broadcasting messages: a file
 * node is sent as OPEN_FILE, while any other node is deselected and then selected again with a
 * click count of 2, process and project nodes first sending UPDATE_HISTORY. A wait cursor shows
 * while the messages go out.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.GraphicEditorI;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.MaskManager;

import java.util.HashMap;
import java.util.Map;

public class ContainerEditor implements GraphicEditorI{
	
	// ===============================  PUBLIC  ===============================
	
	public boolean open(Graphic graphic, int x, int y) {
		boolean consumed = false;
		MaskManager.instance().setWaitCursor();
		Node node = (Node)graphic.getUserData();
		// Without a node nothing is sent and false is returned; every other path returns true.
		if(node==null){
			MaskManager.instance().setDefaultCursor();
			return consumed;
		}
		
		if(node.getType().equals("file")){
			Messaging.instance().send(new Message("OPEN_FILE",node));
		} else {
			if(node.getType().equals("process") || node.getType().equals("project")){
				Messaging.instance().send(new Message("UPDATE_HISTORY",node));
			}
			// The deselect goes out before the select, so receivers see the node cleared and then
			// chosen with clickcount 2 in the parameters.
			Messaging.instance().send(new Message("DESELECT_PROJECT_ELEMENT",node));
			Message m = new Message("SELECT_PROJECT_ELEMENT",node);
			Map parameters = new HashMap();
			parameters.put("clickcount", 2);
			m.setParameters(parameters);
			Messaging.instance().send(m);
		}
		MaskManager.instance().setDefaultCursor();
		return true;
	}
	
}
