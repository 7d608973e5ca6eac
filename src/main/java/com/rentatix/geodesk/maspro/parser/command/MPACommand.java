package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.Profil;

import java.util.HashMap;
import java.util.Map;

/**
 * Use to add profiles (from a to b with an arg)
 * mpa 2-4 Add profiles between P2 and P4 (make them current)
 * given value will replace previous profiles value
 */
public class MPACommand extends ProfileCommand
{
	/**
	 *executed command 
	 */
	public boolean execute()
	{
		HashMap concernedSet = this.selectProfiles(this._profile1, this._profile2, this._comparator);
		Map<Integer, Profil> profiles = this._data.getCurrentProfiles();
		// putAll replaces values for keys already current, so selected profiles overwrite earlier
		// entries with the same key.
		profiles.putAll(concernedSet);
		return true;
	}
}
