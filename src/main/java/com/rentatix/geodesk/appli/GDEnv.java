/*
 * Returns the process environment as an array of "key=value" strings, one built from each entry of
 * System.getenv().
 */
package com.rentatix.geodesk.appli;

import java.util.Iterator;
import java.util.Map;

public class GDEnv {
	/**
	 * Variables d'env y compris geodesk
	 * 
	 * @return String[]
	 */
	public static String[] getEnvVariable() {
		Map env = System.getenv();
		// get all keys
		Iterator ite = env.keySet().iterator();
		// The array is sized to the map, so each key fills exactly one slot as count advances.
		String[] envVariables = new String[env.size()];
		int count = 0;
		while (ite.hasNext()) {
			String key = (String) ite.next();
			String val = (String) env.get(key);
			envVariables[count] = key + "=" + val;
			count++;
		}
		return envVariables;
	}
}
