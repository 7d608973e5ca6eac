// Stand-in for the maker's framework class SoapClientMessagingService (not available): written from its callers in this project.
package com.rentatix.gaia.communication.clientapi;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.commonservice.messaging.MessagingServiceI;
import com.rentatix.gaia.communication.commonservice.session.SessionServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.MessageHandler;
import com.rentatix.gaia.communication.soap.client.SoapClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Subscriptions of this session to server messages, and publishing. Once the session is open and
 * something was subscribed or published, a daemon thread polls the server about every 300 ms and
 * hands each non-empty list of messages to the message handler. The thread stops when the session
 * is closed, or when a poll fails (the error handler is then told, once).
 */
public class SoapClientMessagingService extends ClientService implements MessagingServiceI {

	private static final Logger LOGGER = Logger.getLogger(SoapClientMessagingService.class);

	private static final long POLL_INTERVAL_MS = 300;

	private final MessageHandler _messageHandler;

	private final Object _pollLock = new Object();
	private Thread _poller;

	public SoapClientMessagingService(SessionServiceI session, MessageHandler handler) {
		super(session);
		_messageHandler = handler;
	}

	@Override
	public void subscribe(String type, String sessionId, Map<String, ?> parameters) {
		send("MESSAGING_SUBSCRIBE", sessionId(sessionId), subscription(type, parameters), null, true);
		startPolling();
	}

	@Override
	public void unsubscribe(String type, String sessionId, Map<String, ?> parameters) {
		send("MESSAGING_UNSUBSCRIBE", sessionId(sessionId), subscription(type, parameters), null, true);
	}

	@Override
	public void publish(Message message) {
		send("MESSAGING_PUBLISH", currentSessionId(), null, Collections.singletonList(message), true);
		startPolling();
	}

	private String sessionId(String given) {
		return given != null ? given : currentSessionId();
	}

	private static Map<String, Object> subscription(String type, Map<String, ?> parameters) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("TYPE", type);
		map.put("FILTER", parameters == null ? new HashMap<String, Object>() : new HashMap<String, Object>(parameters));
		return map;
	}

	private void startPolling() {
		synchronized (_pollLock) {
			if (_poller != null || currentSessionId() == null) {
				return;
			}
			_poller = new Thread(new Runnable() {
				@Override
				public void run() {
					poll();
				}
			}, "MessagingPoller");
			_poller.setDaemon(true);
			_poller.start();
		}
	}

	@SuppressWarnings("rawtypes")
	private void poll() {
		while (true) {
			String id;
			synchronized (_pollLock) {
				id = currentSessionId();
				if (id == null) {
					_poller = null;
					LOGGER.info("Session closed: polling stops");
					return;
				}
			}
			SoapClient client = send("MESSAGING_POLL", id, null, null, false);
			if (!client.getDecoder().getErrors().isEmpty()) {
				synchronized (_pollLock) {
					_poller = null;
				}
				// After the session was closed here, its refusal is expected and not reported.
				if (id.equals(currentSessionId())) {
					LOGGER.error("Polling stops: " + client.getDecoder().getErrors());
					reportErrors();
				}
				return;
			}
			List messages = client.getDecoder().getData();
			if (!messages.isEmpty() && _messageHandler != null) {
				try {
					_messageHandler.handleMessages(new ArrayList(messages));
				} catch (RuntimeException e) {
					LOGGER.error("The message handler failed", e);
				}
			}
			try {
				Thread.sleep(POLL_INTERVAL_MS);
			} catch (InterruptedException e) {
				synchronized (_pollLock) {
					_poller = null;
				}
				return;
			}
		}
	}
}
