package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.Profil;

import java.util.HashMap;
import java.util.Map;

public class RPCommand extends ProfileCommand {

    public boolean execute() {
        HashMap<Integer,Profil> concernedSet = selectProfiles(_profile1, _profile2, _comparator);
        // retainAll on the key set view removes entries from this map itself; an empty selection
        // empties it.
        Map<Integer,Profil> map = _data.getCurrentProfiles();
        // keep in current profile only the profiles that are in the current profile & in the profiles corresponding to criterias
        map.keySet().retainAll(concernedSet.keySet());

        return true;
      }

}
