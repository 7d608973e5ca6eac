package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.maspro.parser.Command;

import java.util.Iterator;
import java.util.Map;

/**
 * lists the registered profiles and profile names
 * Output into System.out with simple println
 */
public class LPCommand extends Command
{	
	/**
	 *executed command 
	 */
	public boolean execute()
	{

		Map<Integer, Profil> profiles = _data.getWholeProfiles();
	    
	    
	    // Counts only non-null entries, so the printed numbers are list positions, not profile
	    // keys. The order follows the map's key iteration.
	    int cptr = 0;
	    for (Iterator<Integer> iter = profiles.keySet().iterator(); iter.hasNext();) 
	    {
	    	Profil p = profiles.get(iter.next());
	    	if (p != null)
	    	{
	    		cptr++;
	    		System.out.println(cptr+" <-> "+p.getName());
	    	}
		}

		return true;
	}
}
