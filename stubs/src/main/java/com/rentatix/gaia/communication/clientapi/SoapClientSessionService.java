// Stand-in for the maker's framework class SoapClientSessionService (not available): written from its callers in this project.
package com.rentatix.gaia.communication.clientapi;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.commonservice.session.SessionServiceI;
import com.rentatix.gaia.communication.container.SessionException;
import com.rentatix.gaia.communication.message.ServiceError;
import com.rentatix.gaia.communication.soap.client.SoapClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The session with the server. The parameters set before {@link #openSession()} are sent with it;
 * once open, "SESSIONID" is one of the parameters and the other services send it with their calls.
 */
public class SoapClientSessionService extends ClientService implements SessionServiceI {

	private static final Logger LOGGER = Logger.getLogger(SoapClientSessionService.class);

	private static final String SESSIONID = "SESSIONID";

	private final Map<String, Object> _parameters = Collections.synchronizedMap(new HashMap<String, Object>());

	public SoapClientSessionService() {
		super(null);
		_session = this;
	}

	public void setParameter(String name, String value) {
		_parameters.put(name, value);
	}

	@Override
	public Map<String, Object> getParameters() {
		return _parameters;
	}

	/**
	 * Opens a session with the parameters set so far; returns its id, or null if the server
	 * could not open one (the error handler has then been told).
	 */
	public String openSession() {
		HashMap<String, Object> parameters;
		synchronized (_parameters) {
			parameters = new HashMap<String, Object>(_parameters);
		}
		parameters.remove(SESSIONID);
		SoapClient client = send("SESSION_OPEN", null, parameters, null, true);
		if (!client.getDecoder().getErrors().isEmpty()) {
			return null;
		}
		Object id = client.getDecoder().getParameter(SESSIONID);
		if (id == null) {
			LOGGER.error("The server opened no session");
			return null;
		}
		_parameters.put(SESSIONID, id.toString());
		LOGGER.info("Session " + id + " open");
		return id.toString();
	}

	/**
	 * Changes the parameters of the open session on the server, then here. A refusal is thrown to
	 * the caller, not told to the error handler.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateSession(Map parameters) throws SessionException {
		String id = currentSessionId();
		if (id == null) {
			throw new SessionException("No session is open");
		}
		Map<String, Object> changes = parameters == null ? new HashMap<String, Object>() : new HashMap<String, Object>(parameters);
		changes.remove(SESSIONID);
		SoapClient client = send("SESSION_UPDATE", id, changes, null, false);
		List<ServiceError> errors = client.getDecoder().getErrors();
		if (!errors.isEmpty()) {
			throw new SessionException(errors.get(0).getCode() + ": " + errors.get(0).getMessage());
		}
		_parameters.putAll(changes);
	}

	/**
	 * Closes the open session, if any; from now on no call carries a session id.
	 */
	public void closeSession() {
		Object id = _parameters.remove(SESSIONID);
		if (id == null) {
			return;
		}
		send("SESSION_CLOSE", id.toString(), null, null, true);
		LOGGER.info("Session " + id + " closed");
	}
}
