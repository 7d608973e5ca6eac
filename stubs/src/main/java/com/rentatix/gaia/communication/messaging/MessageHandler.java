// Stand-in for the maker's framework interface MessageHandler (not available): written from its callers in this project.
package com.rentatix.gaia.communication.messaging;

import java.util.List;

/**
 * Receives the messages the server pushed to this session, a list of {@link Message} per poll,
 * on the messaging service's polling thread.
 */
public interface MessageHandler {

	@SuppressWarnings("rawtypes")
	public void handleMessages(List messages);
}
