/*
 * Prints every loaded register as name and description, ordered by the number in its name.
 */
package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.Register;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LRCommand extends RegisterCommand
{
	/**
	 *executed command 
	 */
	public boolean execute()
	{
		List registers = this._data.loadRegisters();
		List numbernames= new ArrayList();
		for (Iterator iter = registers.iterator(); iter.hasNext();)
		{
			Register r = (Register) iter.next();
			if (r != null) {
				// Drops the leading character, so "R22" gives 22; a name whose remainder is not a
				// number throws NumberFormatException here.
				String str = r.getName().substring(1);
				Integer nbr = new Integer(str);
				numbernames.add(nbr);
			}
		}
		// Sorting Integers puts R9 before R10, which sorting the names as strings would not.
		Collections.sort(numbernames);
		for (int i = 0; i < numbernames.size(); i++) {
			Integer nbr = (Integer) numbernames.get(i);
			String name = "R" + nbr;
			for (Iterator iter = registers.iterator(); iter.hasNext();) {
				Register r = (Register) iter.next();
				if (r != null) {
					if (name.equals(r.getName())) {
						System.out.println(r.getName() + " <-> "
								+ r.getDescription());
					}
				}
			}
		}    
		return true;
	}
}
