// Stand-in for the maker's framework class SoapClient (not available): written from its callers in this project.
package com.rentatix.gaia.communication.soap.client;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.message.ServiceError;
import com.rentatix.gaia.communication.message.ServiceMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * One call of a client service: posts the request map (MESSAGE, SESSIONID, PARAMETERS, DATA),
 * Java-serialized, to the service's endpoint and decodes the reply map (DATA, PARAMETERS,
 * SERVICEMESSAGES, ERRORS). A transport failure becomes a CONNECTION_ERROR in the errors.
 */
public class SoapClient {

	private static final Logger LOGGER = Logger.getLogger(SoapClient.class);

	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final int READ_TIMEOUT_MS = 10 * 60 * 1000;

	private final ClientService _service;
	private Decoder _decoder = new Decoder(null);

	public SoapClient(ClientService service) {
		_service = service;
	}

	/**
	 * The decoded reply of the last call (empty before any call).
	 */
	public Decoder getDecoder() {
		return _decoder;
	}

	/**
	 * Posts the message and decodes the reply; never throws, failures become errors.
	 */
	@SuppressWarnings("rawtypes")
	public void call(String message, String sessionId, Map<String, ?> parameters, List data) {
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("MESSAGE", message);
		request.put("SESSIONID", sessionId);
		request.put("PARAMETERS", parameters == null ? new HashMap<String, Object>() : new HashMap<String, Object>(parameters));
		request.put("DATA", data == null ? new ArrayList<Object>() : new ArrayList<Object>(data));

		String endpoint = _service == null ? null : _service.getEndpoint();
		if (endpoint == null) {
			_decoder = Decoder.failure("CONNECTION_ERROR", "The service is not initialised (no server address)");
			return;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(endpoint).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(connection.getOutputStream()))) {
				out.writeObject(request);
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				_decoder = Decoder.failure("SERVER_ERROR_CODE", "The server answered HTTP " + status + " "
						+ connection.getResponseMessage() + " to " + message);
				return;
			}
			Object reply;
			try (InputStream in = connection.getInputStream();
					ObjectInputStream objects = new ObjectInputStream(new BufferedInputStream(in))) {
				reply = objects.readObject();
			}
			if (!(reply instanceof Map)) {
				_decoder = Decoder.failure("SERVER_ERROR_CODE", "Unexpected reply to " + message + ": " + reply);
				return;
			}
			_decoder = new Decoder((Map) reply);
		} catch (ObjectStreamException e) {
			LOGGER.error("Cannot (de)serialize " + message, e);
			_decoder = Decoder.failure("SERVER_ERROR_CODE", "Cannot (de)serialize " + message + ": " + e);
		} catch (ClassNotFoundException | ClassCastException e) {
			LOGGER.error("Cannot decode the reply to " + message, e);
			_decoder = Decoder.failure("SERVER_ERROR_CODE", "Cannot decode the reply to " + message + ": " + e);
		} catch (IOException e) {
			LOGGER.warn("Cannot reach " + endpoint + " for " + message + ": " + e);
			_decoder = Decoder.failure("CONNECTION_ERROR", "Cannot reach the server at " + endpoint + ": " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The parts of a reply; none of them is ever null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static class Decoder {

		private final List _data;
		private final Map<String, Object> _parameters;
		private final List<ServiceMessage> _serviceMessages;
		private final List<ServiceError> _errors;

		Decoder(Map reply) {
			Object data = reply == null ? null : reply.get("DATA");
			Object parameters = reply == null ? null : reply.get("PARAMETERS");
			Object messages = reply == null ? null : reply.get("SERVICEMESSAGES");
			Object errors = reply == null ? null : reply.get("ERRORS");
			_data = data instanceof List ? (List) data : new ArrayList();
			_parameters = parameters instanceof Map ? (Map<String, Object>) parameters : new HashMap<String, Object>();
			_serviceMessages = messages instanceof List ? (List<ServiceMessage>) messages : new ArrayList<ServiceMessage>();
			_errors = errors instanceof List ? (List<ServiceError>) errors : new ArrayList<ServiceError>();
		}

		static Decoder failure(String code, String message) {
			Decoder decoder = new Decoder(null);
			decoder._errors.add(new ServiceError(code, message));
			return decoder;
		}

		public List getData() {
			return _data;
		}

		public Map<String, Object> getParameters() {
			return _parameters;
		}

		public Object getParameter(String name) {
			return _parameters.get(name);
		}

		public List<ServiceMessage> getServiceMessages() {
			return _serviceMessages;
		}

		public List<ServiceError> getErrors() {
			return _errors;
		}
	}
}
