// Stand-in for the maker's gdkserver (not available): bean locks of the stand-in, written from the client's calls in this project.
package gdkserver;

import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.Profil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Locks on stored beans of a project (the profiles of a table being edited, the commons of a
 * parameter table), each owned by a user. Callers hold the server's data lock.
 */
final class Locking {

	private Locking() {
	}

	static String key(Object bean) {
		return bean.getClass().getName() + "#" + DataStore.keyText(bean);
	}

	/**
	 * Locks the beans for the user under the id. All or nothing: refused if one of them is
	 * locked by another user or is not stored. Returns the stored beans newly locked.
	 */
	static List<Object> lock(ServerProject p, String id, List<?> beans, String user, String sessionId) throws ServiceFault {
		List<Object> stored = new ArrayList<Object>();
		for (Object bean : beans) {
			Object s = p.store.loadObject(bean);
			if (s == null) {
				throw new ServiceFault(ServiceFault.DATABASE_ERROR,
						"Cannot lock " + bean.getClass().getSimpleName() + " " + DataStore.keyText(bean) + ": not stored");
			}
			ServerProject.Lock l = p.locks.get(key(s));
			if (l != null && !l.user.equals(user)) {
				throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE,
						describe(s) + " is locked by " + l.user);
			}
			stored.add(s);
		}
		List<Object> locked = new ArrayList<Object>();
		for (Object s : stored) {
			String k = key(s);
			if (!p.locks.containsKey(k)) {
				p.locks.put(k, new ServerProject.Lock(s, id, user, sessionId));
				locked.add(s);
			}
		}
		return locked;
	}

	/**
	 * Unlocks the beans locked by the user; refused if one is locked by another user. Beans not
	 * locked are ignored. Returns the stored beans unlocked.
	 */
	static List<Object> unlock(ServerProject p, List<?> beans, String user) throws ServiceFault {
		for (Object bean : beans) {
			ServerProject.Lock l = p.locks.get(key(bean));
			if (l != null && !l.user.equals(user)) {
				throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE,
						describe(l.bean) + " is locked by " + l.user);
			}
		}
		List<Object> unlocked = new ArrayList<Object>();
		for (Object bean : beans) {
			ServerProject.Lock l = p.locks.remove(key(bean));
			if (l != null) {
				Object s = p.store.loadObject(l.bean);
				unlocked.add(s != null ? s : l.bean);
			}
		}
		return unlocked;
	}

	/** Removes the locks of the keys; returns their beans. */
	static List<Object> release(ServerProject p, Collection<String> keys) {
		List<Object> unlocked = new ArrayList<Object>();
		for (String k : keys) {
			ServerProject.Lock l = p.locks.remove(k);
			if (l != null) {
				Object s = p.store.loadObject(l.bean);
				unlocked.add(s != null ? s : l.bean);
			}
		}
		return unlocked;
	}

	/** The keys of the locks taken by the session. */
	static List<String> keysOfSession(ServerProject p, String sessionId) {
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, ServerProject.Lock> e : p.locks.entrySet()) {
			if (sessionId.equals(e.getValue().sessionId)) {
				keys.add(e.getKey());
			}
		}
		return keys;
	}

	/**
	 * The locks taken under the id: kind "table" gives the locked profiles (Integer
	 * ident_profile to user), kind "parameter" the locked commons (name to user).
	 */
	static HashMap<Object, String> getLocks(ServerProject p, String id, String kind) throws ServiceFault {
		Class<?> c;
		if ("table".equals(kind)) {
			c = Profil.class;
		} else if ("parameter".equals(kind)) {
			c = Common.class;
		} else {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "Unknown kind of locks: " + kind);
		}
		HashMap<Object, String> locks = new HashMap<Object, String>();
		for (Iterator<ServerProject.Lock> it = p.locks.values().iterator(); it.hasNext();) {
			ServerProject.Lock l = it.next();
			if (l.bean.getClass() != c || !String.valueOf(id).equals(l.id)) {
				continue;
			}
			if (c == Profil.class) {
				locks.put(Integer.valueOf(((Profil) l.bean).getIdent_profile()), l.user);
			} else {
				locks.put(((Common) l.bean).getName(), l.user);
			}
		}
		return locks;
	}

	private static String describe(Object bean) {
		Object name = Beans.hasColumn(bean.getClass(), "name") ? Beans.get(bean, "name") : null;
		return bean.getClass().getSimpleName() + " " + (name != null ? name : DataStore.keyText(bean));
	}
}
