/*
 * Base for DataModel implementations that copy their data and register for data messages with the
 * messaging service. cloneDataList and cloneDataMap copy each element through
 * DataUtilities.cloneData. They take the accessor methods from the first element's class and reuse
 * them, with a one-slot buffer, for every element. subscribe and unsubscribe register insert,
 * update and delete messages, plus lock and unlock when asked, under the session's SESSIONID.
 */
package com.rentatix.geodesk.component.common;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.messaging.MessagingServiceI;
import com.rentatix.gaia.communication.commonservice.session.SessionServiceI;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.DataModel;
import com.rentatix.geodesk.appli.GDContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GenDataModel implements DataModel {
	
	private GDContext _ctx;
	
	public GenDataModel(GDContext ctx) {
		_ctx = ctx;
	}
	
	public GDContext getContext() {
		return(_ctx);
	}
	
	/**
	 * Always returns a new list: empty for null or empty input, otherwise the clones in source
	 * order. Methods come from the first element's class, so every element must share that class
	 * and the first must be non-null.
	 */
	protected List cloneDataList(List datalist) {
		if (datalist == null) return(new ArrayList());
		List list = new ArrayList(datalist.size());
		Map methods = null;
		Object data;
		
		if (datalist == null || datalist.isEmpty()) {
			return(list);
		} else {
			data = datalist.get(0);
			methods = DataUtilities.getMethods(data.getClass());
		}
		
		if (datalist != null) {
			// One buffer is shared by all cloneData calls instead of being allocated per element.
			Object[] valueArray = new Object[1];
			Iterator iter = datalist.iterator();
			while (iter.hasNext()) {
				data = iter.next();
				Object clone = DataUtilities.cloneData(methods, data, valueArray);
				list.add(clone);
			}
		}
		return(list);
	}

	/**
	 * Returns a HashMap with the same keys mapped to clones of the values; a null or empty source
	 * gives an empty map.
	 */
	protected Map cloneDataMap(ConcurrentHashMap datamap) {
		if (datamap == null) return(new HashMap());
		Map map = new HashMap(datamap.size());
		Map methods = null;
		
		if (datamap == null || datamap.isEmpty()) {
			return(map);
		} else {
			Iterator iter = datamap.entrySet().iterator();
			// Only the first entry is read, to get the accessor methods for the value class.
			if (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				Object data = entry.getValue();
				methods = DataUtilities.getMethods(data.getClass());
			}		
		}
		
		// Covers another thread emptying the concurrent map between the isEmpty check and this
		// iterator, which leaves no methods to clone with.
		if (methods == null) {
			return(map);
		}
		
		Object[] valueArray = new Object[1];
		Iterator iter = datamap.entrySet().iterator();
			
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			Object data = entry.getValue();
			// Each value is locked while it is copied, so code that synchronizes on the same
			// object cannot change it mid-copy.
			synchronized (data) {
				map.put(entry.getKey(), DataUtilities.cloneData(methods, entry.getValue(), valueArray));
			}
		}
		
		return(map);
	}

	/**
	 * Returns quietly if no MESSAGING service exists, but a missing SESSION service throws. Unlike
	 * GDModel, this sends no type or maskname keys and registers the session id, not this object.
	 */
	protected void subscribe(String datatype, String dataid, String idroot, boolean lock) {
		
		MessagingServiceI messaging = (MessagingServiceI)_ctx.getInput(ServiceManager.class).get("MESSAGING");
		if (messaging == null) return;
		
		SessionServiceI session = (SessionServiceI)_ctx.getInput(ServiceManager.class).get("SESSION");
		String sessionId = (String) session.getParameters().get("SESSIONID");
		
		Map<String, Object> parameters = new HashMap<String,Object>();
		parameters.put("datatype", datatype);
		if (dataid != null) parameters.put("dataid", dataid);
		if (idroot != null) parameters.put("idroot", idroot);
		parameters.put("project", _ctx.getProject());

		messaging.subscribe("INSERT_DATA", sessionId, parameters);
		messaging.subscribe("UPDATE_DATA", sessionId, parameters);
		messaging.subscribe("DELETE_DATA", sessionId, parameters);

		if (lock) {
			messaging.subscribe("LOCK_DATA", sessionId, parameters);
			messaging.subscribe("UNLOCK_DATA", sessionId, parameters);
		}

	}

	/**
	 * Pass the same arguments as the matching subscribe call so the same message types and
	 * parameters are removed.
	 */
	protected void unsubscribe(String datatype, String dataid, String idroot, boolean lock) {
		
		MessagingServiceI messaging = (MessagingServiceI)_ctx.getInput(ServiceManager.class).get("MESSAGING");
		if (messaging == null) return;
		
		SessionServiceI session = (SessionServiceI)_ctx.getInput(ServiceManager.class).get("SESSION");
		String sessionId = (String) session.getParameters().get("SESSIONID");
		
		Map<String, Object> parameters = new HashMap<String,Object>();
		parameters.put("datatype", datatype);
		if (dataid != null) parameters.put("dataid", dataid);
		if (idroot != null) parameters.put("idroot", idroot);
		parameters.put("project", _ctx.getProject());

		messaging.unsubscribe("INSERT_DATA", sessionId, parameters);
		messaging.unsubscribe("UPDATE_DATA", sessionId, parameters);
		messaging.unsubscribe("DELETE_DATA", sessionId, parameters);

		if (lock) {
			messaging.unsubscribe("LOCK_DATA", sessionId, parameters);
			messaging.unsubscribe("UNLOCK_DATA", sessionId, parameters);
		}

	}

}
