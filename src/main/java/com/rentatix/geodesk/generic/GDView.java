/*
 * Binds a framework View to a named Mask from MaskManager and to a GDModel, so showing or hiding
 * the view shows or hides the mask's root container. When the model notifies, update stores the
 * message only for the duration of the inherited update call, so getModelMessage can read it only
 * from code running inside that call. The create, register and update hooks are empty defaults
 * that subclasses can override.
 */
package com.rentatix.geodesk.generic;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.gaia.foundation.view.View;
import com.rentatix.geodesk.component.common.GDModel;

import java.awt.Component;
import java.util.Observable;

public class GDView extends View
{

	private Message _modelMessage;
	private Mask _mask=null;
	
	
	/**
	 * Constructeur
	 */
	public GDView(GDModel model,String maskName)
	{
		/**
		 * Association entre le mask et la vue
		 */
	    if (maskName != null)
	    {
	        // MaskManager.get builds the mask on first request when a class is registered for the
	        // name; an unknown name leaves the mask null.
	        _mask = MaskManager.instance().get(maskName);
	    }
		this.setModel(model);
		
	}

	public Mask getMask()
	{
		return _mask;
	}
	public void setMask(Mask m)
	{
		_mask=m;
	}
	public void setMaskFromMaskName(String maskName)
	{
	    if (maskName != null)
	    {
	        _mask = MaskManager.instance().get(maskName);
	    }
	}
	
    public void setDefaultController(ControllerI controller)
    {
        this.addController(controller);
    }

    public ControllerI getDefaultController()
    {
        return this.getController();
    }

    /**
     * Uses the source as model if it is a GDModel, otherwise a new empty GDModel.
     */
    public void setModel(Object source)
    {
        // null fails instanceof, so a null source also gets a fresh empty GDModel.
        if (source instanceof GDModel)
        {
            this.setModel((ModelI) source);
        }
        else
        {
        	GDModel model = new GDModel();
            this.setModel(model);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.rentatix.gaia.foundation.view.View#update(java.util.Observable,
     *      java.lang.Object)
     */
    @Override
	public void update(Observable model, Object o)
    {
        // The cast expects the observable to pass a Message; any other argument throws
        // ClassCastException before update runs.
        this._modelMessage = (Message) o;
        this.update();
        // Cleared afterwards so getModelMessage returns null outside a notification.
        this._modelMessage = null;
    } 
    
    protected Message getModelMessage()
    {
        return this._modelMessage;
    }
    
    public void showView()
    {
    	// _mask is null when no mask name was given or the name was not found, and then this
    	// throws NullPointerException.
    	_mask.show();
    }
    
    public void hideView()
    {
    	_mask.hide();
    }

    protected ControllerI createDefaultController() { return null; }

    protected ModelI createModel() { return null; }

    protected Component createSource(Object parent) { return null; }

    protected void createSubComponent() { }

    protected void updateView() { }

    protected void connectComponents() { }

    protected void registerData() { }

    protected void registerSubComponents() { }

    protected void updateComponentFromProperties() { }

    protected void updatePropertiesFromComponent() { }    
}
