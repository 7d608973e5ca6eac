/*
 * Describes one listener binding: a controller, an event type and the name of a callback, attached
 * either to a given AWT component or to a component looked up by name inside a named mask.
 * subscribe and both unsubscribe methods go through openClose, which resolves the target on each
 * call and asks Toolkit to add or remove the listener. A subscribed flag keeps repeated subscribe
 * calls from adding the listener twice.
 */
package com.rentatix.geodesk.generic;

import com.rentatix.gaia.foundation.controller.ActionI;
import com.rentatix.gaia.foundation.controller.ControllerI;

import java.awt.Component;

public class GenericAction implements ActionI
{
    private String _mask;
    private String _componentName;
    private ControllerI _controler;
    private Class _controlerEventType;
    private String _callback = null;
    /**
     * Guards subscribe only; unsubscribing tries to remove the listener regardless of this flag.
     */
    private boolean _subscribed = false;
    /**
     * When set it takes precedence over the mask and component names, which this constructor
     * leaves null.
     */
    private Component _component;

    public GenericAction(String maskName, String componentName, ControllerI controler,
                         Class controlerEventType, String callBack)
    {
        this._controlerEventType = controlerEventType;
        this._mask = maskName;
        this._componentName = componentName;
        this._controler = controler;
        this._callback = callBack;
    }

    public GenericAction(Component component, ControllerI controler, Class controlerEventType,
                         String callBack)
    {
        this._controlerEventType = controlerEventType;
        this._component = component;
        this._controler = controler;
        this._callback = callBack;
    }

    public void setEnabled(boolean enable)
    {
    }

    public Class getControlerEventType()
    {
        return _controlerEventType;
    }

    public String getCallback()
    {
        return _callback;
    }

    public String getMaskName()
    {
        return _mask;
    }

    public String getComponentName()
    {
        return _componentName;
    }

    public ControllerI getControler()
    {
        return _controler;
    }

    @Override
    public void subscribe()
    {
        if (_subscribed)
        {
            return;
        }
        _subscribed = true;
        this.openClose(true);
    }

    @Override
    public void unsuscribe()
    {
        // Both spellings behave the same; only unsuscribe overrides the ActionI method.
        _subscribed = false;
        this.openClose(false);
    }

    public void unsubscribe()
    {
        _subscribed = false;
        this.openClose(false);
    }

    /**
     * Adds (open) or removes the listener on the target component, which is either
     * the given component or the named component of the mask.
     */
    private void openClose(boolean open)
    {
        Object c = null;
        // Resolved on every call rather than cached, so changing the mask or component name
        // through the setters changes which component the next call targets.
        if (this._component != null)
        {
            c = this._component;
        }
        else
        {
            // Looking up the mask may build it, instantiating its class, if it was registered but
            // not yet requested.
            Mask mask = MaskManager.instance().get(_mask);
            if (mask != null)
            {
                c = mask.getComponent(_componentName);
            }
            else
            {
                System.out.println("cannot handle mask " + _mask);
            }
        }
        // When no target is found nothing is attached and the failure goes only to standard
        // output, so subscribe still leaves _subscribed true.
        if (c != null)
        {
            Toolkit toolkit = Toolkit.getToolkit();
            if (open)
            {
                toolkit.addListener(c, _controlerEventType, _controler, _callback);
            }
            else
            {
                toolkit.removeListener(c, _controlerEventType, _controler, _callback);
            }
        }
        else
        {
            System.out
                .println("cannot handle component " + _componentName + " in mask " + _mask);
        }
    }

    /**
     * @param component the component name to set
     */
    public void setComponentName(String component)
    {
        this._componentName = component;
    }

    /**
     * @return the mask name
     */
    public String getMask()
    {
        return _mask;
    }

    /**
     * @param interactionMask the mask name to set
     */
    public void setMask(String interactionMask)
    {
        this._mask = interactionMask;
    }

    public boolean isActivable()
    {
        return true;
    }

    public void setEnable()
    {
    }

}// end of GenericAction
