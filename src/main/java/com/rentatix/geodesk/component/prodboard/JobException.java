package com.rentatix.geodesk.component.prodboard;

/**
 * Failure of a ProdBoard action on the selected job slots. JobSlotAction shows its message, and
 * the cause when there is one, in an error dialog.
 */
public class JobException extends Exception {

    private static final long serialVersionUID = 4410982384311624530L;

    public JobException(String message) {
        super(message);
    }

    public JobException(String message, Throwable cause) {
        super(message, cause);
    }
}
