// Stand-in for the maker's framework interface MessagingServiceI (not available): written from its callers in this project.
package com.rentatix.gaia.communication.commonservice.messaging;

import com.rentatix.gaia.communication.clientapi.ServiceI;
import com.rentatix.gaia.communication.messaging.Message;

import java.util.Map;

/**
 * Server side messaging: subscriptions of this session to messages other sessions publish.
 */
public interface MessagingServiceI extends ServiceI {

	/**
	 * Asks the server for the messages of the type whose parameters match the given filter.
	 */
	public void subscribe(String type, String sessionId, Map<String, ?> parameters);

	/**
	 * Drops the subscription made with the same type and filter.
	 */
	public void unsubscribe(String type, String sessionId, Map<String, ?> parameters);

	/**
	 * Sends the message to the other sessions subscribed to its type.
	 */
	public void publish(Message message);
}
