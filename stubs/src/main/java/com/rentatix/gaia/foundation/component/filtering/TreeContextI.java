// Stand-in for the maker's framework interface TreeContextI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.component.filtering;

import com.rentatix.gaia.foundation.command.ContextI;

/**
 * The context of a tree of elements (e.g. of an element viewer): the child providers of the tree
 * keep it when they are given one.
 */
public interface TreeContextI extends ContextI
{
}
