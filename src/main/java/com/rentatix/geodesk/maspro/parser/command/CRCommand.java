/*
 * Changes register _arg1 to _arg2 across all current profiles, always reporting success.
 */
package com.rentatix.geodesk.maspro.parser.command;

public class CRCommand extends RegisterCommand
{
	/**
	 *executed command 
	 */
	public boolean execute()
	{
		this._data.changeRegister(this._data.getCurrentProfiles(), _arg1, _arg2);
		return true;
	}
}
