// Stand-in for the maker's framework interface ServiceI (not available): written from its callers in this project.
package com.rentatix.gaia.communication.clientapi;

/**
 * Marker of a client service that can be registered in a {@link ServiceManager}.
 */
public interface ServiceI {
}
