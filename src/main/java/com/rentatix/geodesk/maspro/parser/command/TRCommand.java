/*
 * Passes the current profiles and the validated register arguments to transferRegister, then
 * reports success.
 */
package com.rentatix.geodesk.maspro.parser.command;

public class TRCommand extends RegisterCommand {
public boolean execute() {

    _data.transferRegister(_data.getCurrentProfiles(), _arg1, _arg2, _arg3);

    return true;
  }

}
