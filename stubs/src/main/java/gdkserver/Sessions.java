// Stand-in for the maker's gdkserver (not available): sessions and message delivery of the stand-in, written from the client's calls in this project.
package gdkserver;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.io.dao.DataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * The open sessions, their subscriptions and their message queues. Data changes become
 * INSERT_DATA, UPDATE_DATA, DELETE_DATA, LOCK_DATA and UNLOCK_DATA messages whose user data is the
 * list of beans concerned (one class per message) and whose parameters are:
 * <ul>
 * <li>"datatype": the bean class name</li>
 * <li>"project": the project whose data changed</li>
 * <li>"user": the user who made the change (for LOCK_DATA, the lock owner)</li>
 * <li>"idroot": the parent key the beans point to (e.g. ident_table of a Profil, parent id of a
 * Node or Property, ident_process of a Job), when the class is a registered kid</li>
 * <li>"type": the bean's type column (e.g. a Node's type), when it has one</li>
 * <li>"dataid": the bean's key, when the message holds one bean of a single-key class</li>
 * </ul>
 * A subscription filtering on "dataid" receives one message per bean it names.
 */
final class Sessions {

	private static final Logger LOGGER = Logger.getLogger(Sessions.class);

	private final Map<String, Session> _sessions = new HashMap<String, Session>();
	private final AtomicLong _counter = new AtomicLong();

	synchronized Session open(Map<String, ?> params) {
		String id = "S" + _counter.incrementAndGet() + "-" + Long.toHexString(System.nanoTime() & 0xffffffL);
		Session s = new Session(id, params);
		_sessions.put(id, s);
		LOGGER.info("Session " + id + " opened: " + s.parameters);
		return s;
	}

	synchronized Session get(String id) {
		return id == null ? null : _sessions.get(id);
	}

	synchronized void update(Session s, Map<String, ?> params) {
		if (params != null) {
			s.parameters.putAll(params);
		}
	}

	synchronized void close(Session s) {
		_sessions.remove(s.id);
		LOGGER.info("Session " + s.id + " closed");
	}

	synchronized List<Session> all() {
		return new ArrayList<Session>(_sessions.values());
	}

	synchronized void subscribe(Session s, String type, Map<String, ?> filter) {
		Session.Subscription sub = new Session.Subscription(type, filter);
		for (Session.Subscription old : s.subscriptions) {
			if (old.type.equals(type) && old.filter.equals(sub.filter)) {
				return;
			}
		}
		s.subscriptions.add(sub);
	}

	synchronized void unsubscribe(Session s, String type, Map<String, ?> filter) {
		Map<String, Object> f = filter == null ? new HashMap<String, Object>() : new HashMap<String, Object>(filter);
		for (int i = s.subscriptions.size() - 1; i >= 0; i--) {
			Session.Subscription old = s.subscriptions.get(i);
			if (old.type.equals(type) && old.filter.equals(f)) {
				s.subscriptions.remove(i);
			}
		}
	}

	/** The waiting messages of the session, then none. */
	synchronized List<Message> poll(Session s) {
		List<Message> messages = new ArrayList<Message>(s.queue);
		s.queue.clear();
		return messages;
	}

	/** Delivers the message to every session but the sender subscribed to its type whose filter matches. */
	synchronized void publish(Message m, Session sender) {
		for (Session s : _sessions.values()) {
			if (s == sender) {
				continue;
			}
			for (Session.Subscription sub : s.subscriptions) {
				if (sub.type.equals(m.getType()) && sub.matches(m.getParameters(), null)) {
					enqueue(s, m);
					break;
				}
			}
		}
	}

	/**
	 * Pushes a data change of the project to the subscribed sessions (the one that made it
	 * included: the clients update their caches from these messages).
	 */
	synchronized void pushData(String type, String project, String user, Collection<?> beans) {
		if (beans == null || beans.isEmpty()) {
			return;
		}
		for (List<Object> group : groups(beans)) {
			Object first = group.get(0);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("datatype", first.getClass().getName());
			params.put("project", project);
			params.put("user", user);
			String idroot = idroot(first);
			if (idroot != null) {
				params.put("idroot", idroot);
			}
			Object t = Beans.hasColumn(first.getClass(), "type") ? Beans.get(first, "type") : null;
			if (t != null) {
				params.put("type", t.toString());
			}
			boolean singleKey = DataStore.mapping(first.getClass()).keys.length == 1;
			if (group.size() == 1 && singleKey) {
				params.put("dataid", DataStore.keyText(first));
			}
			for (Session s : _sessions.values()) {
				deliver(s, type, params, group, singleKey);
			}
		}
	}

	private void deliver(Session s, String type, Map<String, Object> params, List<Object> group, boolean singleKey) {
		Set<Object> named = new LinkedHashSet<Object>();
		for (Session.Subscription sub : s.subscriptions) {
			if (!sub.type.equals(type) || !sub.matches(params, "dataid")) {
				continue;
			}
			Object dataid = sub.filter.get("dataid");
			if (dataid == null || params.containsKey("dataid") || !singleKey) {
				if (sub.matches(params, null)) {
					enqueue(s, new Message(type, params, new ArrayList<Object>(group)));
					return;
				}
				continue;
			}
			for (Object bean : group) {
				if (String.valueOf(dataid).equals(DataStore.keyText(bean))) {
					named.add(bean);
				}
			}
		}
		for (Object bean : named) {
			Map<String, Object> p = new HashMap<String, Object>(params);
			p.put("dataid", DataStore.keyText(bean));
			List<Object> one = new ArrayList<Object>();
			one.add(bean);
			enqueue(s, new Message(type, p, one));
		}
	}

	private static void enqueue(Session s, Message m) {
		s.queue.add(m);
		if (s.queue.size() > Session.MAX_QUEUE) {
			s.queue.removeFirst();
			LOGGER.warn("Session " + s.id + " does not poll its messages: dropping the oldest");
		}
	}

	/** Consecutive beans of the same class, idroot and type. */
	private static List<List<Object>> groups(Collection<?> beans) {
		List<List<Object>> groups = new ArrayList<List<Object>>();
		List<Object> current = null;
		String currentKey = null;
		for (Object bean : beans) {
			Object t = Beans.hasColumn(bean.getClass(), "type") ? Beans.get(bean, "type") : null;
			String key = bean.getClass().getName() + "|" + idroot(bean) + "|" + t;
			if (current == null || !key.equals(currentKey)) {
				current = new ArrayList<Object>();
				groups.add(current);
				currentKey = key;
			}
			current.add(bean);
		}
		return groups;
	}

	/**
	 * The value of the column by which the bean points to its root parent: among the registered
	 * kid relations of its class, the one whose parent class is itself no kid of another class
	 * (e.g. a GValue's ident_table rather than its ident_profile), else the first. Null if the
	 * class is no kid.
	 */
	static String idroot(Object bean) {
		Class<?> c = bean.getClass();
		List<DataModel.KidDescription> kids = DataModel.instance().getKidDescriptions();
		DataModel.KidDescription chosen = null;
		for (DataModel.KidDescription kid : kids) {
			if (kid.getKidClass() != c) {
				continue;
			}
			if (chosen == null) {
				chosen = kid;
			}
			boolean root = true;
			for (DataModel.KidDescription other : kids) {
				if (other.getKidClass() == kid.getParentClass() && other.getParentClass() != kid.getParentClass()) {
					root = false;
				}
			}
			if (root) {
				chosen = kid;
				break;
			}
		}
		if (chosen == null) {
			return null;
		}
		return Beans.text(Beans.get(bean, chosen.getColumn()));
	}
}
