package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.maspro.parser.Command;

import java.util.Iterator;
import java.util.Map;

/**
 * Use to list all current profiles
 * Output into System.out with simple println
 */
public class LPMCommand extends Command
{	
	/**
	 *executed command
	 */
	public boolean execute()
	{		
		Map<Integer, Profil> profiles = this._data.getCurrentProfiles();
	    
	    
	    // Same as lp but on the current selection. The numbers are printed positions, not profile
	    // keys, in the map's iteration order.
	    int cptr = 0;
	    for (Iterator<Integer> iter = profiles.keySet().iterator(); iter.hasNext();) 
	    {
	    	Profil p = profiles.get(iter.next());
			if (p != null) {
				cptr++;
				System.out.println(cptr + " <-> "+p.getName());
	    	}
		}

		return true;
	}
}
