// Stand-in for the maker's gdkserver (not available): the DATA service of the stand-in, written from the client's calls in this project.
package gdkserver;

import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DATA_LOAD, DATA_LOADOBJECT, DATA_LOADKIDS, DATA_INSERT, DATA_UPDATE, DATA_DELETE, DATA_LOCK,
 * DATA_UNLOCK, DATA_GETLOCKS on the session's project (or the shared store for the PROJECTS
 * table and the classes GDKDataModel does not map). Every change is pushed to the subscribed
 * sessions.
 */
final class DataService extends StoredDataService {

	DataService(GdkServer server) {
		super(server);
	}

	@Override
	public Set<String> messages() {
		return new HashSet<String>(Arrays.asList("DATA_LOAD", "DATA_LOADOBJECT", "DATA_LOADKIDS", "DATA_INSERT",
				"DATA_UPDATE", "DATA_DELETE", "DATA_LOCK", "DATA_UNLOCK", "DATA_GETLOCKS"));
	}

	@Override
	void dispatch(Request r) throws ServiceFault {
		String m = r.message;
		if (m.equals("DATA_LOAD")) {
			Class<?> c = _server.beanClass(r.required("CLASS"));
			Filter<?> f = null;
			for (Object o : r.data) {
				if (o instanceof Filter) {
					f = (Filter<?>) o;
				}
			}
			r.replyData.addAll(_server.storeFor(r.session, c).load(c, f));
		} else if (m.equals("DATA_LOADOBJECT")) {
			for (Object bean : r.data) {
				Object s = _server.storeFor(r.session, bean.getClass()).loadObject(bean);
				if (s != null) {
					r.replyData.add(s);
				}
			}
		} else if (m.equals("DATA_LOADKIDS")) {
			Class<?> c = _server.beanClass(r.required("CLASS"));
			if (r.data.isEmpty() || r.data.get(0) == null) {
				throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "DATA_LOADKIDS without parent");
			}
			String field = r.parameter("FIELD");
			r.replyData.addAll(_server.storeFor(r.session, c).loadKids(r.data.get(0), c, r.parameter("ORDER"), field,
					field == null ? null : r.parameters.get("VALUE")));
		} else if (m.equals("DATA_INSERT")) {
			for (Map.Entry<DataStore, List<Object>> e : byStore(r).entrySet()) {
				List<Object> stored = e.getKey().insert(e.getValue());
				r.replyData.addAll(stored);
				_server.sessions.pushData("INSERT_DATA", projectName(r, e.getKey()), r.user(), stored);
				parameterTables(r, e.getKey(), stored);
			}
		} else if (m.equals("DATA_UPDATE")) {
			for (Map.Entry<DataStore, List<Object>> e : byStore(r).entrySet()) {
				Map<Integer, String> oldNames = fileNodeNames(e.getKey(), e.getValue());
				List<Object> stored = e.getKey().update(e.getValue());
				_server.sessions.pushData("UPDATE_DATA", projectName(r, e.getKey()), r.user(), stored);
				renameFiles(r, e.getKey(), stored, oldNames);
			}
		} else if (m.equals("DATA_DELETE")) {
			for (Map.Entry<DataStore, List<Object>> e : byStore(r).entrySet()) {
				List<Object> removed = e.getKey().delete(e.getValue());
				ServerProject p = _server.project(e.getKey().getName());
				if (p != null) {
					List<String> keys = new ArrayList<String>();
					for (Object bean : removed) {
						keys.add(Locking.key(bean));
					}
					Locking.release(p, keys);
				}
				_server.sessions.pushData("DELETE_DATA", projectName(r, e.getKey()), r.user(), removed);
			}
		} else if (m.equals("DATA_LOCK")) {
			ServerProject p = _server.projectOf(r.session);
			Locking.lock(p, r.required("ID"), r.data, r.user(), r.session.id);
			// All the beans asked for are the user's now, those already held included: each is
			// reported, as the windows wait for the LOCK_DATA of what they locked.
			List<Object> locked = new ArrayList<Object>();
			for (Object bean : r.data) {
				locked.add(p.store.loadObject(bean));
			}
			_server.sessions.pushData("LOCK_DATA", p.getName(), r.user(), locked);
		} else if (m.equals("DATA_UNLOCK")) {
			ServerProject p = _server.projectOf(r.session);
			List<Object> unlocked = Locking.unlock(p, r.data, r.user());
			_server.sessions.pushData("UNLOCK_DATA", p.getName(), r.user(), unlocked);
		} else if (m.equals("DATA_GETLOCKS")) {
			ServerProject p = _server.projectOf(r.session);
			r.replyParameters.put("LOCKS", Locking.getLocks(p, r.required("ID"), r.required("KIND")));
		}
	}

	/**
	 * A new node of type "parameter" gets its commons table, a new node of type "table" its
	 * profiles table: an AsproTable row named after the node, and the node's properties id_oracle
	 * (the table's ident), import path and import date, and the table's subtype (set when the
	 * table is filled).
	 */
	private void parameterTables(Request r, DataStore store, List<Object> stored) throws ServiceFault {
		for (Object bean : stored) {
			if (!(bean instanceof Node)
					|| !("parameter".equals(((Node) bean).getType()) || "table".equals(((Node) bean).getType()))) {
				continue;
			}
			Node node = (Node) bean;
			AsproTable table = (AsproTable) store.insert(Collections.singletonList(new AsproTable(node.getName(), -1))).get(0);
			List<Object> props = new ArrayList<Object>();
			props.add(new Property("id_oracle", "" + table.getIdent_table(), "string", ".internal"));
			if ("table".equals(node.getType())) {
				props.add(new Property("subtype", "", "string", ".config"));
			}
			props.add(new Property("import path", "", "string", ".config"));
			props.add(new Property("import date", "", "string", ".config"));
			for (Object p : props) {
				((Property) p).setParentId(node.getId());
			}
			List<Object> storedProps = store.insert(props);
			_server.sessions.pushData("INSERT_DATA", projectName(r, store), r.user(), Collections.singletonList(table));
			_server.sessions.pushData("INSERT_DATA", projectName(r, store), r.user(), storedProps);
		}
	}

	/** The stored names of the file nodes among the beans, by node id. */
	private static Map<Integer, String> fileNodeNames(DataStore store, List<Object> beans) {
		Map<Integer, String> names = new HashMap<Integer, String>();
		for (Object bean : beans) {
			if (bean instanceof Node) {
				Node old = store.loadObject((Node) bean);
				if (old != null && "file".equals(old.getType())) {
					names.put(old.getId(), old.getName());
				}
			}
		}
		return names;
	}

	/**
	 * A file node renamed has its file renamed too (same directory and extension, new name) when
	 * no file has that name yet, and its path property follows.
	 */
	private void renameFiles(Request r, DataStore store, List<Object> stored, Map<Integer, String> oldNames)
			throws ServiceFault {
		for (Object bean : stored) {
			if (!(bean instanceof Node) || !oldNames.containsKey(((Node) bean).getId())
					|| ((Node) bean).getName().equals(oldNames.get(((Node) bean).getId()))) {
				continue;
			}
			Node node = (Node) bean;
			for (Property path : store.loadKids(node, Property.class, null, "name", "path")) {
				File file = new File(path.getValue());
				String fileName = file.getName();
				int dot = fileName.lastIndexOf('.');
				File target = new File(file.getParentFile(), node.getName() + (dot > 0 ? fileName.substring(dot) : ""));
				if (file.isFile() && !target.exists() && file.renameTo(target)) {
					path.setValue(target.getPath());
					_server.sessions.pushData("UPDATE_DATA", projectName(r, store), r.user(),
							store.update(Collections.singletonList(path)));
				}
			}
		}
	}

	/** The beans of the request by store, keeping their order within each store. */
	private Map<DataStore, List<Object>> byStore(Request r) throws ServiceFault {
		Map<DataStore, List<Object>> map = new LinkedHashMap<DataStore, List<Object>>();
		for (Object bean : r.data) {
			if (bean == null) {
				continue;
			}
			DataStore s = _server.storeFor(r.session, bean.getClass());
			List<Object> l = map.get(s);
			if (l == null) {
				l = new ArrayList<Object>();
				map.put(s, l);
			}
			l.add(bean);
		}
		return map;
	}

	/** The project a change is pushed for: the store's, or the session's for the shared store. */
	private static String projectName(Request r, DataStore s) {
		return s.getName().isEmpty() ? r.session.project() : s.getName();
	}
}
