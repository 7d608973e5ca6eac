// Stand-in for the maker's gdkserver (not available): the GDSERVICE messages of the stand-in, written from the client's calls in this project (services/GDClientApi).
package gdkserver;

import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Project;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.Task;
import com.rentatix.geodesk.data.ViewRegister;
import com.rentatix.geodesk.data.utils.ElementPasteOptions;
import com.rentatix.geodesk.data.utils.FileNodePasteOption;
import com.rentatix.geodesk.data.utils.NodePasteOption;
import com.rentatix.geodesk.data.utils.TableNodePasteOption;
import com.rentatix.gaia.foundation.io.dao.Filter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * GETNEARESTPARAMETER, GETMASPROSESSIONPAR, OPENMASPROSESSION, CLOSEMASPROSESSION,
 * UNLOCKMASPROSESSION, COPYNODE, CLOSEPROJECT and GETUNAVAILABLEPROJECTS, computed from the
 * projects' stored data.
 */
final class GdService extends StoredDataService {

	private static final Logger LOGGER = Logger.getLogger(GdService.class);

	GdService(GdkServer server) {
		super(server);
	}

	@Override
	public Set<String> messages() {
		return new HashSet<String>(Arrays.asList("GETNEARESTPARAMETER", "GETMASPROSESSIONPAR", "OPENMASPROSESSION",
				"CLOSEMASPROSESSION", "UNLOCKMASPROSESSION", "COPYNODE", "CLOSEPROJECT", "GETUNAVAILABLEPROJECTS"));
	}

	@Override
	void dispatch(Request r) throws ServiceFault {
		String m = r.message;
		if (m.equals("GETNEARESTPARAMETER")) {
			ServerProject p = _server.projectOf(r.session);
			AsproTable t = nearestParameterTable(p, node(p.store, intParameter(r, "ID")));
			if (t != null) {
				r.replyData.add(t);
			}
		} else if (m.equals("GETMASPROSESSIONPAR")) {
			ServerProject p = _server.projectOf(r.session);
			String id = r.required("ID");
			int n = 0;
			for (ServerProject.MasproSession s : p.masproSessions) {
				if (id.equals(s.parameterNodeId)) {
					n++;
				}
			}
			r.replyParameters.put("STATUS", "" + n);
		} else if (m.equals("OPENMASPROSESSION")) {
			r.replyParameters.put("MASPROSESSIONSTATUS", "" + openMasproSession(r));
		} else if (m.equals("CLOSEMASPROSESSION") || m.equals("UNLOCKMASPROSESSION")) {
			String project = r.parameter("project");
			ServerProject p = project == null || project.isEmpty() ? _server.projectOf(r.session) : _server.project(project);
			if (p == null) {
				throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "Unknown project " + project);
			}
			String user = r.parameter("MASPROUSER") == null ? r.user() : r.parameter("MASPROUSER");
			closeMasproSessions(p, user, null);
		} else if (m.equals("COPYNODE")) {
			copyNodes(r);
		} else if (m.equals("CLOSEPROJECT")) {
			_server.releaseSession(r.session);
		} else if (m.equals("GETUNAVAILABLEPROJECTS")) {
			for (Project row : _server.shared.all(Project.class)) {
				ServerProject p = _server.project(row.getProject());
				if (p == null || !p.getHome().isDirectory()) {
					r.replyData.add(row);
				}
			}
		}
	}

	private static int intParameter(Request r, String name) throws ServiceFault {
		String v = r.required(name);
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, r.message + ": " + name + " is not a number: " + v);
		}
	}

	// ---------------------------------------------------------------- flow queries

	static Node node(DataStore store, int id) {
		Node n = new Node();
		n.setId(id);
		return store.loadObject(n);
	}

	static Node parent(DataStore store, Node n) {
		return n.getParentId() > 0 && n.getParentId() != n.getId() ? node(store, n.getParentId()) : null;
	}

	static List<Node> kidNodes(DataStore store, Node n) throws ServiceFault {
		return store.loadKids(n, Node.class, "id", null, null);
	}

	static List<Property> properties(DataStore store, Node n) throws ServiceFault {
		return store.loadKids(n, Property.class, "id", null, null);
	}

	static String propertyValue(DataStore store, Node n, String name) throws ServiceFault {
		for (Property p : properties(store, n)) {
			if (name.equals(p.getName())) {
				return p.getValue();
			}
		}
		return null;
	}

	/**
	 * The parameter table applied to a node: going up from its parent, the first kid of type
	 * "parameter" of each level is looked at, and the first with an id_oracle gives the table.
	 * Null if none (or no node).
	 */
	static AsproTable nearestParameterTable(ServerProject p, Node node) throws ServiceFault {
		Node param = nearestParameterNode(p.store, node);
		if (param == null) {
			return null;
		}
		AsproTable t = new AsproTable();
		t.setIdent_table(Integer.parseInt(propertyValue(p.store, param, "id_oracle").trim()));
		AsproTable stored = p.store.loadObject(t);
		if (stored != null) {
			return stored;
		}
		t.setName(param.getName());
		return t;
	}

	static Node nearestParameterNode(DataStore store, Node node) throws ServiceFault {
		if (node == null) {
			return null;
		}
		Node cur = parent(store, node);
		for (int depth = 0; cur != null && depth < 1000; depth++) {
			for (Node kid : kidNodes(store, cur)) {
				if ("parameter".equals(kid.getType())) {
					String v = propertyValue(store, kid, "id_oracle");
					if (v != null && v.trim().length() > 0 && v.trim().matches("-?\\d+")) {
						return kid;
					}
					break;
				}
			}
			cur = parent(store, cur);
		}
		return null;
	}

	/** The first node of the type whose id_oracle property is the value, or null. */
	static Node nodeOfIdOracle(DataStore store, String type, String idOracle) throws ServiceFault {
		Filter<Property> f = new Filter<Property>(Property.class);
		f.where("name", "id_oracle");
		f.where("value", idOracle);
		f.setOrder("id");
		for (Property prop : store.load(Property.class, f)) {
			Node n = node(store, prop.getParentId());
			if (n != null && type.equals(n.getType())) {
				return n;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- maspro sessions

	/**
	 * Locks the profiles (all those of the table if LOCKALLPROFILES, else the given ones) and, if
	 * LOCKCOMMON, the commons of the table's parameter table, for MASPROUSER. 0 when opened, 1 if
	 * some are locked by another user (then nothing is locked).
	 */
	private int openMasproSession(Request r) throws ServiceFault {
		ServerProject p = _server.projectOf(r.session);
		int identTable = intParameter(r, "IDENTTABLE");
		boolean lockCommons = Boolean.parseBoolean(r.parameter("LOCKCOMMON"));
		boolean lockAll = Boolean.parseBoolean(r.parameter("LOCKALLPROFILES"));
		String user = r.parameter("MASPROUSER") == null ? r.user() : r.parameter("MASPROUSER");

		AsproTable table = new AsproTable();
		table.setIdent_table(identTable);
		List<Object> profiles = new ArrayList<Object>();
		if (lockAll) {
			profiles.addAll(p.store.loadKids(table, Profil.class, null, null, null));
		} else {
			for (Object o : r.data) {
				if (o instanceof Profil) {
					Profil stored = p.store.loadObject((Profil) o);
					if (stored != null) {
						profiles.add(stored);
					}
				}
			}
		}
		Node tableNode = nodeOfIdOracle(p.store, "table", "" + identTable);
		Node paramNode = nearestParameterNode(p.store, tableNode);
		List<Object> commons = new ArrayList<Object>();
		String paramIdent = null;
		if (paramNode != null) {
			paramIdent = propertyValue(p.store, paramNode, "id_oracle").trim();
			if (lockCommons) {
				AsproTable param = new AsproTable();
				param.setIdent_table(Integer.parseInt(paramIdent));
				commons.addAll(p.store.loadKids(param, Common.class, null, null, null));
			}
		}
		List<Object> all = new ArrayList<Object>(profiles);
		all.addAll(commons);
		// The interactive session is named "user&project_maspro_<host>_inter": what its user
		// locked with "check and lock" is its own, and stays the user's lock.
		String owner = user.indexOf('&') > 0 ? user.substring(0, user.indexOf('&')) : user;
		for (Object bean : all) {
			ServerProject.Lock l = p.locks.get(Locking.key(bean));
			if (l != null && l.user.equals(owner) && !owner.equals(user)) {
				profiles.remove(bean);
				commons.remove(bean);
			} else if (l != null && !l.user.equals(user)) {
				LOGGER.info("Maspro session of " + user + " on table " + identTable + " refused: "
						+ bean.getClass().getSimpleName() + " " + DataStore.keyText(bean) + " locked by " + l.user);
				return 1;
			}
		}
		ServerProject.MasproSession session = new ServerProject.MasproSession(user, r.session.id, identTable,
				paramNode == null ? null : "" + paramNode.getId());
		List<Object> lockedProfiles = Locking.lock(p, "" + identTable, profiles, user, r.session.id);
		List<Object> lockedCommons = paramIdent == null ? Collections.emptyList()
				: Locking.lock(p, paramIdent, commons, user, r.session.id);
		for (Object bean : lockedProfiles) {
			session.lockKeys.add(Locking.key(bean));
		}
		for (Object bean : lockedCommons) {
			session.lockKeys.add(Locking.key(bean));
		}
		p.masproSessions.add(session);
		_server.sessions.pushData("LOCK_DATA", p.getName(), user, lockedProfiles);
		_server.sessions.pushData("LOCK_DATA", p.getName(), user, lockedCommons);
		return 0;
	}

	/** Ends the maspro sessions of the user (or, with a session id, those opened in that session), releasing their locks. */
	void closeMasproSessions(ServerProject p, String user, String sessionId) {
		for (Iterator<ServerProject.MasproSession> it = p.masproSessions.iterator(); it.hasNext();) {
			ServerProject.MasproSession s = it.next();
			if ((user != null && user.equals(s.user)) || (sessionId != null && sessionId.equals(s.sessionId))) {
				it.remove();
				List<Object> unlocked = Locking.release(p, s.lockKeys);
				List<Object> profiles = new ArrayList<Object>();
				List<Object> commons = new ArrayList<Object>();
				for (Object bean : unlocked) {
					(bean instanceof Profil ? profiles : commons).add(bean);
				}
				_server.sessions.pushData("UNLOCK_DATA", p.getName(), s.user, profiles);
				_server.sessions.pushData("UNLOCK_DATA", p.getName(), s.user, commons);
			}
		}
	}

	// ---------------------------------------------------------------- copy of nodes

	/** State of one COPYNODE call. */
	private final class Copy {
		final Request request;
		final ServerProject from;
		final ServerProject to;
		final NodePasteOption option;
		final String user;
		/** Source aspro table ident to the copy's, so a table met twice is duplicated once. */
		final Map<String, String> tables = new HashMap<String, String>();

		Copy(Request request, ServerProject from, ServerProject to, NodePasteOption option) {
			this.request = request;
			this.from = from;
			this.to = to;
			this.option = option;
			this.user = request.user();
		}

		List<Object> insert(List<?> beans, boolean push) throws ServiceFault {
			List<Object> stored = to.store.insert(beans);
			if (push) {
				_server.sessions.pushData("INSERT_DATA", to.getName(), user, stored);
			}
			return stored;
		}
	}

	/**
	 * Copies the nodes (from FROMPROJECT, or the session's project) under the node DESTNODEID of
	 * the session's project, each top node renamed with NEWNAME (same order) and moved so that the
	 * first lands at NEWPOINT ("XxY"), the others keeping their offsets. Kid nodes, properties and
	 * links come along; a process or file gets its own process or task row; tables are left out,
	 * shared or duplicated (structure, or content too) as the PASTEOPTION says, parameters are
	 * shared or duplicated with their commons; tapes tables are not copied. A file node renamed gets a path of its new name, and its file is copied there.
	 */
	@SuppressWarnings("unchecked")
	private void copyNodes(Request r) throws ServiceFault {
		ServerProject to = _server.projectOf(r.session);
		String fromName = r.parameter("FROMPROJECT");
		ServerProject from = fromName == null || fromName.isEmpty() ? to : _server.project(fromName);
		if (from == null) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "Unknown project " + fromName);
		}
		Node dest = node(to.store, intParameter(r, "DESTNODEID"));
		if (dest == null) {
			throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "No destination node " + r.parameter("DESTNODEID"));
		}
		NodePasteOption option = FileNodePasteOption.PasteWithoutTable;
		String pasteOption = r.parameter("PASTEOPTION");
		if (pasteOption != null && !pasteOption.isEmpty()) {
			try {
				NodePasteOption o = ElementPasteOptions.valueOf(pasteOption).getNodePasteOption();
				option = o == null ? option : o;
			} catch (RuntimeException e) {
				throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE, "Invalid paste option: " + pasteOption);
			}
		}
		List<String> names = r.parameters.get("NEWNAME") instanceof List ? (List<String>) r.parameters.get("NEWNAME")
				: new ArrayList<String>();
		int[] point = null;
		String newPoint = r.parameter("NEWPOINT");
		if (newPoint != null && newPoint.matches("-?\\d+x-?\\d+")) {
			String[] xy = newPoint.split("x");
			point = new int[] { Integer.parseInt(xy[0]), Integer.parseInt(xy[1]) };
		}
		Copy copy = new Copy(r, from, to, option);
		int[] shift = null;
		for (int i = 0; i < r.data.size(); i++) {
			Object o = r.data.get(i);
			if (!(o instanceof Node)) {
				continue;
			}
			Node src = node(from.store, ((Node) o).getId());
			if (src == null) {
				throw new ServiceFault(ServiceFault.SERVER_ERROR_CODE,
						"No node " + ((Node) o).getId() + " in project " + from.getName());
			}
			if (shift == null) {
				shift = new int[] { 0, 0 };
				if (point != null) {
					shift[0] = point[0] - intValue(propertyValue(from.store, src, "x"));
					shift[1] = point[1] - intValue(propertyValue(from.store, src, "y"));
				}
			}
			String name = i < names.size() && names.get(i) != null ? names.get(i) : src.getName();
			copyNode(copy, src, dest.getId(), name, shift, new HashMap<Integer, Integer>());
		}
	}

	private static int intValue(String v) {
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Copies the node and what is under it; ids maps the source node ids to the copies'. Returns the copy or null if left out. */
	private Node copyNode(Copy c, Node src, int parentId, String name, int[] shift, Map<Integer, Integer> ids) throws ServiceFault {
		String type = src.getType();
		boolean top = shift != null;
		if (top && "project".equals(type)) {
			type = "process";
		}
		List<Property> props = properties(c.from.store, src);
		if ("table".equals(type)) {
			if (c.option == FileNodePasteOption.PasteWithoutTable) {
				return null;
			}
			if ("tapes".equals(valueOf(props, "subtype"))) {
				return null;
			}
		}
		Node n = new Node(name);
		n.setType(type);
		n.setParentId(parentId);
		n.setId(-1);
		n = (Node) c.insert(Collections.singletonList(n), true).get(0);
		ids.put(src.getId(), n.getId());

		List<Property> copies = new ArrayList<Property>();
		for (Property sp : props) {
			Property p = new Property(sp);
			p.setId(-1);
			p.setParentId(n.getId());
			if (top && shift != null && ("x".equals(p.getName()) || "y".equals(p.getName()))) {
				p.setValue("" + (intValue(p.getValue()) + ("x".equals(p.getName()) ? shift[0] : shift[1])));
			}
			if ("id_oracle".equals(p.getName())) {
				p.setValue(idOracleOfCopy(c, type, name, p.getValue()));
			}
			if (top && "file".equals(type) && "path".equals(p.getName()) && !name.equals(src.getName())) {
				p.setValue(copyFile(p.getValue(), name));
			}
			copies.add(p);
		}
		if (!copies.isEmpty()) {
			c.insert(copies, true);
		}
		for (Node kid : kidNodes(c.from.store, src)) {
			copyNode(c, kid, n.getId(), kid.getName(), null, ids);
		}
		List<Link> links = new ArrayList<Link>();
		for (Link sl : c.from.store.loadKids(src, Link.class, "id", null, null)) {
			Integer fromId = ids.get(sl.getFromId());
			Integer toId = ids.get(sl.getToId());
			if (fromId == null || toId == null) {
				continue;
			}
			Link l = Beans.toBean(Link.class, Beans.toRow(sl));
			l.setId(-1);
			l.setParentId(n.getId());
			l.setFromId(fromId);
			l.setToId(toId);
			links.add(l);
		}
		if (!links.isEmpty()) {
			c.insert(links, true);
		}
		return n;
	}

	private static String valueOf(List<Property> props, String name) {
		for (Property p : props) {
			if (name.equals(p.getName())) {
				return p.getValue();
			}
		}
		return null;
	}

	/** The id_oracle of a copied node: a new process or task row, or the table the option gives. */
	private String idOracleOfCopy(Copy c, String type, String name, String value) throws ServiceFault {
		if ("process".equals(type)) {
			GProcess proc = new GProcess();
			proc.setName(name);
			return "" + ((GProcess) c.insert(Collections.singletonList(proc), false).get(0)).getIdent_process();
		}
		if ("file".equals(type)) {
			Task task = new Task();
			task.setName(name);
			return "" + ((Task) c.insert(Collections.singletonList(task), false).get(0)).getIdent_task();
		}
		if (("table".equals(type) || "parameter".equals(type)) && value != null && value.trim().matches("\\d+")) {
			if (c.from == c.to && c.option == FileNodePasteOption.PasteSharingTable) {
				return value;
			}
			String done = c.tables.get(value.trim());
			if (done != null) {
				return done;
			}
			boolean content = "parameter".equals(type) || c.option == FileNodePasteOption.PasteDuplicateTableContent
					|| c.option == TableNodePasteOption.PasteDuplicateTableContent;
			String copy = duplicateTable(c, Integer.parseInt(value.trim()), name, content);
			c.tables.put(value.trim(), copy);
			return copy;
		}
		return value;
	}

	/**
	 * Duplicates an aspro table into the destination project: the table (named after the node,
	 * made unique), its registers and views, and with content its profiles, values and commons.
	 * Returns the new table's ident.
	 */
	private String duplicateTable(Copy c, int ident, String name, boolean content) throws ServiceFault {
		AsproTable src = new AsproTable();
		src.setIdent_table(ident);
		AsproTable stored = c.from.store.loadObject(src);
		if (stored == null) {
			return "" + ident;
		}
		Set<String> usedNames = new HashSet<String>();
		for (AsproTable t : c.to.store.all(AsproTable.class)) {
			usedNames.add(t.getName());
		}
		String tableName = name;
		for (int i = 1; usedNames.contains(tableName); i++) {
			tableName = name + "_copy" + (i == 1 ? "" : "" + i);
		}
		AsproTable t = Beans.toBean(AsproTable.class, Beans.toRow(stored));
		t.setIdent_table(-1);
		t.setName(tableName);
		t = (AsproTable) c.insert(Collections.singletonList(t), true).get(0);
		int newIdent = t.getIdent_table();

		Map<Integer, Integer> registers = new HashMap<Integer, Integer>();
		for (Register sr : c.from.store.loadKids(stored, Register.class, "ident_register", null, null)) {
			Register reg = Beans.toBean(Register.class, Beans.toRow(sr));
			reg.setIdent_register(-1);
			reg.setIdent_table(newIdent);
			reg = (Register) c.insert(Collections.singletonList(reg), true).get(0);
			registers.put(sr.getIdent_register(), reg.getIdent_register());
		}
		for (AsproView sv : c.from.store.loadKids(stored, AsproView.class, "ident_view", null, null)) {
			AsproView v = Beans.toBean(AsproView.class, Beans.toRow(sv));
			v.setIdent_view(-1);
			v.setIdent_table(newIdent);
			v = (AsproView) c.insert(Collections.singletonList(v), true).get(0);
			List<ViewRegister> vrs = new ArrayList<ViewRegister>();
			for (ViewRegister svr : c.from.store.loadKids(sv, ViewRegister.class, null, null, null)) {
				Integer reg = registers.get(svr.getIdent_register());
				if (reg == null) {
					continue;
				}
				ViewRegister vr = Beans.toBean(ViewRegister.class, Beans.toRow(svr));
				vr.setIdent_view(v.getIdent_view());
				vr.setIdent_register(reg);
				vrs.add(vr);
			}
			if (!vrs.isEmpty()) {
				c.insert(vrs, true);
			}
		}
		if (content) {
			Map<Integer, Integer> profiles = new HashMap<Integer, Integer>();
			for (Profil sp : c.from.store.loadKids(stored, Profil.class, "ident_profile", null, null)) {
				Profil pr = Beans.toBean(Profil.class, Beans.toRow(sp));
				pr.setIdent_profile(-1);
				pr.setIdent_table(newIdent);
				pr = (Profil) c.insert(Collections.singletonList(pr), true).get(0);
				profiles.put(sp.getIdent_profile(), pr.getIdent_profile());
			}
			List<GValue> values = new ArrayList<GValue>();
			for (GValue sv : c.from.store.loadKids(stored, GValue.class, null, null, null)) {
				Integer pr = profiles.get(sv.getIdent_profile());
				Integer reg = registers.get(sv.getIdent_register());
				if (pr == null || reg == null) {
					continue;
				}
				GValue v = Beans.toBean(GValue.class, Beans.toRow(sv));
				v.setIdent_profile(pr);
				v.setIdent_register(reg);
				v.setIdent_table(newIdent);
				values.add(v);
			}
			if (!values.isEmpty()) {
				c.insert(values, true);
			}
			List<Common> commons = new ArrayList<Common>();
			for (Common sc : c.from.store.loadKids(stored, Common.class, "ident_common", null, null)) {
				Common cm = Beans.toBean(Common.class, Beans.toRow(sc));
				cm.setIdent_common(-1);
				cm.setIdent_table(newIdent);
				commons.add(cm);
			}
			if (!commons.isEmpty()) {
				c.insert(commons, true);
			}
		}
		return "" + newIdent;
	}

	/**
	 * The path of a renamed file node: same directory and extension, new name. The file is copied
	 * there if it exists and the new one does not.
	 */
	private static String copyFile(String path, String newName) {
		if (path == null || path.trim().isEmpty()) {
			return path;
		}
		File f = new File(path);
		String base = f.getName();
		int dot = base.lastIndexOf('.');
		String ext = dot > 0 ? base.substring(dot) : "";
		String newPath = f.getParent() == null ? newName + ext : f.getParent() + File.separator + newName + ext;
		File target = new File(newPath);
		if (f.isFile() && !target.exists()) {
			try {
				Files.copy(f.toPath(), target.toPath());
			} catch (IOException e) {
				LOGGER.warn("Cannot copy " + f + " to " + target + ": " + e.getMessage());
			}
		}
		return newPath;
	}
}
