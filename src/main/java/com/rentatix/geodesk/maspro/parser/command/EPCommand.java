package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.Profil;

import java.util.HashMap;
import java.util.Map;

/**
 * Use to delete profiles (from a to b with an arg)
 * ep 34-25<>1 Described as : Delete all profiles between “a” and “b” satisfying the argument. (result can be empty)
 */
public class EPCommand extends ProfileCommand
{
	/**
	 *executed command 
	 */
	public boolean execute()
	{
		HashMap concernedSet = this.selectProfiles(this._profile1, this._profile2, this._comparator);
		Map<Integer, Profil> profiles = this._data.getCurrentProfiles();

		// Removes by key only; selected keys not in the current set are ignored, and the result
		// may be empty.
		profiles.keySet().removeAll(concernedSet.keySet());
		return true;
	}
}
