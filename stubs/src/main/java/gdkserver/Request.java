// Stand-in for the maker's gdkserver (not available): one decoded call of the stand-in, written from the client's calls in this project.
package gdkserver;

import com.rentatix.gaia.communication.message.ServiceError;
import com.rentatix.gaia.communication.message.ServiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One call: the message name, its session (null for SESSION_OPEN), parameters and data; and the
 * reply being built: data, parameters, service messages and errors.
 */
final class Request {

	final String message;
	final Session session;
	final Map<String, Object> parameters;
	final List<Object> data;

	final ArrayList<Object> replyData = new ArrayList<Object>();
	final HashMap<String, Object> replyParameters = new HashMap<String, Object>();
	final ArrayList<ServiceMessage> serviceMessages = new ArrayList<ServiceMessage>();
	final ArrayList<ServiceError> errors = new ArrayList<ServiceError>();

	Request(String message, Session session, Map<String, Object> parameters, List<Object> data) {
		this.message = message;
		this.session = session;
		this.parameters = parameters == null ? new HashMap<String, Object>() : parameters;
		this.data = data == null ? new ArrayList<Object>() : data;
	}

	/** The parameter as text, or null. */
	String parameter(String name) {
		Object v = parameters.get(name);
		return v == null ? null : v.toString();
	}

	/** The parameter as text. */
	String required(String name) throws ServiceFault {
		String v = parameter(name);
		if (v == null) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, message + ": missing parameter " + name);
		}
		return v;
	}

	/** The user of the session ("" if none). */
	String user() {
		return session == null ? "" : session.user();
	}
}
