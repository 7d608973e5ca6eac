// Stand-in for the maker's framework interface ActionI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.controller;

/**
 * A user action of a controller: subscribing attaches its listener to the component,
 * unsubscribing detaches it.
 */
public interface ActionI
{
	void subscribe();

	void unsuscribe();
}
