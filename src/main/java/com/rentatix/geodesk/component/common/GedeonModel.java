/*
 * Abstract observable model that sends data messages to onInsert, onUpdate, onDelete, onLock or
 * onUnlock according to the message type. It notifies observers only when that handler returns
 * true; a message that fails the data test notifies them unconditionally. removeView calls close()
 * when the last observer leaves.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;

public abstract class GedeonModel extends GDModel implements SubscriberI {
	
	protected ProjectData _projectData;

	public GedeonModel(GDContext ctx) {
		super(ctx);
		// Same PROJECT lookup as the controllers; setProjectData can replace it later.
		_projectData = (ProjectData)ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
	}
	
	public void init() {}
	
	public void close() {}
	
	public void removeView(GDComponent view) {
		deleteObserver(view);
		// close is empty here; subclasses override it to release what they hold once no view
		// observes them.
		if (countObservers() == 0) close();
	}
	
	public void receive(Message message) {
		
		boolean notify = true;
		
		// A message that fails this test skips every handler and keeps notify true, so observers
		// still receive it.
		if (message.equals("INSERT_DATA") || message.equals("UPDATE_DATA") || message.equals("DELETE_DATA") || 
				message.equals("LOCK_DATA") || message.equals("UNLOCK_DATA")) {
			
			String type = message.getType();

			// A handler that returns false suppresses notification for that message.
			if (type.equals("INSERT_DATA")) {
	        	notify = onInsert(message);
	        } else if (type.equals("UPDATE_DATA")) {
	        	notify = onUpdate(message);
	        } else if (type.equals("DELETE_DATA")) {
	        	notify = onDelete(message);
	        } else if (type.equals("LOCK_DATA")) {
	        	notify = onLock(message);
	        } else if (type.equals("UNLOCK_DATA")) {
	        	notify = onUnlock(message);
	        }
		}
        
        if (notify) {
			setChanged();
			notifyObservers(message);
		}
	}

	public ProjectData getProjectData() {
		return	_projectData;
	}

	public void setProjectData(ProjectData projectData) {
		_projectData = projectData;
	}
	
	protected abstract boolean onInsert(Message message);
	
	protected abstract boolean onUpdate(Message message);
	
	protected abstract boolean onDelete(Message message);
	
	protected abstract boolean onLock(Message message);
	
	protected abstract boolean onUnlock(Message message);
}
