// Stand-in for the maker's framework class ResourceInfo (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

/**
 * Information about the resource behind a URI, as given by a {@link DataBase}. The databases of
 * this project give none, so it has no members.
 */
public class ResourceInfo {
}
