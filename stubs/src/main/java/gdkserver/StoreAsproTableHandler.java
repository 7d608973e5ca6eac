// Stand-in for the maker's gdkserver (not available): the maspro table handler over the stand-in's stored data, written from the project's maspro (AsproTableHandlerI, RMIAsproTableHandler, MasproData, JobMasproBuilder).
package gdkserver;

import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerGDKUtils;
import com.rentatix.geodesk.maspro.parser.AsproHandlerFactoryI;
import com.rentatix.geodesk.maspro.parser.AsproTableHandlerI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Gives the maspro commands of a job access to one aspro table of a project, on the server: its
 * profiles, registers and values, the commons of its nearest parameter table, the maspro session
 * (locks, through the GDSERVICE messages of the stand-in) and the changes (stored and pushed as
 * data changes). Like RMIAsproTableHandler, modifyTableValues takes the updated values first, then
 * the inserted ones.
 */
final class StoreAsproTableHandler implements AsproTableHandlerI {

	private static final Logger LOGGER = Logger.getLogger(StoreAsproTableHandler.class);

	/** Builds handlers for the tables of one project, as JobMasproBuilder asks. */
	static final class Factory implements AsproHandlerFactoryI {

		private final GdkServer _server;
		private final Session _session;

		Factory(GdkServer server, Session session) {
			_server = server;
			_session = session;
		}

		/**
		 * JobMasproBuilder calls it as build(project name, ident of the aspro table, id of the
		 * table's node, commons of the job).
		 */
		@Override
		public AsproTableHandlerI build(String dataBaseType, String host, String instance, List<Common> commons) {
			ServerProject p = _server.project(dataBaseType);
			if (p == null) {
				throw new IllegalArgumentException("Unknown project " + dataBaseType);
			}
			return new StoreAsproTableHandler(_server, p, Integer.parseInt(host.trim()),
					instance == null || instance.trim().isEmpty() ? -1 : Integer.parseInt(instance.trim()), commons, _session);
		}
	}

	private final GdkServer _server;
	private final ServerProject _project;
	private final AsproTable _table;
	private final AsproTable _parameter;
	private final List<Common> _commons;
	private final Session _session;
	private DecimalFormat _format = new DecimalFormat("####");

	StoreAsproTableHandler(GdkServer server, ServerProject project, int identTable, int tableNodeId, List<Common> commons,
			Session session) {
		_server = server;
		_project = project;
		_commons = commons;
		_session = session;
		synchronized (server.dataLock) {
			AsproTable t = project.store.loadObject(new AsproTable(identTable));
			_table = t != null ? t : new AsproTable(identTable);
			AsproTable param = null;
			try {
				Node node = tableNodeId > 0 ? GdService.node(project.store, tableNodeId) : null;
				if (node == null) {
					node = GdService.nodeOfIdOracle(project.store, "table", "" + identTable);
				}
				param = GdService.nearestParameterTable(project, node);
			} catch (ServiceFault e) {
				LOGGER.error("No parameter table for table " + identTable, e);
			}
			_parameter = param;
		}
	}

	@Override
	public int openMasproSession(String user, boolean lockCommons, boolean lockAllProfiles, ArrayList profiles) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("IDENTTABLE", "" + _table.getIdent_table());
		params.put("LOCKCOMMON", "" + lockCommons);
		params.put("LOCKALLPROFILES", "" + lockAllProfiles);
		params.put("MASPROUSER", user);
		Request r = new Request("OPENMASPROSESSION", _session, params,
				profiles == null ? new ArrayList<Object>() : new ArrayList<Object>(profiles));
		try {
			_server.gdService().handle(r);
			return Integer.parseInt((String) r.replyParameters.get("MASPROSESSIONSTATUS"));
		} catch (ServiceFault e) {
			LOGGER.error("Cannot open a maspro session on table " + _table.getIdent_table() + ": " + e.getMessage());
			return -1;
		}
	}

	/** Ends the maspro sessions of the user (RMIAsproTableHandler passes the user). */
	@Override
	public void closeMasproSession(String user) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("project", _project.getName());
		params.put("MASPROUSER", user);
		try {
			_server.gdService().handle(new Request("CLOSEMASPROSESSION", _session, params, null));
		} catch (ServiceFault e) {
			LOGGER.error("Cannot close the maspro session of " + user + ": " + e.getMessage());
		}
	}

	@Override
	public AsproTable getParameter() {
		return _parameter;
	}

	@Override
	public void setFormat(DecimalFormat format) {
		_format = format;
	}

	@Override
	public DecimalFormat getFormat() {
		return _format;
	}

	@Override
	public List loadProfiles() {
		return kids(_table, Profil.class, "ident_profile");
	}

	@Override
	public List loadRegisters() {
		return kids(_table, Register.class, null);
	}

	@Override
	public List loadRegisterValues(Object register) {
		return kids(register, GValue.class, null);
	}

	@Override
	public List loadProfilValues(Object profil) {
		return kids(profil, GValue.class, null);
	}

	/** The commons of the parameter table, else those the job was built with (null if neither). */
	@Override
	public List loadCommons() {
		if (_parameter == null) {
			return _commons;
		}
		return kids(_parameter, Common.class, null);
	}

	private <T> List<T> kids(Object parent, Class<T> c, String order) {
		synchronized (_server.dataLock) {
			try {
				return _project.store.loadKids(parent, c, order, null, null);
			} catch (ServiceFault e) {
				LOGGER.error("Cannot load " + c.getSimpleName() + " of " + parent, e);
				return new ArrayList<T>();
			}
		}
	}

	@Override
	public void updateCommon(Common common) {
		synchronized (_server.dataLock) {
			List<Object> stored = _project.store.update(Collections.singletonList(common));
			_server.sessions.pushData("UPDATE_DATA", _project.getName(), _session.user(), stored);
			WorkflowDataHook.dataUpdated(_session.user(), _project.getName(), "UPDATE_DATA", stored);
		}
	}

	@Override
	public GValue getValue(Profil currentProfil, Register currentRegister, List<GValue> gValues) {
		if (gValues != null) {
			for (GValue v : gValues) {
				if (v.getIdent_profile() == currentProfil.getIdent_profile()) {
					return v;
				}
			}
		}
		return null;
	}

	@Override
	public HashMap getSelectedListOfCommons(ArrayList selectionList) {
		return DataFillerGDKUtils.getSelectedListOfCommons(selectionList, loadCommons());
	}

	/** The first list holds the updated values, the second the inserted ones (as the callers pass them). */
	@Override
	public void modifyTableValues(ArrayList<GValue> added, ArrayList<GValue> updated, ArrayList<GValue> deleted, String name) {
		List<GValue> updates = added;
		List<GValue> inserts = updated;
		synchronized (_server.dataLock) {
			try {
				String p = _project.getName();
				if (inserts != null && !inserts.isEmpty()) {
					List<Object> stored = _project.store.insert(inserts);
					_server.sessions.pushData("INSERT_DATA", p, name, stored);
					WorkflowDataHook.dataUpdated(name, p, "INSERT_DATA", stored);
				}
				if (updates != null && !updates.isEmpty()) {
					List<Object> stored = _project.store.update(updates);
					_server.sessions.pushData("UPDATE_DATA", p, name, stored);
					WorkflowDataHook.dataUpdated(name, p, "UPDATE_DATA", stored);
				}
				if (deleted != null && !deleted.isEmpty()) {
					List<Object> removed = _project.store.delete(deleted);
					_server.sessions.pushData("DELETE_DATA", p, name, removed);
					WorkflowDataHook.dataUpdated(name, p, "DELETE_DATA", removed);
				}
			} catch (ServiceFault e) {
				LOGGER.error("Cannot modify the values of table " + _table.getIdent_table(), e);
			}
		}
	}

	@Override
	public void reserveCommons(ArrayList list, String name) {
		if (_parameter == null || list == null) {
			return;
		}
		synchronized (_server.dataLock) {
			try {
				List<Object> locked = Locking.lock(_project, "" + _parameter.getIdent_table(), list, name, _session.id);
				_server.sessions.pushData("LOCK_DATA", _project.getName(), name, locked);
			} catch (ServiceFault e) {
				LOGGER.error("Cannot reserve the commons for " + name + ": " + e.getMessage());
			}
		}
	}

	@Override
	public void unlockCommons(List list, String name) {
		if (_parameter == null || list == null) {
			return;
		}
		synchronized (_server.dataLock) {
			try {
				List<Object> unlocked = Locking.unlock(_project, list, name);
				_server.sessions.pushData("UNLOCK_DATA", _project.getName(), name, unlocked);
			} catch (ServiceFault e) {
				LOGGER.error("Cannot unlock the commons for " + name + ": " + e.getMessage());
			}
		}
	}
}
