// Stand-in for the maker's gdkserver (not available): a client session of the stand-in, written from the client's calls in this project.
package gdkserver;

import com.rentatix.gaia.communication.messaging.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One client session: its parameters (PROJECT, USER, CONNECTNAME, HOST, TIME...), its
 * subscriptions (message type with a parameter filter) and the messages waiting for its next poll.
 * Guarded by the {@link Sessions} that holds it.
 */
final class Session {

	/** Beyond that many waiting messages the oldest are dropped (a client that no longer polls). */
	static final int MAX_QUEUE = 20000;

	final String id;
	final Map<String, Object> parameters = new HashMap<String, Object>();
	final List<Subscription> subscriptions = new ArrayList<Subscription>();
	final LinkedList<Message> queue = new LinkedList<Message>();

	Session(String id, Map<String, ?> params) {
		this.id = id;
		if (params != null) {
			parameters.putAll(params);
		}
	}

	/** The USER parameter ("" if none). */
	String user() {
		Object u = parameters.get("USER");
		return u == null ? "" : u.toString();
	}

	/** The PROJECT parameter ("" if none). */
	String project() {
		Object p = parameters.get("PROJECT");
		return p == null ? "" : p.toString();
	}

	static final class Subscription {
		final String type;
		final Map<String, Object> filter;

		Subscription(String type, Map<String, ?> filter) {
			this.type = type;
			this.filter = filter == null ? new HashMap<String, Object>() : new HashMap<String, Object>(filter);
		}

		/**
		 * Every key of the filter that the parameters also have must be equal (as text); keys
		 * the parameters lack are ignored, and so is the key named ignored.
		 */
		boolean matches(Map<String, Object> params, String ignored) {
			for (Map.Entry<String, Object> e : filter.entrySet()) {
				if (e.getKey().equals(ignored) || !params.containsKey(e.getKey())) {
					continue;
				}
				if (!String.valueOf(e.getValue()).equals(String.valueOf(params.get(e.getKey())))) {
					return false;
				}
			}
			return true;
		}
	}
}
