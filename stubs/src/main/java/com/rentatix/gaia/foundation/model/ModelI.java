// Stand-in for the maker's framework interface ModelI (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.model;

/**
 * The data behind a view. Models that are Observable tell their views of changes.
 */
public interface ModelI
{
}
