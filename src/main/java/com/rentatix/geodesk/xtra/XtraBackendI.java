/*
 * Target of DSL scripts for reading and writing named registers and for logging each action.
 */
package com.rentatix.geodesk.xtra;

public interface XtraBackendI {

    String getRegister(String var) throws XtraException;

    void updateRegister(String var, String value) throws XtraException;

    void logAction(String item, String text);

}
