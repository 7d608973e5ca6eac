package com.rentatix.geodesk.generic;

import com.rentatix.gaia.foundation.controller.ActionI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 
 * <b> Should be used by controllers to find the requested mask from its name</b>
 */
public class MaskManager {

	
	/**
	 * Single instance; only instance() is synchronized, the maps are not.
	 */
	private static MaskManager _instance = null;
	private static final Logger LOGGER = Logger.getLogger(MaskManager.class);
	
	/**
	 * _masks holds built or wrapped masks, _classes the classes built on demand, _parents parent
	 * names, _activators action lists.
	 */
	private HashMap _masks = new HashMap();
	private HashMap _classes = new HashMap();
    private HashMap _parents;
    private HashMap _activators = new HashMap();
	/**
	 * Constructeur privé
	 */
	private MaskManager()
	{
	    _parents = new HashMap();
	}
	
	/**
	 * Instance unique qui est créée à la première invocation de la méthode instance
	 * @return l'instance unique
	 */
	public static MaskManager instance()
	{
		synchronized (MaskManager.class)
		{
			if (_instance == null)
			{
				_instance = new MaskManager();
			}
		return _instance;
		}
	}
	
	//Methode d'ajout des associations "nom de masque" et "nom de classe"
	public void register(String maskName, Class maskClass )
	{
		// Any parent registered earlier under this name is kept.
		_classes.put(maskName,maskClass);
	}
	
    public void register(String maskName, String parentName, Class maskClass)
    {
        _classes.put(maskName, maskClass);
        _parents.put(maskName, parentName);
    }
	
	
	public void setCursor(Cursor cursor)
	{
		// Only masks already built or wrapped get the cursor; registered but unbuilt ones do not.
		Set keys = _masks.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			Mask mask = (Mask) _masks.get(iter.next());
			Component c = (Component)mask.getRootComponent();
			if (c != null)
			{
				c.setCursor(cursor);
			}
		}
	}
	
	
    public void setWaitCursor()
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor()
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
	
	
	
	
	public void removeMask(String maskName)
	{
		Mask mask = this.get(maskName);
		if (mask == null)
		{
			return;
		}
		// The root is null when the build failed.
		Object o = mask.getRootComponent();
		// The instanceof test covers Window subclasses. Non-window roots are dropped without
		// dispose.
		if((o != null) && ((o.getClass().isAssignableFrom(Window.class))||(o instanceof Window)))
		{
			((Window) o).dispose();

		}

		// Parent and activator entries for this name are kept.
		_classes.remove(maskName);
		_masks.remove(maskName);		
	}
	
	/**
	 * Wrapped containers are returned by get() without building.
	 */
	public void register(String maskName, Container comp )
	{
		Mask mask = new Mask(maskName, comp);
		_masks.put(maskName,mask);
	}
	
	
	/**
	 * get
	 * Methode de récupération du masque associé à un nom; le masque est construit
	 * à la première demande si une classe est enregistrée pour ce nom.
	 * @param maskName nom du masque
	 * @return mask
	 */
	public Mask get(String maskName)
	{
		Mask mask = (Mask) _masks.get(maskName);
		
		if(mask==null)
		{
			Class maskClass = (Class)_classes.get(maskName);
			if (maskClass != null)
			{
				try
				{
					mask = new Mask(maskName, maskClass);
					// Stored before build, so a parent chain leading back here finds this mask
					// instead of building again, and a failed build stays cached with a null root.
					_masks.put(maskName, mask);
					String parent = (String) _parents.get(maskName);
					
					if (parent != null)
					{
						mask.setParent(parent);
		            }
					
		            mask.build();
				} 
                catch (Exception e)
                {
					LOGGER.error("Cannot get the mask with the name: " + maskName, e);
				}
			}
		}
		
		return mask;
	}


	public void registerActivator(String maskName, ActionI interactor)
	{
	    // The list is created on first use; the same action can be added twice.
	    ArrayList activators = (ArrayList) this._activators.get(maskName);
	    if (activators == null)
	    {
	        activators = new ArrayList();
	        this._activators.put(maskName, activators);
	    }
	    activators.add(interactor);
	}

	/**
	 * Returns the first registered mask whose name starts with the prefix followed by "_".
	 */
	public Mask getLastMask(String prefixMaskName)
	{
	    // The underscore makes "A" match "A_1" but not "AB".
	    prefixMaskName += "_";
	    boolean found = false;
	    String maskName = prefixMaskName;
	    if (this._classes == null)
	    {
	        return null;
	    }
	    // HashMap order is unspecified, so with several matches any one may be returned.
	    Iterator iter = this._classes.keySet().iterator();
	    while (iter.hasNext())
	    {
	        String maskNameBis = (String) iter.next();
	        if (maskNameBis.startsWith(prefixMaskName))
	        {
	           maskName = maskNameBis;
	           found = true;
	           break;
	        }
	    }
	    if (found)
	    {
	        return this.get(maskName);
	    }
	    return null;
	}
}
