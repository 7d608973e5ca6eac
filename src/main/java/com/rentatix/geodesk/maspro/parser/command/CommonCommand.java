package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.maspro.parser.Command;

import java.util.Iterator;

/**
 * Base class for commons
 * A common is a persistent system register but CANNOT be handle as classic register 
 *            -> is locked when you use them for 1 asp script
 */
public abstract class CommonCommand extends Command
{
	/**
	 * An empty string marks an unset argument. The first argument is the common number; any
	 * further ones are joined into _arg2 with no separator.
	 */
	protected String _arg1="", _arg2="";
	protected int _commonNumber;
	
	public boolean parseArguments(String commandLine)
	{
		boolean status = true;
		
		this._quotedTokenizer = new QuotedTokenizer(commandLine);

		if (super.parseArguments(commandLine) == false)
			return false;		
		
		for (Iterator iter = this._arguments.iterator(); iter.hasNext();)
		{
			String s = (String) iter.next();
			if (this._arg1.equals(""))
				_arg1 = s;
			else
				_arg2 += s;
		}

		try
		{
			// Normalises the number, e.g. '007' becomes '7', so one common is always recorded
			// under one name. A missing or non-numeric number fails the parse.
			this._commonNumber = Integer.parseInt(_arg1);
			_arg1 = ""+this._commonNumber;
			this.useCommon(_arg1);
		}
		catch (Exception e)
		{
			status = false;
			this.handleError("Error : Invalid common number "+_arg1);
		}
		
		return status;
	}
}
