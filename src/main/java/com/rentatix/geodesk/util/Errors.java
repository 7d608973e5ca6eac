/*
 * Maps integer result codes to fixed English messages through the single getMessage switch. Each
 * public code constant is paired with a private message constant. Codes are grouped by range: 0 to
 * 2 are general, 1001 and 1002 concern projects, 2001 to 2008 concern the Oracle database, and
 * 3001 concerns the server. Any number without a case gets the same text as ERR_UNKNOWN.
 */
package com.rentatix.geodesk.util;

/**
 * This class defines the possible errors for the software.
 * 
 */
public class Errors {

    /**
     * SUCCESS and FAILURE are the generic outcomes; ERR_UNKNOWN also supplies the fallback text.
     */
    public static final int SUCCESS = 0;
    private static final String MSG_SUCCESS = "Successfull operation";
    public static final int FAILURE = 1;
    private static final String MSG_FAILURE = "Operation failed";
    public static final int ERR_UNKNOWN = 2;
    private static final String MSG_UNKNOWN = "Unknown error";
    /**
     * Project-related codes start at 1001.
     */
    public static final int ERR_PROJECT_NAME_MISSING = 1001;
    private static final String MSG_PROJECT_NAME_MISSING = "Project name missing";
    public static final int ERR_PROJECT_EXISTING = 1002;
    private static final String MSG_PROJECT_EXISTING = "Already existing project";
    /**
     * Oracle-related codes run from 2001 to 2008.
     */
    public static final int ERR_ORA_FAILURE = 2001;
    private static final String MSG_ORA_FAILURE = "Oracle operation failed";
    public static final int ERR_ORA_CONNECTION = 2002;
    private static final String MSG_ORA_CONNECTION = "Oracle connection failed";
    public static final int ERR_ORA_DISCONNECTION = 2003;
    private static final String MSG_ORA_DISCONNECTION = "Oracle disconnection failed";
    public static final int ERR_ORA_COMMIT = 2004;
    private static final String MSG_ORA_COMMIT = "Oracle commit failed";
    public static final int ERR_ORA_ROLLBACK = 2005;
    private static final String MSG_ORA_ROLLBACK = "Oracle rollback failed";
    public static final int ERR_ORA_CREATE_USER = 2006;
    private static final String MSG_ORA_CREATE_USER = "Error while creating Oracle user";
    public static final int ERR_ORA_CREATE_USER_SCHEMA = 2007;
    private static final String MSG_ORA_CREATE_USER_SCHEMA = "Error while creating Oracle user schema";
    /**
     * Error raised when the sequences cannot be updated to NOCACHE.
     */
    public static final int ERR_ORA_UPDATE_SEQ_NO_CACHE = 2008;
    private static final String MSG_ORA_UPDATE_SEQ_NO_CACHE = "Error while updating the sequences to NOCACHE";
    /**
     * Server-related codes start at 3001.
     */
    public static final int ERR_SERVER_NOT_STARTED = 3001;
    private static final String MSG_SERVER_NOT_STARTED = "Server not started";

    /**
     * Get the message corresponding to the given error number.
     *
     * @param number error number
     *
     * @return error message
     */
    public static String getMessage(int number) {
        // Every case, including default, assigns a message, so the returned value is never null.
        String message = null;

        // A new code needs both a constant and a case here; without the case it falls through to
        // default and reads "Unknown error".
        switch (number) {

            case SUCCESS:
                message = MSG_SUCCESS;
                break;
            case FAILURE:
                message = MSG_FAILURE;
                break;
            case ERR_UNKNOWN:
                message = MSG_UNKNOWN;
                break;
            case ERR_PROJECT_NAME_MISSING:
                message = MSG_PROJECT_NAME_MISSING;
                break;
            case ERR_PROJECT_EXISTING:
                message = MSG_PROJECT_EXISTING;
                break;
            case ERR_ORA_FAILURE:
                message = MSG_ORA_FAILURE;
                break;
            case ERR_ORA_CONNECTION:
                message = MSG_ORA_CONNECTION;
                break;
            case ERR_ORA_DISCONNECTION:
                message = MSG_ORA_DISCONNECTION;
                break;
            case ERR_ORA_COMMIT:
                message = MSG_ORA_COMMIT;
                break;
            case ERR_ORA_ROLLBACK:
                message = MSG_ORA_ROLLBACK;
                break;
            case ERR_ORA_CREATE_USER:
                message = MSG_ORA_CREATE_USER;
                break;
            case ERR_ORA_CREATE_USER_SCHEMA:
                message = MSG_ORA_CREATE_USER_SCHEMA;
                break;
            case ERR_ORA_UPDATE_SEQ_NO_CACHE:
                message = MSG_ORA_UPDATE_SEQ_NO_CACHE;
                break;
            case ERR_SERVER_NOT_STARTED:
                message = MSG_SERVER_NOT_STARTED;
                break;
            // For example, getMessage(9999) returns "Unknown error", the same text as
            // getMessage(2), so the message alone cannot tell an unlisted code apart from
            // ERR_UNKNOWN.
            default:
                message = MSG_UNKNOWN;
                break;

        }

        return message;
    }
}
