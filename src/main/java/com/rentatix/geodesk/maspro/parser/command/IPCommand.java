package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.Profil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Use to invert profiles (from a to b with an arg)
 * What will be the new selection:
 *  if P3 was already selected -> Deleted
 *  if not -> added
 */
public class IPCommand extends ProfileCommand
{
	public boolean execute()
	{
		HashMap<Integer, Profil> concernedSet = this.selectProfiles(this._profile1, this._profile2, this._comparator);
		Map<Integer, Profil> currentProfiles = this._data.getCurrentProfiles();
		// Builds the symmetric difference, (current ∪ selected) minus (current ∩ selected). E.g.
		// current {1,2} and selected {2,3} give {1,3}.
		HashMap<Integer, Profil> AUB = new LinkedHashMap<Integer, Profil>();
		
		AUB.putAll(currentProfiles);
		AUB.putAll(concernedSet);
		
		/* Intersection into Concerned set - only profiles already in currentProfiles */
		concernedSet.keySet().retainAll(currentProfiles.keySet());
		
		/* Then delete intersection from AUB */
		AUB.keySet().removeAll(concernedSet.keySet());
		
		// Cleared and refilled in place, so holders of the current map see the new selection.
		currentProfiles.clear();
		currentProfiles.putAll(AUB);

		
		return true;
	}
}
