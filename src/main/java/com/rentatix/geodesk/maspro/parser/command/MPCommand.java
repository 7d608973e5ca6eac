package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.Profil;

import java.util.HashMap;
import java.util.Map;

/**
 * Use to make profiles (from a to b) current
 */
public class MPCommand extends ProfileCommand
{
	public boolean execute()
	{
		HashMap<Integer, Profil> concernedSet = this.selectProfiles(this._profile1, this._profile2, this._comparator);
		Map<Integer, Profil> profiles = this._data.getCurrentProfiles();
		// Replaces the current set with the selected profiles.
		profiles.clear();
		profiles.putAll(concernedSet);
		return true;
	}
}
