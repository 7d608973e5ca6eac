/*
 * Checked exception for failures in DSL scripts and their text processing, such as reaching the
 * end of input or a pattern that does not match; it only forwards its constructors to Exception.
 */
package com.rentatix.geodesk.xtra;

public class XtraException extends Exception {

    private static final long serialVersionUID = 2032724426278106579L;

    public XtraException() {

    }

    public XtraException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public XtraException(String message, Throwable cause) {
        super(message, cause);
    }

    public XtraException(String message) {
        super(message);
    }

    public XtraException(Throwable cause) {
        super(cause);
    }
}
