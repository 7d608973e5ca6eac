/*
 * Controller base that owns an optional mask, a registry of named child controllers and a map from
 * component name to controller name. addActivator routes a component's action events to
 * onActivate. onActivate takes the event source's name, looks up the controller name and activates
 * that child with the message. stop passivates every registered child. When the view is a
 * GDComponent whose model is a GedeonModel, stop also detaches the view from that model, which may
 * then close.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.controller.Controller;
import com.rentatix.gaia.foundation.model.Model;
import com.rentatix.gaia.foundation.view.ViewI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.generic.GDController;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class GedeonController extends GDController {
	
	private Mask mask_;
	private Map<String, GDController> _controllers = null;
	private Map<String,String> _activators = null;
	/**
	 * Both constructors fill this from the DataModelManager's "PROJECT" entry.
	 */
	private ProjectData _projectData;

	/**
	 * This constructor leaves the mask null, so getMaskName throws until setMask is called.
	 */
	public GedeonController(GDContext ctx) {
		super(ctx);
		_projectData = (ProjectData)ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
	}
	
	public void finalize() {
		_controllers.clear();
	}
	
	public GedeonController(GDContext ctx,String maskName) {
		super(ctx);
		mask_ = MaskManager.instance().get(maskName);
		_projectData = (ProjectData)ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
	}
	
	protected void registerController(String name, GDController controller) {
		// The map is created on first use; registering a second controller under the same name
		// replaces the first.
		if (_controllers == null) _controllers = new HashMap<String,GDController>();
		_controllers.put(name, controller);
	}
	
	public void addActivator(String mask, String componentName, String controllerName) {
		if (_activators == null) _activators = new HashMap<String,String>();
		// Keyed by component name, so each component activates at most one controller; the mask
		// argument is only passed on to addTargetAction.
		_activators.put(componentName, controllerName);
		addTargetAction(mask, componentName, ActionListener.class, "onActivate");
	}
	
	public void removeActivators() {
		if (_activators != null) _activators.clear();
	}
	
	/**
	 * Needs at least one earlier registerController call, since the map stays null until then.
	 */
	protected GDController getController(String name) {
		return(_controllers.get(name));
	}
	
	protected void activateController(String name, Message message) {
		GDController controller = getController(name);
		
		if (controller != null) controller.activate(message);
	}
	
	protected void passivateController(String name) {
		GDController controller = getController(name);
		
		if (controller != null) controller.passivate();
	}
	
	public void onActivate(Message message) {
		if (_activators == null) return;
		// Expects the message's user data to be an ActionEvent whose source is an AWT Component; a
		// component whose name has no entry activates nothing.
		String componentName = ((Component)((ActionEvent)message.getUserData()).getSource()).getName();
		String controllerName = _activators.get(componentName);
		if (controllerName != null) activateController(controllerName, message);
	}
	
	public boolean stop() {
		if (_controllers != null) {
			Collection<GDController> col = _controllers.values();
			Iterator<GDController> iter = col.iterator();
			while (iter.hasNext()) {
				Controller controller = iter.next();
				controller.passivate();
			}
		}
		ViewI v = getView();
		// Detaching the view lets the model close itself once its last observer is gone.
		if (v instanceof GDComponent) {
			Model m = (Model)(v.getModel());
			if (m instanceof GedeonModel) {
				((GedeonModel)m).removeView((GDComponent)v);
			}
		}
		return(true);
	}
	
	public Mask getMask() {
		return(mask_);
	}
	
	public void setMask(Mask mask) {
		mask_ = mask;
	}
	
	public String getMaskName() {
		return(mask_.getName());
	}
	
	protected ProjectData getProjectData() {
		return(_projectData);
	}
}
