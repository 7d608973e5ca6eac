/*
 * Passes the current profiles, the register and two nonzero integers to extractRegister, then
 * reports success.
 */
package com.rentatix.geodesk.maspro.parser.command;

public class XRCommand extends RegisterCommand {
    public boolean execute() {

      _data.extractRegister(_data.getCurrentProfiles(),_arg1, _arg2, _arg3);

      return true;
    }
}
