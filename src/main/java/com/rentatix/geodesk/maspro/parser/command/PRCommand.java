/*
 * Prints, for each current profile that has a value in register R<_registerNumber>, the profile
 * name and that value to standard output. It always returns true: a missing register, a register
 * without values or any exception ends the command quietly.
 */
package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PRCommand extends RegisterCommand {
	public boolean execute() {
		try {
			Register register = _data.getRegister("R" + _registerNumber);
			if(register == null) return true;
			
			List values = _data.loadRegisterValues(register);
			
			if(values == null || values.isEmpty()) return true;
			
			// Values are keyed by the profile id as text, so that the loop can look up each
			// current profile by its id.
			HashMap m = new HashMap();
			for (Iterator i = values.iterator(); i.hasNext(); )
			{
				GValue value = (GValue)i.next();
				m.put("" + value.getIdent_profile(), value);
			}

			Map<Integer, Profil> pMap=_data.getCurrentProfiles();
			Set<Entry<Integer, Profil>> profiles = pMap.entrySet();
			Iterator<Entry<Integer, Profil>> z = profiles.iterator();

			while (z.hasNext()) {
				Profil profile; 
				Entry<Integer,Profil> ent = z.next(); 
				profile=ent.getValue(); // all the profile informations are here
				int cle=profile.getIdent_profile();
				if(m.containsKey("" + cle)){
					GValue value = (GValue)m.get("" + cle);
					
					System.out.println(profile.getName() + " <-> " + value.getValue());
				}
			} 
		} catch (Exception ex) {
		}
		return true;
	}
}
