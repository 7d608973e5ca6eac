/*
 * Extends the framework Controller with an on/off lifecycle tied to its list of target actions.
 * activate records an optional message, marks the controller active, subscribes every target
 * action and then calls start; passivate unsubscribes them, calls stop and clears the active flag.
 * An action added while the controller is active is subscribed at once, so callers need not order
 * addTargetAction against activate. The GenericAction objects built by the convenience overloads
 * are given this controller as their target.
 */
package com.rentatix.geodesk.generic;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.controller.ActionI;
import com.rentatix.gaia.foundation.controller.Controller;
import com.rentatix.geodesk.appli.GDContext;

import java.awt.Component;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class GDController extends Controller
{
	private static final Logger LOGGER = Logger.getLogger(GDController.class);
	/**
	 * Message from the last activate call that actually activated the controller; the no-argument
	 * activate sets it to null.
	 */
	private Message _activationMessage;

	protected GDContext _ctx;
	
	/**
	 * Constructeur
	 */
	public GDController(GDContext ctx)
	{
		_ctx=ctx;
	}
	
	public GDContext getContext()
	{
		return _ctx;
	}
	
    protected void initActions()
    {
        
    }	

    /*
     * (non-Javadoc)
     *
     * @see com.rentatix.gaia.foundation.controller.Controller#activate()
     */
    @Override
	public boolean activate()
    {
        // Delegates with a null message and reports true even when the controller was already
        // active and nothing changed.
        activate(null);
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rentatix.gaia.foundation.controller.Controller#passivate()
     */
    @Override
	public boolean passivate()
    {
        try
        {
            // A second passivate returns false here, so stop is not run again.
            if (!isActiv())
            {
                return false;
            }
            this.removeInteractors();
            this.stop();
            this.isActiv(false);
        }
        catch (Exception e)
        {
        	// An exception from unsubscribing or stop skips the remaining steps, so the controller
        	// can stay marked active while true is still returned.
        	LOGGER.error("Cannot passivate the controller", e);
        }
        return true;
    }

    public void activate(Message message)
    {
        // Repeated activation is ignored, which keeps the first message and avoids subscribing the
        // actions twice.
        if (this.isActiv())
        {
            return;
        }
        this._activationMessage = message;
        // The flag is set before subscribing and starting, so an addTargetAction made from start
        // sees the controller active and subscribes its action directly.
        this.isActiv(true);
        this.addInteractors();
        this.start();
    }

    protected Message getActivationMessage()
    {
        return this._activationMessage;
    }

    private void addInteractors()
    {
        this.addRemoveInteractor(true);
    }

    private void removeInteractors()
    {
        this.addRemoveInteractor(false);
    }

    /**
     * Subscribes (open) or unsubscribes every target action.
     */
    private void addRemoveInteractor(boolean open)
    {
        // A null list means there is nothing to toggle.
        if (this.getTargetActions() != null)
        {
            Iterator iter = this.getTargetActions().iterator();

            while (iter.hasNext())
            {
                ActionI interactor = (ActionI) iter.next();
                if (open)
                {
                    interactor.subscribe();
                    // The continue skips the unsubscribe call, so each action gets exactly one of
                    // the two calls.
                    continue;
                }
                interactor.unsuscribe();
            }
        }
    }

    public void addTargetAction(ActionI action)
    {
        // When the list is null the action is not stored but is still subscribed if the controller
        // is active, so a later passivate will not unsubscribe it.
        if (this.getTargetActions() != null)
        {
            this.getTargetActions().add(action);
        }
        if (this.isActiv())
        {
            action.subscribe();
        }
    }

    public void addTargetAction(String maskName,
                                String componentName,
                                Class controlerEventType,
                                String callback)
    {
        GenericAction interactor = new GenericAction(maskName,
            componentName, this, controlerEventType, callback);
        this.addTargetAction(interactor);
    }

    public void addTargetAction(Component component, Class controlerEventType, String callback)
    {
        GenericAction interactor = new GenericAction(component, this,
           controlerEventType, callback);
        this.addTargetAction(interactor);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.rentatix.gaia.foundation.controller.Controller#removeTargetActions()
     */
    @Override
    public void removeTargetActions()
    {
        if (this.getTargetActions() != null)
        {
            // Every action is unsubscribed before delegating, whether or not the controller is
            // active.
            this.removeInteractors();
            super.removeTargetActions();
        }
    }

    /**
     * True between an activate that took effect and the next passivate.
     */
    public boolean isRunning()
    {
        return this.isActiv();
    }
}
