/*
 * Model base that keeps a GDContext for config and project access and acts as a messaging
 * subscriber. subscribe and unsubscribe build the same parameter map: datatype, the optional
 * dataid, idroot, type and maskname, and the context's project. They register or remove this
 * object for insert, update and delete messages, and for lock and unlock when asked. receive does
 * nothing here, so subclasses handle what arrives.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.model.Model;
import com.rentatix.geodesk.appli.ConfigI;
import com.rentatix.geodesk.appli.GDContext;

import java.util.HashMap;
import java.util.Map;

public class GDModel extends Model implements SubscriberI {
	
	private GDContext _ctx;

	/**
	 * The no-argument constructor leaves the context null, so getConfig, subscribe and unsubscribe
	 * then throw NullPointerException.
	 */
	public GDModel() {}
	
	public GDModel(GDContext ctx) {
		super();
		_ctx = ctx;
	}

	public ConfigI getConfig() {
		return	_ctx.getConfig();
	}
	
	public GDContext getContext() {
		return(_ctx);
	}

	public void receive(Message message) {}
	
	protected void subscribe(String datatype) {
		subscribe(datatype, null, null, false, null, null);
	}
	
	/**
	 * Null optional arguments are left out of the map rather than stored as null; for example
	 * subscribe("X") yields a map holding only datatype and project.
	 */
	protected void subscribe(String datatype, String dataid, String idroot, boolean lock, String type, String maskName) {
		
		Messaging messaging = Messaging.instance();
		
		Map<String, Object> parameters = new HashMap<String,Object>();
		parameters.put("datatype", datatype);
		if (dataid != null) parameters.put("dataid", dataid);
		if (idroot != null) parameters.put("idroot", idroot);
		if (type != null) parameters.put("type", type);
		if (maskName != null) parameters.put("maskname", maskName);
		parameters.put("project", getContext().getProject());

		messaging.subscribe(this, "INSERT_DATA", parameters);
		messaging.subscribe(this, "UPDATE_DATA", parameters);
		messaging.subscribe(this, "DELETE_DATA", parameters);

		if (lock) {
			messaging.subscribe(this, "LOCK_DATA", parameters);
			messaging.subscribe(this, "UNLOCK_DATA", parameters);
		}

	}

	protected void unsubscribe(String datatype) {
		unsubscribe(datatype, null, null, false, null, null);
	}
	
	/**
	 * To undo a registration, pass the same arguments as the matching subscribe call, lock
	 * included, so the message types and parameter map line up.
	 */
	protected void unsubscribe(String datatype, String dataid, String idroot, boolean lock, String type, String maskName) {
		
		Messaging messaging = Messaging.instance();
		
		Map<String, Object> parameters = new HashMap<String,Object>();
		parameters.put("datatype", datatype);
		if (dataid != null) parameters.put("dataid", dataid);
		if (idroot != null) parameters.put("idroot", idroot);
		if (type != null) parameters.put("type", type);
		if (maskName != null) parameters.put("maskname", maskName);
		parameters.put("project", getContext().getProject());
		
		messaging.unsubscribe(this, "INSERT_DATA", parameters);
		messaging.unsubscribe(this, "UPDATE_DATA", parameters);
		messaging.unsubscribe(this, "DELETE_DATA", parameters);

		if (lock) {
			messaging.unsubscribe(this, "LOCK_DATA", parameters);
			messaging.unsubscribe(this, "UNLOCK_DATA", parameters);
		}
		
	}

}
