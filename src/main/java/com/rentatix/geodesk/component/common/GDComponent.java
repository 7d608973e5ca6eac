/*
 * Base GUI component that reads project, user and config from its GDContext and observes an
 * Observable model. setModel moves the observer registration from the old model to the new one.
 * update(Observable, Object) exposes the notifying Message through getModelMessage only while the
 * no-argument update() runs.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.ConfigI;
import com.rentatix.geodesk.appli.GDContext;

import java.util.Observable;

public abstract class GDComponent extends GUIComponent {
	
	private Message _modelMessage;
	
	public GDComponent() { super(null, false); }
	
	public GDComponent(GDContext ctx) {
		super(null, false);
		setContext(ctx);
	}
	
	public String getProjectName() {
		return	((GDContext)getContext()).getProject();
	}

	public String getUser() {
		return	((GDContext)getContext()).getUser();
	}
	
	public void update(Observable o, Object arg) {
		// The argument must be a Message or the cast throws; the field is cleared afterwards, so
		// getModelMessage returns null outside a notification.
		_modelMessage = (Message)arg;
		update();
		_modelMessage = null;
	}

	protected Message getModelMessage() {
		return _modelMessage;
	}

	public void setModel(ModelI model) {
		// A null or non-Observable model is ignored, so the current model stays set and observed.
		if (model instanceof Observable) {
			ModelI model2 = getModel();
			// Detaching from the previous model first stops it from notifying this component after
			// the switch.
			if (model2 != null) ((Observable)model2).deleteObserver(this);
			if (model != null) {
				super.setModel(model);
				((Observable)model).addObserver(this);
			}
		}
	}

	public ConfigI getConfig() {
		return	((GDContext)getContext()).getConfig();
	}

}
