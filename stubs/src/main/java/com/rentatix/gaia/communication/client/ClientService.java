// Stand-in for the maker's framework class ClientService (not available): written from its callers in this project.
package com.rentatix.gaia.communication.client;

import com.rentatix.gaia.communication.clientapi.ServiceI;
import com.rentatix.gaia.communication.commonservice.session.SessionServiceI;
import com.rentatix.gaia.communication.message.ServiceError;
import com.rentatix.gaia.communication.message.ServiceErrorHandler;
import com.rentatix.gaia.communication.soap.client.SoapClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base of the client services: sends named messages to the server endpoint set by
 * {@link #init(String, String, String, ServiceErrorHandler)}, within the session of its session
 * service, and tells the error handler when a call comes back with errors.
 */
public class ClientService implements ServiceI {

	private static final Logger LOGGER = Logger.getLogger(ClientService.class);

	protected SessionServiceI _session;

	private volatile String _endpoint;
	private volatile ServiceErrorHandler _handler;

	/* Errors of the last call made by each thread, so a handler reads the ones of its call. */
	private final ThreadLocal<List<ServiceError>> _errors = new ThreadLocal<List<ServiceError>>();

	public ClientService(SessionServiceI session) {
		_session = session;
	}

	/**
	 * Sets the endpoint http://host:port/uri (no port if it is empty or negative) and the handler
	 * told about errors (may be null).
	 */
	public void init(String host, String port, String uri, ServiceErrorHandler handler) {
		StringBuilder url = new StringBuilder("http://").append(host);
		if (port != null && port.trim().length() > 0 && !port.trim().startsWith("-")) {
			url.append(':').append(port.trim());
		}
		String path = uri == null ? "" : uri.trim();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		url.append('/').append(path);
		_endpoint = url.toString();
		_handler = handler;
		LOGGER.debug(getClass().getSimpleName() + " endpoint " + _endpoint);
	}

	/**
	 * Sends the message with the parameters and data (either may be null) in the current session
	 * and returns the client holding the reply. If errors came back, the error handler is told.
	 */
	@SuppressWarnings("rawtypes")
	public SoapClient sendMessage(String message, Map<String, Object> parameters, List data) {
		return send(message, currentSessionId(), parameters, data, true);
	}

	/**
	 * The errors of the last call made by this thread (empty if it succeeded).
	 */
	public List<ServiceError> getErrors() {
		List<ServiceError> errors = _errors.get();
		return errors == null ? new ArrayList<ServiceError>() : errors;
	}

	/**
	 * The URL the messages are posted to, null before init.
	 */
	public String getEndpoint() {
		return _endpoint;
	}

	/**
	 * Sends one message with an explicit session id; the handler is told about errors only if
	 * report is true.
	 */
	@SuppressWarnings("rawtypes")
	protected SoapClient send(String message, String sessionId, Map<String, ?> parameters, List data,
			boolean report) {
		SoapClient client = new SoapClient(this);
		client.call(message, sessionId, parameters, data);
		List<ServiceError> errors = client.getDecoder().getErrors();
		_errors.set(errors);
		if (!errors.isEmpty()) {
			LOGGER.warn(message + " failed: " + errors);
			if (report) {
				reportErrors();
			}
		}
		return client;
	}

	/**
	 * Tells the error handler, if any, about the errors of this thread's last call.
	 */
	protected void reportErrors() {
		ServiceErrorHandler handler = _handler;
		if (handler != null && !getErrors().isEmpty()) {
			handler.handleError(this);
		}
	}

	/**
	 * The id of the open session, or null.
	 */
	protected String currentSessionId() {
		if (_session == null) {
			return null;
		}
		Map<String, Object> parameters = _session.getParameters();
		Object id = parameters == null ? null : parameters.get("SESSIONID");
		return id == null ? null : id.toString();
	}
}
