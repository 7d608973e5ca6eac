// Stand-in for the maker's framework interface ServiceErrorHandler (not available): written from its callers in this project.
package com.rentatix.gaia.communication.message;

import com.rentatix.gaia.communication.client.ClientService;

/**
 * Told about a service call that came back with errors; the errors are read from
 * {@link ClientService#getErrors()} on the same thread.
 */
public interface ServiceErrorHandler {

	public void handleError(ClientService service);
}
