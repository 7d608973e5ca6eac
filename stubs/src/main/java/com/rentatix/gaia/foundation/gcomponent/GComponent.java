// Stand-in for the maker's framework interface GComponent (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.gcomponent;

import com.rentatix.gaia.foundation.command.ContextI;

/**
 * A component of the application, with the context it works in.
 */
public interface GComponent
{
	ContextI getContext();
}
