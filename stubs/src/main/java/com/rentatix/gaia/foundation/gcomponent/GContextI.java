// Stand-in for the maker's framework interface GContextI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.gcomponent;

import com.rentatix.gaia.foundation.command.ContextI;

/**
 * The context a component (GComponent) works in: the inputs it shares with its commands and
 * sub-components, looked up by class (see ContextI).
 */
public interface GContextI extends ContextI
{
}
