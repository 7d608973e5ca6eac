/*
 * Finds Swing components by name and attaches or detaches listener proxies that route events to a
 * controller callback. getComponent walks a container tree depth-first, with separate handling for
 * menus, internal frames and menu items. addListener and removeListener both go through
 * addRemoveListener, which keys each proxy by component hash code, controller string and listener
 * interface name in one shared map, then calls the matching add or remove method by reflection.
 * removeListener only finds a proxy that an earlier addListener stored under the same key.
 */
package com.rentatix.geodesk.generic;

import com.rentatix.gaia.foundation.controller.ControllerI;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

public class Toolkit {


	private static final Logger LOGGER = Logger.getLogger(Toolkit.class);

	
	/**
	 * Created on the first getToolkit call and returned by every later call.
	 */
	private static Toolkit _toolkit = null;

	/**
	 * Listener proxies, keyed by component hash, controller and listener class
	 */
	private HashMap _proxies = new HashMap();
	
	// ================================== Constructor ===================================

	protected Toolkit(){
	}
	// ===============================  PUBLIC  ===============================

	public static Toolkit getToolkit(){
		if(_toolkit == null){
			_toolkit = new Toolkit();
		}
		return _toolkit;
	}
	
	/**
	 * Returns the first component below parent whose name equals name, in depth-first child order,
	 * or null when parent is not a Container or nothing matches; parent's own name is compared
	 * only when it is a plain JMenuItem.
	 */
	public Object getComponent(Object parent, String name){
		if (!(parent instanceof Container)) {
			return null;
		}
		Container container = (Container)parent;
		
		// JMenu is a subclass of JMenuItem, so this test must come before the JMenuItem branch or
		// menus would stop searching their items.
		if (parent instanceof JMenu) {
			JMenu menu = (JMenu) parent;
			// Entries are read through getItem, which yields null for entries that are not menu
			// items, such as separators, hence the null check.
			int nbMenu = menu.getItemCount();
			for (int j=0; j<nbMenu;j++) {
				JMenuItem item = menu.getItem(j);
				if(item!=null) {
					String itemName = item.getName();
					if(itemName != null && itemName.equals(name)) {
						return item;
					} else {
						// Recursing lets nested submenus be searched; a plain item only compares
						// its own name again and yields null.
						Object go = getComponent(item, name);
						if (go != null) {
							return go;
						}
					}
				}
			}
		} else if (parent instanceof JInternalFrame) {
			// The search starts from the frame's content pane rather than from the frame's own
			// children.
			container = ((JInternalFrame) parent).getContentPane();
			int nbComponents = container.getComponentCount();
			for (int i=0; i<nbComponents;i++){
				Component c = container.getComponent(i);
				if (c!=null && c.getName() != null && c.getName().equals(name)) {
					return c;
				}
				if (c instanceof Container) {
					Object c2 = getComponent(c, name);
					if (c2 != null) {
						return c2;
					}
				}
			}
		} else if (parent instanceof JMenuItem) {
			JMenuItem item = (JMenuItem) parent;
			String itemName = item.getName();
			if(itemName != null && itemName.equals(name)) {
				return item;
			} 
		} else {
			int nbComponents = container.getComponentCount();
			for (int i=0; i<nbComponents;i++){
				Component c = container.getComponent(i);
				if (c!=null && c.getName() != null && c.getName().equals(name)) {
					return c;
				}
				if(c instanceof Container){
					Object c2 = getComponent(c,name);
					if(c2!=null){
						return c2;
					}
				}
			}
		}
		return null;
	}

	public void addListener(Object c, Class listenerClass, ControllerI controler, String callback){
		addRemoveListener(c, listenerClass, controler, callback, "add");
	}
	
	public void removeListener(Object c, Class listenerClass, ControllerI controler, String callback){
		addRemoveListener(c, listenerClass, controler, callback, "remove");
	}
	
	private void addRemoveListener(Object c, Class listenerClass, ControllerI controler, String callback, String todo) {
		Object target;
		try {
			target = c;
			// A non-Component throws ClassCastException here, which the catch below logs without
			// touching any listener.
			Component component = (Component) c;
			// For hash 42, a controller whose toString is "Ctrl" and ActionListener, the key is
			// "42#Ctrl#java.awt.event.ActionListener".
			String key = component.hashCode()+ "#" + controler.toString() + "#" + listenerClass.getName() ;
			
				// some listeners are registered on a model of the component rather than on the component itself
				if(c instanceof JTextField && listenerClass.equals(DocumentListener.class)){
					target = ((JTextField)c).getDocument();
				} else 	if(c instanceof JTable && listenerClass.equals(TableModelListener.class)){
					target = ((JTable) c).getModel(); 
				} else 	if(c instanceof JTable && listenerClass.equals(ListSelectionListener.class)){
					target = ((JTable) c).getSelectionModel();
				} else 	if(c instanceof JTable && listenerClass.equals(TableColumnModelListener.class)){
					target = ((JTable) c).getColumnModel();
				}

			Object proxy = null;	
			Class listenerClasses[] = { listenerClass };
			
			if(todo.equals("add")){
				// A second add under the same key first removes the earlier proxy, so one
				// component, controller and listener type never have two proxies registered, even
				// with a different callback.
				if(_proxies.containsKey(key)){
					addRemoveListener(c, listenerClass, controler, callback, "remove");
				}
				InteractionHandler handler = new InteractionHandler(controler, callback);
				// The proxy implements only listenerClass and hands every interface call to an
				// InteractionHandler bound to the controller and callback name.
				proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), listenerClasses, handler);

				_proxies.put(key, proxy);
			}
			else  {
				// Returns null when nothing was registered under this key, which leads to the
				// error log instead of a reflective call.
				proxy = _proxies.remove(key);
			}

			if(proxy != null){
				Object args[] = { proxy };
				// TableColumnModel names its methods addColumnModelListener and
				// removeColumnModelListener, so the interface's simple name cannot be used.
				if(c instanceof JTable && listenerClass.equals(TableColumnModelListener.class)){
					ReflectUtilities.invoke(target, todo+"ColumnModelListener", listenerClasses, args); 
				} else {
					ReflectUtilities.invoke(target, todo+listenerClass.getSimpleName(), listenerClasses, args);
				}
			} else {
				LOGGER.error("cannot handle action for component "+component.getName()+" in controller "+controler.getClass().getName());
			}

		} catch (Exception e) {
			LOGGER.error("Cannot remove the listener",e);
		}

	}
}
