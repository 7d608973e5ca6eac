/*
 * Receives error and warning messages as plain objects; Command forwards its own reports here when
 * a handler is set.
 */
package com.rentatix.geodesk.maspro.parser;

/*
***************************************************************************


* Interface to implement for error handling.
***************************************************************************
*/
public interface ErrorHandler {
    public void handleError(Object object);
    public void handleWarning(Object object);
}
