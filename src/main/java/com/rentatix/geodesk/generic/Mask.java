/*
 * Wraps one window or container under a name: either an existing container given at construction,
 * or a class that build instantiates. build passes the parent mask's root to the constructor when
 * that root is a Frame, Dialog or Window and the class has a matching public constructor. The
 * parent is another mask named through setParent and looked up in MaskManager, both for building
 * and for placing a window on show. Named child components are found through Toolkit, and the
 * mask's own name returns the root.
 */
package com.rentatix.geodesk.generic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Constructor;

import org.apache.log4j.Logger;

/**
 * 
 * <b>The class handling a mask</b> 
 * <br>
 * <b>Description: </b><br>
 * This class handles a mask : building it,  setting the _parent, showing and hiding it<br>
 */
public class Mask
{

	private String _name;
	private Class<?> _maskClass;

	private static final Logger log = Logger.getLogger(Mask.class.getName());

	/**
	 * Reset to null at the start of each build, so a failed build leaves it null; show then only
	 * logs an error while hide throws NullPointerException.
	 */
	private Object _root;
	private String _parent;
	
	public Mask(String name, Class<?> maskClass )
	{
		_name=name;
		_maskClass=maskClass;
	}

	public Mask(String name, Container comp)
	{
		_name=name;
		_root=comp;

	}

	/**
	 * Instantiates the mask class, passing the parent window to the constructor when
	 * the parent mask is a Frame, Dialog or Window and such a constructor exists.
	 */
	public Object build()
	{
		Object parent=null;
		
		Class<?> rclass = null;
		Constructor<Class<?>> constructor = null;
		_root=null;
		
		// A null or unregistered parent name yields no parent root, so the default constructor is
		// used; the lookup may build the parent mask first.
		Mask parentmask = MaskManager.instance().get(_parent);
		 parent = (parentmask == null) ? null : parentmask
			.getRootComponent();
		
		
		// Frame and Dialog are Window subclasses, so they are tested first; a constructor is
		// sought for the parent's own kind only, e.g. a Dialog parent needs a constructor taking
		// Dialog.
		if (parent instanceof Frame)
		{
			rclass = Frame.class;
		
		}
		else if (parent instanceof Dialog)
		{
			rclass = Dialog.class;
			
		}
		else if (parent instanceof Window)
		{
			rclass = Window.class;
			
		}

		if (rclass != null)
		{
			try
			{
				constructor = ((Constructor<Class<?>>) _maskClass.getConstructor(new Class[] {rclass}));
				
			
			}
			catch (NoSuchMethodException e)
			{
				log.debug("Cannot find a constructor of " + _maskClass.getName() + " that takes a " + rclass);
			} 
			catch (Exception e){
	            log.debug("Unexpected error trying to find a constructor of " + _maskClass.getName() + " that takes a " + rclass, e);
	        }
		}
			
			if (constructor != null){
				
				try{
					_root = constructor.newInstance(new Object[] {parent});
						
					
				}catch (Exception e) {
				
					log.error("Cannot invoke the constructor of " + rclass + " that takes a " + rclass +  "\nConstructor: " + constructor, e);
			}
			}else{	
				
				try
				{
					// Class.newInstance needs an accessible no-argument constructor; any failure
					// is logged and build returns null.
					_root = _maskClass.newInstance();
				}
				catch (Exception e)
				{
					log.error("Cannot invoke default constructor of " + _maskClass, e);
				}
			}
			return _root;
	}

	public void setParent(String parent)
	{
		_parent=parent;
	}

	public String getName()
	{
		return _name;
	}

	public void show()
	{
		try{
	
			Mask parentmask = MaskManager.instance().get(_parent);
			Component parent = (parentmask == null) ? null : (Component) parentmask.getRootComponent();
			
			
			// Only a Window root is positioned, and only with a parent; a parent root that is not
			// a Component makes the cast above fail, so the mask is not shown and the error is
			// logged.
			if ((_root instanceof Window) && (parent != null)) 
			{
				((Window) _root).setLocationRelativeTo(parent);
			}
			
	
			
			((Container)_root).setVisible(true);
		
		} catch (Exception e) {
			log.error("Cannot show the mask", e);
		}
	}

	public void hide()
	{
		((Container)_root).setVisible(false);
	}

	/**
	 * getRootComponent
	 * @return Returns the rootComponent
	 */
	public Object getRootComponent()
	{
		return _root;
	}


	public Object getComponent(String name)
	{
		// name must not be null; matching the mask's own name returns the root even when it is
		// still null.
		if (name.equals(getName()))
		{
			return _root;
		}
		return getComponent(_root, name);
	}

	private Object getComponent(Object parent, String name)
	{
		Object o = null;
		
		try
		{
			// Toolkit errors are logged and reported as null, which GenericAction treats as a
			// missing component.
			o = Toolkit.getToolkit().getComponent(parent, name);
		} 
		catch (Exception e)
		{
			log.error("Cannot get the component", e);
		}
		
		
		return o;
	}
	
}
