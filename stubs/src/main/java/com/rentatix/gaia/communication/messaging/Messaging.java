// Stand-in for the maker's framework class Messaging (not available): written from its callers in this project.
package com.rentatix.gaia.communication.messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The client-local message bus. {@link #send(Message)} delivers the message synchronously, on the
 * calling thread, to every subscriber of its type whose parameter filter matches: each key of the
 * filter that is also a parameter of the message must have an equal value (compared as strings);
 * keys the message does not carry are ignored. A subscriber is told once per message even when
 * several of its subscriptions match. Subscribing and unsubscribing are allowed from any thread,
 * also while a message is being delivered.
 */
public class Messaging {

	private static final Logger LOGGER = Logger.getLogger(Messaging.class);

	private static final Messaging INSTANCE = new Messaging();

	private final CopyOnWriteArrayList<Subscription> _subscriptions = new CopyOnWriteArrayList<Subscription>();

	public static Messaging instance() {
		return INSTANCE;
	}

	/**
	 * Subscribes to every message of the type.
	 */
	public void subscribe(SubscriberI subscriber, String type) {
		subscribe(subscriber, type, null);
	}

	/**
	 * Subscribes to the messages of the type whose parameters match the filter (a copy is kept).
	 * Subscribing twice with the same type and filter keeps one subscription.
	 */
	public void subscribe(SubscriberI subscriber, String type, Map<String, ?> parameters) {
		if (subscriber == null || type == null) {
			return;
		}
		_subscriptions.addIfAbsent(new Subscription(subscriber, type, parameters));
	}

	/**
	 * Removes every subscription of the subscriber to the type, whatever its filter.
	 */
	public void unsubscribe(SubscriberI subscriber, String type) {
		for (Subscription s : _subscriptions) {
			if (s._subscriber == subscriber && s._type.equals(type)) {
				_subscriptions.remove(s);
			}
		}
	}

	/**
	 * Removes the subscription of the subscriber to the type made with an equal filter.
	 */
	public void unsubscribe(SubscriberI subscriber, String type, Map<String, ?> parameters) {
		if (subscriber == null || type == null) {
			return;
		}
		_subscriptions.remove(new Subscription(subscriber, type, parameters));
	}

	/**
	 * Delivers the message now, on this thread. A subscriber that throws is logged and skipped.
	 */
	public void send(Message message) {
		if (message == null || message.getType() == null) {
			return;
		}
		List<SubscriberI> targets = new ArrayList<SubscriberI>();
		Map<SubscriberI, Boolean> seen = new IdentityHashMap<SubscriberI, Boolean>();
		for (Subscription s : _subscriptions) {
			if (s._type.equals(message.getType()) && matches(s._filter, message.getParameters())
					&& seen.put(s._subscriber, Boolean.TRUE) == null) {
				targets.add(s._subscriber);
			}
		}
		for (SubscriberI subscriber : targets) {
			try {
				subscriber.receive(message);
			} catch (RuntimeException e) {
				LOGGER.error("Subscriber " + subscriber + " failed on " + message, e);
			}
		}
	}

	private static boolean matches(Map<String, Object> filter, Map<String, Object> parameters) {
		if (parameters == null) {
			return true;
		}
		for (Map.Entry<String, Object> e : filter.entrySet()) {
			if (parameters.containsKey(e.getKey())
					&& !String.valueOf(e.getValue()).equals(String.valueOf(parameters.get(e.getKey())))) {
				return false;
			}
		}
		return true;
	}

	private static final class Subscription {
		final SubscriberI _subscriber;
		final String _type;
		final Map<String, Object> _filter;

		Subscription(SubscriberI subscriber, String type, Map<String, ?> filter) {
			_subscriber = subscriber;
			_type = type;
			_filter = filter == null ? new HashMap<String, Object>() : new HashMap<String, Object>(filter);
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Subscription)) {
				return false;
			}
			Subscription s = (Subscription) o;
			return s._subscriber == _subscriber && s._type.equals(_type) && s._filter.equals(_filter);
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(_subscriber) * 31 + _type.hashCode();
		}
	}
}
