/*
 * Serves as the invocation handler of a dynamic proxy that forwards calls to a named callback
 * method on a controller. The callback must be public and take a single Message, built from the
 * first argument of the proxied call. Its result, or null on failure, is returned to the proxy,
 * while hashCode, toString and equals are answered locally.
 */
package com.rentatix.geodesk.generic;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.controller.ControllerI;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class InteractionHandler implements InvocationHandler
{
	private static final Logger LOGGER = Logger.getLogger(InteractionHandler.class);
	private ControllerI _controler;
	private String _callback;

     /**
     * @param controler the controler to set
     */
     InteractionHandler(ControllerI controler, String callback)
    {
       _controler = controler;
       _callback = callback;
    }


	/* (non-Javadoc)
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
   @Override
   public Object invoke(Object o, Method method, Object[] args)
   {
      // Only the first argument, if any, is forwarded; hashCode and toString are answered here.
      if (args == null || args.length == 0)
      {
         if (method.getName().equals("hashCode"))
         {
            // The identity hash keeps the proxy usable as a hash key without calling into the
            // controller.
            return Integer.valueOf(System.identityHashCode(o));
         }
         if (method.getName().equals("toString"))
         {
            return o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
         }
      }
      // Only args[0] reaches the callback; further arguments are dropped.
      Object arg = (args == null || args.length == 0) ? null : args[0];
      if (method.getName().equals("equals"))
      {
         // Answered by asking the argument whether it equals this handler rather than the proxy; a
         // null argument throws NullPointerException.
         return arg.equals(this);
      }

      Object status = null;
      Object[] calbackArgs = {new Message("",arg)};
      Class[] classes = {Message.class};
      try
      {
      	// ReflectUtilities.invoke logs and returns null on failure, so a void callback and a
      	// failed call both yield null.
      	status = ReflectUtilities.invoke(_controler, _callback, classes, calbackArgs);
      }
      catch (Exception e)
      {
      	LOGGER.error("Cannot invode the controller", e);
      }
      return status;
   }
}
