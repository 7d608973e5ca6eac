/*
 * Loads nodes and node lists by handing each call to the data service registered under "DATA" in
 * the context's ServiceManager. The service is looked up again on every call, so each method uses
 * whatever service the context holds at that moment. Results are cast unchecked to the requested
 * element type, and the ordered variants differ only by passing an order string on.
 */
package com.rentatix.geodesk.component.project;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.utils.NodeAccessorI;

import java.util.List;

/**
 * Loads nodes with the data service.
 *
 */
public class ClientNodeAccessor implements NodeAccessorI {
	
	private GDContext	_ctx ;
	
	public ClientNodeAccessor(GDContext ctx) {
		_ctx = ctx ;
	}
	
	public Node load(Node node) {
		
		DataServiceI dataservice = (DataServiceI) _ctx.getInput(ServiceManager.class).get("DATA");
		
		// The node passed in is replaced by whatever the service returns, so callers must use the
		// return value.
		node = (Node)dataservice.load(node);
		
		return node ;
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> loadKids(Node node, Class<T> c, String order) {
		
		DataServiceI dataservice = (DataServiceI) _ctx.getInput(ServiceManager.class).get("DATA");
		
		return (List<T>) dataservice.loadKids(node, c, order);
	}
	
	/**
	 * the list is not ordered
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> loadKids(Node node, Class<T> c) {
		
		DataServiceI dataservice = (DataServiceI) _ctx.getInput(ServiceManager.class).get("DATA");
		
		return (List<T>) dataservice.loadKids(node, c);
	}
	
	/**
	 * the list is not ordered
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> load(Class<T> c) {
		
		
		DataServiceI dataservice = (DataServiceI) _ctx.getInput(ServiceManager.class).get("DATA");
		
		
		return (List<T>) dataservice.load(c);
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> load(Class<T> c, String order) {
		
		DataServiceI dataservice = (DataServiceI) _ctx.getInput(ServiceManager.class).get("DATA");
		// A raw Filter for class c that carries only the sort order, so every object of that type
		// is loaded, sorted.
		Filter<T> f = new Filter(c);
		f.setOrder(order);
		
		return (List<T>) dataservice.load(c, f);
	}
	
	
}
