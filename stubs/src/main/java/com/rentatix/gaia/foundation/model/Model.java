// Stand-in for the maker's framework class Model (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.model;

import java.util.Observable;

/**
 * A model that its views observe: a change is announced with setChanged() then
 * notifyObservers(message).
 */
public class Model extends Observable implements ModelI
{
	public Model()
	{
		super();
	}
}
