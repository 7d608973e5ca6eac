// Stand-in for the maker's framework class ResourceProperties (not available): written from its callers in this project.
package com.rentatix.gaia.business.io;

/**
 * Properties of the resource behind a URI, as given by a database. The databases of this project
 * give none, so it has no members.
 */
public class ResourceProperties {
}
