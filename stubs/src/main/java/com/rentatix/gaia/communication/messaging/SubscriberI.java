// Stand-in for the maker's framework interface SubscriberI (not available): written from its callers in this project.
package com.rentatix.gaia.communication.messaging;

/**
 * Receives the messages of the types it subscribed to on the local {@link Messaging} bus.
 */
public interface SubscriberI {

	public void receive(Message message);
}
